/*
 * Binds a list of PictureBooksItem entries to rows showing an icon, a title and a last-update
 * date. getView reuses a recycled row through the PictureBookItemViewHolder kept in its tag, then
 * fills it from the item at that position. It then attaches a fresh PictureBookItemClickListener
 * holding the adapter and position. The listener reads the package-visible items and activity
 * fields again at tap time, so the list must still hold the same entry at that index.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.PictureBooksItem;

import java.util.List;

public class PictureBookItemAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements are cast to PictureBooksItem on every access; it is the caller's
	 * list, held by reference.
	 */
	List items;
	Activity activity;

	public PictureBookItemAdapter(Activity activity,List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureBookItemViewHolder holder;
		// Inflating only when no recycled view is given keeps the findViewById lookups to once per
		// row view.
		if (convertView == null) {
			holder = new PictureBookItemViewHolder();
			convertView = View.inflate(activity, R.layout.activity_picturebook_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
			holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.iconImage);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
			convertView.setTag(holder);
		} else {
			holder = (PictureBookItemViewHolder) convertView.getTag();
		}
		// A null or empty icon hides the image view; VISIBLE is set again explicitly because a
		// recycled row may have been hidden by an earlier item.
		if(!TextUtils.isEmpty(((PictureBooksItem) items.get(position)).icon)){
		holder.iconImage.setVisibility(View.VISIBLE);	
		ImageLoader.display(DownloadedImageCache.getImageDirName(), ((PictureBooksItem) items.get(position)).icon,
				ImageSize.MEDIUM, holder.iconImage, activity, R.drawable.zhwtp);
		}else{
			holder.iconImage.setVisibility(View.GONE);	
		}
		holder.titleText.setText(((PictureBooksItem) items.get(position)).title);
		// updateAt must be a decimal number of milliseconds for Long.parseLong; a non-numeric
		// value throws NumberFormatException.
		if(items!=null&&!TextUtils.isEmpty(((PictureBooksItem) items.get(position)).updateAt)){
			holder.dateText.setText(TimeFormatter.formatDate(Long.parseLong(((PictureBooksItem) items.get(position)).updateAt),"yyyy-MM-dd"));
		}
		holder.container.setOnClickListener(new PictureBookItemClickListener(this,position));
		return convertView;
	}
}
