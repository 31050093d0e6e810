/*
 * Lists picture books; each row shows the book name, a cover icon and a nested list previewing up
 * to two of its items through PictureBookItemAdapter. Tapping a row opens PictureBooksActivity for
 * that book. One click handler, the adapter itself, serves all rows and finds the book from the
 * tag that getView sets on the row container.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.MyListView;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.PictureBooksActivity;
import com.torlaren.minhang.database.entity.PictureBooks;
import com.torlaren.minhang.database.entity.PictureBooksItem;
import com.torlaren.minhang.modules.maths.sort.SortUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureBooksAdapter extends BaseAdapter implements OnClickListener {

	private List pictureBooks;
	private Activity activity;

	public PictureBooksAdapter(Activity activity, List pictureBooks) {
		this.activity = activity;
		this.pictureBooks = pictureBooks;
	}

	@Override
	public int getCount() {
		return pictureBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureBooksViewHolder holder;
		if (convertView == null) {
			holder = new PictureBooksViewHolder();
			convertView = View.inflate(activity, R.layout.activity_picturebooks_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.bookIconImage);
			holder.itemList = (MyListView) convertView.findViewById(R.id.itemList);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.bookContainer);
			convertView.setTag(holder);
		} else {
			holder = (PictureBooksViewHolder) convertView.getTag();
		}
		holder.nameText.setText(((PictureBooks) pictureBooks.get(position)).name);
		// A book without an icon gets a fixed drawable chosen by position: img_d_b_book at
		// position 0 and img_c_b_book at position 1. Any other case, including an empty icon at
		// position 2 or later, goes to ImageLoader with a placeholder drawable.
		if (TextUtils.isEmpty(((PictureBooks) pictureBooks.get(position)).icon) && 1 == position) {
			holder.iconImage.setBackgroundResource(R.drawable.img_c_b_book);
		} else if (TextUtils.isEmpty(((PictureBooks) pictureBooks.get(position)).icon) && 0 == position) {
			holder.iconImage.setBackgroundResource(R.drawable.img_d_b_book);
		} else {
			ImageLoader.display(DownloadedImageCache.getImageDirName(), ((PictureBooks) pictureBooks.get(position)).icon,
					ImageSize.MEDIUM, holder.iconImage, activity, R.drawable.zhwtp);
		}

		// The preview takes the first two entries of pictureBooksItemList and sorts them on their
		// updateAt field with SortUtil.fsortDrop. For example, a book with three items previews
		// items 0 and 1, a book with one item previews only that item, and an empty book gets an
		// empty nested list.
		List list = new ArrayList();
		if (pictureBooks != null && ((PictureBooks) pictureBooks.get(position)).pictureBooksItemList.size() > 0) {
			list.add(((PictureBooks) pictureBooks.get(position)).pictureBooksItemList.get(0));
			if ((((PictureBooks) pictureBooks.get(position)).pictureBooksItemList.size() > 1)) {
				list.add(((PictureBooks) pictureBooks.get(position)).pictureBooksItemList.get(1));
			}
		}
		if (list != null) {
			SortUtil.fsortDrop(PictureBooksItem.class, list, "updateAt");
		}
		
		// A new nested adapter is created on every bind, so a recycled row never shows the
		// previous book's items.
		holder.itemList.setAdapter(new PictureBookItemAdapter(activity, list));
		holder.container.setOnClickListener(this);
		// The tag must be the PictureBooks object itself, because onClick casts it back to read
		// the name and id.
		holder.container.setTag(pictureBooks.get(position));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only clicks on bookContainer act; any other view id does nothing.
		switch (v.getId()) {
		case R.id.bookContainer:
			PictureBooks t = (PictureBooks) v.getTag();
			Intent intent = new Intent(activity, PictureBooksActivity.class);
			intent.putExtra("title",t.name);			
			intent.putExtra("titleInfo", activity.getString(R.string.pictureBooks_title)); 
			intent.putExtra("id",t.id);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
