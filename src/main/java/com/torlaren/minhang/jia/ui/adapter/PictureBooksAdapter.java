/*
 * Renders the picture-book home list, one row per category, showing the category name, an icon and
 * a nested list of that category's first two items. The nested list receives its own
 * PictureBooksChildAdapter, sorted by PictureComparable, on every bind. The adapter itself is the
 * click listener for every row's title area. It recovers the category from the view's tag and
 * opens the category screen with the category's name and id.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.comparator.PictureComparable;
import com.torlaren.minhang.jia.entity.PictureBooks;
import com.torlaren.minhang.jia.entity.PictureBooksItem;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.PictureBooksActivity;
import com.torlaren.minhang.jia.views.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 绘本主界面父Listview Adapter
 * 
 */
public class PictureBooksAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity mContext;
	/**
	 * The caller's list is kept by reference, so changes made by the caller appear after the next
	 * notifyDataSetChanged.
	 */
	private List<PictureBooks> pictureBooksItems;
	private PictureComparable pictureComparable;

	public PictureBooksAdapter(Activity mContext,
			List<PictureBooks> pictureBooksItem) {
		this.mContext = mContext;
		this.pictureBooksItems = pictureBooksItem;
	}

	@Override
	public int getCount() {
		return pictureBooksItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureBooksItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = View.inflate(mContext,
					R.layout.activity_tab_picturebooks_item, null);
			viewHolder.mPictureBooksTitle = (TextView) contentView
					.findViewById(R.id.picture_books_title);
			viewHolder.mPictureBooksIcon = (ImageView) contentView
					.findViewById(R.id.picture_book_title_icon);
			viewHolder.myListView = (MyListView) contentView
					.findViewById(R.id.childlistview);
			viewHolder.mRelativeLayout = (RelativeLayout) contentView
					.findViewById(R.id.title_view);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		viewHolder.mPictureBooksTitle.setText((pictureBooksItems.get(position)).name);
		// Without an icon URL, the first two rows use bundled drawables: position 1 gets one image
		// and position 0 gets another. A row at any later position goes to the loader, which falls
		// back to grid_view_item.
		if(TextUtils.isEmpty(pictureBooksItems.get(position).icon)&&1 == position){
			viewHolder.mPictureBooksIcon.setBackgroundResource(R.drawable.prent_class);
		}else if(TextUtils.isEmpty(pictureBooksItems.get(position).icon)&& position == 0){
			viewHolder.mPictureBooksIcon.setBackgroundResource(R.drawable.picture_book);
		}else {
			ImageLoader.load(DownloadedImageManager.getInstance(),
					pictureBooksItems.get(position).icon,
					ImageProtocol.Shrink.MEDIUM,
					viewHolder.mPictureBooksIcon, mContext,
					R.drawable.grid_view_item);
		}
		
		// At most two entries are taken, index 0 and index 1 of the category's item list, so a
		// category with five items previews only its first two.
		List<PictureBooksItem> pictureBooksItemList = new ArrayList<PictureBooksItem>();
		// Each category's item list must be non-null, since size() is called on it directly.
		if (pictureBooksItems != null
				&& pictureBooksItems.get(position).pictureBooksItemList
						.size() > 0) {
			pictureBooksItemList
					.add(pictureBooksItems.get(position).pictureBooksItemList
							.get(0));
			if (pictureBooksItems.get(position).pictureBooksItemList.size() > 1) {
				pictureBooksItemList
						.add(pictureBooksItems.get(position).pictureBooksItemList
								.get(1));
			}
		}
		// Sorting happens after the two items are picked, so it orders the preview and does not
		// choose which items appear.
		pictureComparable = new PictureComparable();
		if(pictureBooksItemList!=null)
			Collections.sort(pictureBooksItemList, pictureComparable);
		viewHolder.myListView.setAdapter(new PictureBooksChildAdapter(mContext,
				pictureBooksItemList));
		// One listener serves all rows; the tag set next is how onClick tells which category was
		// tapped, and it is reset on each bind because the view may be recycled.
		viewHolder.mRelativeLayout.setOnClickListener(this);
		viewHolder.mRelativeLayout.setTag(pictureBooksItems.get(position));
		return contentView;
	}

	static class ViewHolder {
		TextView mPictureBooksTitle;// 绘本分类名称
		ImageView mPictureBooksIcon;// 绘本分类图标
		MyListView myListView;
		RelativeLayout mRelativeLayout;
	}

	@Override
	public void onClick(View v) {
		// Only the title area is wired to this listener. The intent carries the category name as
		// "title", a fixed menu string as "titleInfo", and the category id as "id".
		switch (v.getId()) {
		case R.id.title_view:
			PictureBooks pictureBooks = (PictureBooks) v.getTag();
			Intent intent = new Intent(mContext, PictureBooksActivity.class);
			intent.putExtra("title", pictureBooks.name);
			intent.putExtra("titleInfo", mContext.getString(R.string.menu_find));
			intent.putExtra("id", pictureBooks.id);
			mContext.startActivity(intent);
			break;
		}
	}
}
