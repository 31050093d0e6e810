/*
 * Binds PictureBooksItem entries to rows with an icon, a title, a tag text and a read marker shown
 * as the title color. Recycled rows come back through the PictureBookPageViewHolder in their tag.
 * Each bind attaches a new PictureBookPageClickListener that, on tap, opens the item and sets its
 * isread to "1". Because the color is chosen only in getView, a row changes color the next time it
 * is bound.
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
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.PictureBooksItem;

import java.util.List;

public class PictureBookPageAdapter extends BaseAdapter {

	List items;
	Activity activity;
	/**
	 * Page title passed unchanged to BrowserActivity as the "titleInfo" extra for every item in
	 * this list.
	 */
	String titleInfo;
	
	public PictureBookPageAdapter(Activity activity,List items,String titleInfo) {
		this.activity = activity;
		this.items = items;
		this.titleInfo = titleInfo;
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
		PictureBookPageViewHolder holder;
		if (convertView == null) {
			holder = new PictureBookPageViewHolder();
			convertView = View.inflate(activity, R.layout.picture_book_page_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
			holder.tagText = (TextView) convertView.findViewById(R.id.tagText);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.iconImage);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
			convertView.setTag(holder);
		} else {
			holder = (PictureBookPageViewHolder) convertView.getTag();
		}
		// Only the exact string "1" counts as read and gets color c_six; null, empty or any other
		// value gets c_two. Both branches set a color, so a recycled row never keeps the previous
		// row's color.
		if(items!=null&&!TextUtils.isEmpty(((PictureBooksItem) items.get(position)).isread)&&((PictureBooksItem) items.get(position)).isread.equals("1")){
			holder.titleText.setTextColor(activity.getResources().getColor(R.color.c_six));
		}else {
			holder.titleText.setTextColor(activity.getResources().getColor(R.color.c_two));
		}
		if(!TextUtils.isEmpty(((PictureBooksItem) items.get(position)).icon)){
			holder.iconImage.setVisibility(View.VISIBLE);	
			ImageLoader.display(DownloadedImageCache.getImageDirName(), ((PictureBooksItem) items.get(position)).icon,
					ImageSize.MEDIUM, holder.iconImage, activity, R.drawable.zhwtp);
		}else{
			holder.iconImage.setVisibility(View.GONE);	
		}
		holder.titleText.setText(((PictureBooksItem) items.get(position)).title);
		holder.tagText.setText(((PictureBooksItem) items.get(position)).tag);
		// Setting a new listener on each bind ties the container to the current position, not to
		// the one the recycled view first showed.
		holder.container.setOnClickListener(new PictureBookPageClickListener(this,position));
		return convertView;
	}
}
