/*
 * Renders the short nested list of picture-book entries inside a category row, showing each
 * entry's cover, title and formatted update date. Tapping an entry opens the in-app browser on the
 * entry's content with its id and a fixed label. The list is supplied by PictureBooksAdapter and
 * held without copying or changes.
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
import com.torlaren.minhang.jia.entity.PictureBooksItem;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.BrowserActivity;
import com.torlaren.minhang.jia.util.UiUtils;

import java.util.List;

/**
 * 绘本子Listview Adapter
 * 
 */
public class PictureBooksChildAdapter extends BaseAdapter {

	private Activity mContext;
	private List<PictureBooksItem> pictureBooksItems;

	public PictureBooksChildAdapter(Activity mContext,
			List<PictureBooksItem> pictureBooksItem) {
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
					R.layout.activity_tab_picturebooks_child_item, null);
			viewHolder.mPictureBooksTitle = (TextView) contentView
					.findViewById(R.id.picturebooks_title);
			viewHolder.mPictureBooksTime = (TextView) contentView
					.findViewById(R.id.picturebooks_title_lable);
			viewHolder.mPictureBooksIcon = (ImageView) contentView
					.findViewById(R.id.picture_book_icon);
			viewHolder.mRealativeLayout = (RelativeLayout) contentView
					.findViewById(R.id.picturebooks_title_view);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// An entry without an icon collapses its cover view instead of showing a placeholder, so
		// the title shifts into that space.
		if (!TextUtils.isEmpty(pictureBooksItems.get(position).icon)) {
			viewHolder.mPictureBooksIcon.setVisibility(View.VISIBLE);
			ImageLoader.load(DownloadedImageManager.getInstance(),
					pictureBooksItems.get(position).icon,
					ImageProtocol.Shrink.MEDIUM,
					viewHolder.mPictureBooksIcon, mContext,
					R.drawable.grid_view_item);
		} else {
			viewHolder.mPictureBooksIcon.setVisibility(View.GONE);
		}
		viewHolder.mPictureBooksTitle
				.setText((pictureBooksItems.get(position)).title);
		// updateAt is parsed as a long and formatted as year-month-day; a non-numeric value makes
		// parseLong throw a NumberFormatException during binding.
		if (pictureBooksItems != null&&!TextUtils.isEmpty(pictureBooksItems.get(position).updateAt)) {
			viewHolder.mPictureBooksTime.setText(UiUtils.toDate(Long
					.parseLong(pictureBooksItems.get(position).updateAt),
					"yyyy-MM-dd"));
		}

		// A new listener is attached on each bind, so a recycled row always opens the entry for
		// its current position, which is captured as final.
		viewHolder.mRealativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("mUrl",
						(pictureBooksItems.get(position)).content);
				intent.putExtra("id",
						(pictureBooksItems.get(position)).id);
				intent.putExtra("titleInfo",
						mContext.getString(R.string.find));
				mContext.startActivity(intent);

			}
		});

		return contentView;
	}

	static class ViewHolder {
		TextView mPictureBooksTitle;// 绘本内容标题
		TextView mPictureBooksTime;// 绘本内容更新时间
		ImageView mPictureBooksIcon;// 绘本内容的封面
		RelativeLayout mRealativeLayout;
	}
}
