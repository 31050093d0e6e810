/*
 * Binds album items to rows. Each row shows the name, the broadcaster, a formatted click count, a
 * duration taken from the first file, a marker color for selection and a cover image. The list is
 * held by reference, not copied, so changes the caller makes appear after notifyDataSetChanged.
 * Covers use a token in the view's tag, so late default-image results skip rows that have been
 * rebound.
 */
package com.torlaren.fradio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.aidl.FileInfo;
import com.torlaren.fradio.utils.CommonUtils;
import com.torlaren.fradio.utils.MyDateUtils;
import com.torlaren.fradio.utils.RadioUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;
import java.util.List;

public class ListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rebound on each getView call to the holder of the row being bound.
	 */
	ViewHolder holder;
	private List<AlbumItem> mListData;
	private LayoutInflater inflater;
	private int currentPlayIndex = -1;

	public ListAdapter(Context con, List<AlbumItem> list) {
		mContext = con;
		mListData = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating with a null parent ignores the layout parameters of the XML root.
			convertView = inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.mFlagView = (TextView) convertView
					.findViewById(R.id.pre_select_div);
			holder.mMusicCoverIv = (ImageView) convertView
					.findViewById(R.id.music_cover);
			holder.mMusicNameTv = (TextView) convertView
					.findViewById(R.id.music_name_tv);
			holder.mSingerTv = (TextView) convertView
					.findViewById(R.id.music_singer);
			holder.mClickCountTv = (TextView) convertView
					.findViewById(R.id.music_click_count);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.music_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mMusicNameTv.setText(mListData.get(position).getName());
		holder.mSingerTv.setText(mListData.get(position).getBroadcasterName());
		holder.mClickCountTv.setText(CommonUtils.getFormattedPlayNum(mListData
				.get(position).getClickCount()));

		Log.e("mt", "getView, pisition:" + position + " mListData.get(position): " + mListData.get(position).toString());
		// If the item has no files or formatting fails, the exception is logged and the row keeps
		// its earlier time text.
		try {
			FileInfo fileInfo = mListData.get(position).getpFiles()
					.get(0);
			// The file length is read as milliseconds by Date and turned into text by
			// MyDateUtils.getTimeStr.
			holder.mTimeTv.setText(MyDateUtils.getTimeStr(new Date(fileInfo
					.getLen())));

		} catch (Exception e) {
			Log.e("mt", e.getMessage(), e);
		}

		// The marker strip is colored from each item's selected flag on every bind, so recycled
		// rows don't carry over the marker.
		if (mListData.get(position).isSelected()) {
			holder.mFlagView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.light_blue_radio));
		} else {
			holder.mFlagView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
		}

		// With no icon URL, the default cover is decoded as a square 35 dp on each side. The
		// cancel-and-token steps match AlbumListAdapter, so a rebound row ignores the late result.
		if (mListData.get(position).getIconUrl() == null
				|| "".equals(mListData.get(position).getIconUrl())) {
			int px = CommonUtils.dip2px(mContext, 35);
			ImageSize mImageSize = new ImageSize(px, px);
			final ViewHolder rowHolder = holder;
			final Object loadToken = new Object();
			ImageLoader.getInstance().cancelDisplayTask(rowHolder.mMusicCoverIv);
			rowHolder.mMusicCoverIv.setTag(loadToken);
			ImageLoader.getInstance().loadImage(
					ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_album_cover)),
					mImageSize, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (rowHolder.mMusicCoverIv.getTag() == loadToken) {
								rowHolder.mMusicCoverIv.setImageBitmap(loadedImage);
							}
						}
					});
		} else {
			// Clearing the tag makes any pending default-cover callback for this view fail its
			// token check.
			holder.mMusicCoverIv.setTag(null);
			ImageLoader.getInstance().displayImage(
					mListData.get(position).getIconUrl(), holder.mMusicCoverIv,
					RadioUtils.mDisplayImageOptions);
		}

		return convertView;
	}

	class ViewHolder {
		TextView mFlagView;
		ImageView mMusicCoverIv;
		TextView mMusicNameTv;
		TextView mSingerTv;
		TextView mClickCountTv;
		TextView mTimeTv;
	}

	private ListItemChangeObserver liObserver;

	public void setObserver(ListItemChangeObserver listItemChangeObserver) {
		liObserver = listItemChangeObserver;
	}

	/**
	 * Declares a callback that reports the selected position; setObserver stores one in
	 * liObserver.
	 */
	public interface ListItemChangeObserver {
		public int getSelectPosition();
	}
}
