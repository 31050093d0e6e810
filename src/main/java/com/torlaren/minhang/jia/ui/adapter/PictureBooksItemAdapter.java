/*
 * Lists the entries of one picture-book category and shows which ones the user has already opened.
 * Read entries, flagged with isread "1", get a muted title colour, and unread entries get black.
 * Tapping an entry opens the in-app browser on its content, then marks it read and writes it back
 * through PictureBooksItemDao. titleInfo comes from the creating screen and is passed through to
 * the browser unchanged.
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
import com.torlaren.minhang.jia.dao.PictureBooksItemDao;
import com.torlaren.minhang.jia.entity.PictureBooksItem;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.BrowserActivity;

import java.util.List;

/**
 * 绘本内容列表adapter
 * 
 */
public class PictureBooksItemAdapter extends BaseAdapter {

	private Activity mContext;
	private List<PictureBooksItem> pictureBooksItems;
	/**
	 * Label forwarded to the browser screen as "titleInfo"; the child adapter uses a fixed
	 * resource string instead.
	 */
	private String titleInfo;

	public PictureBooksItemAdapter(Activity mContext,
			List<PictureBooksItem> pictureBooksItem, String titleInfo) {
		this.mContext = mContext;
		this.pictureBooksItems = pictureBooksItem;
		this.titleInfo = titleInfo;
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
					R.layout.activity_picturebooks_child_item_, null);
			viewHolder.mPictureBooksTitle = (TextView) contentView
					.findViewById(R.id.picturebooks_title);
			viewHolder.mPictureBooksLable = (TextView) contentView
					.findViewById(R.id.picturebooks_title_lable_item);
			viewHolder.mPictureBooksIcon = (ImageView) contentView
					.findViewById(R.id.picture_book_icon);
			viewHolder.mRealativeLayout = (RelativeLayout) contentView
					.findViewById(R.id.picturebooks_title_view);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// Both branches set a colour, so a recycled row never keeps the previous entry's read
		// styling; any value other than "1", including null, counts as unread.
		if (pictureBooksItems != null
				&& !TextUtils.isEmpty(pictureBooksItems.get(position).isread)
				&& pictureBooksItems.get(position).isread.equals("1")) {
			viewHolder.mPictureBooksTitle.setTextColor(mContext.getResources()
					.getColor(R.color.font_reject));
		} else {
			viewHolder.mPictureBooksTitle.setTextColor(mContext.getResources()
					.getColor(R.color.black));
		}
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
		// The tag field fills the label directly, so a null tag shows an empty label.
		viewHolder.mPictureBooksLable
				.setText((pictureBooksItems.get(position)).tag);

		viewHolder.mRealativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The browser is started before the read flag is set, so the intent contents do
				// not depend on the flag.
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("mUrl",
						(pictureBooksItems.get(position)).content);
				intent.putExtra("id",
						(pictureBooksItems.get(position)).id);
				intent.putExtra("titleInfo", titleInfo);
				mContext.startActivity(intent);
				(pictureBooksItems.get(position)).isread = "1";
				// The change is stored in the local entry record; the item in this list is the
				// same object, so the next bind shows it as read.
				PictureBooksItemDao.updateAccount((pictureBooksItems.get(position)));

			}
		});

		return contentView;
	}

	static class ViewHolder {
		TextView mPictureBooksTitle;// 绘本内容标题
		TextView mPictureBooksLable;// 绘本内容lable
		ImageView mPictureBooksIcon;// 绘本内容的封面
		RelativeLayout mRealativeLayout;
	}
}
