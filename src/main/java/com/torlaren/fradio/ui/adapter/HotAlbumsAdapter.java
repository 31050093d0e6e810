/*
 * Feeds album entries to a list. Each row shows the album name, the broadcaster name or a default
 * string, and a circular cover. Rows are recycled through a Holder in the view's tag. Covers are
 * either displayed from the icon URL or loaded from a bundled drawable. A token kept in the holder
 * stops late default-cover results from landing on a row that has since been rebound.
 */
package com.torlaren.fradio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.utils.CommonUtils;
import com.torlaren.fradio.utils.RadioUtils;
import com.torlaren.minhang.Tool.CTMViews.views.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HotAlbumsAdapter extends BaseAdapter {
	private Context mContext;
	private List<AlbumInfo> mAlbumsList;

	/**
	 * Rebound on each getView call to the holder of the row being bound.
	 */
	Holder holder;

	public HotAlbumsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Copies the entries into the adapter's own list, reusing that list when it is non-empty; a
	 * null argument throws from addAll.
	 */
	public void setAlbums(List<AlbumInfo> list) {
		if (mAlbumsList != null && mAlbumsList.size() > 0) {
			mAlbumsList.clear();
		} else {
			mAlbumsList = new ArrayList<AlbumInfo>();
		}

		mAlbumsList.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 until setAlbums has supplied a list.
		return mAlbumsList != null && mAlbumsList.size() > 0 ? mAlbumsList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAlbumsList != null && mAlbumsList.size() > 0 ? mAlbumsList
				.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_album_list, parent, false);
			holder = new Holder();
			holder.mAlbumCoverIv = (CircularImage) convertView
					.findViewById(R.id.item_album_cover);
			holder.mAlbumNameTv = (TextView) convertView
					.findViewById(R.id.item_album_name);
			holder.mBroadcastNameTv = (TextView) convertView
					.findViewById(R.id.item_broadcast_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		AlbumInfo info = (AlbumInfo) getItem(position);
		holder.mAlbumNameTv.setText(info.getName());
		if (info.getBroadcasterName() == null
				|| "".equals(info.getBroadcasterName())) {
			holder.mBroadcastNameTv.setText(mContext.getResources().getString(
					R.string.default_name));
		} else {
			holder.mBroadcastNameTv.setText(info.getBroadcasterName());
		}
		if (info.getIconUrl() == null || "".equals(info.getIconUrl())) {
			// Without an icon URL, the bundled default cover is loaded at a 31 dp square and set
			// on the circular view once decoding finishes, if the view still shows this row.
			int px = CommonUtils.dip2px(mContext, 31);
			ImageSize mImageSize = new ImageSize(px, px);
			final Holder rowHolder = holder;
			// The token sits in the holder, not in the view's tag. Each later bind of this row
			// replaces or clears it, so the callback sets the bitmap only if no newer bind has
			// happened.
			final Object request = new Object();
			rowHolder.mCoverRequest = request;
			// Cancelling stops a pending URL display on this view, so it cannot finish after the
			// default cover.
			ImageLoader.getInstance().cancelDisplayTask(rowHolder.mAlbumCoverIv);
			ImageLoader.getInstance().loadImage(
					ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_album_cover)),
					mImageSize, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (rowHolder.mCoverRequest == request) {
								rowHolder.mAlbumCoverIv.setImageBitmap(loadedImage);
							}
						}
					});
		} else {
			// Clearing the token makes any pending default-cover callback for this holder skip
			// setting its bitmap.
			holder.mCoverRequest = null;
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.mAlbumCoverIv, RadioUtils.mDisplayImageOptions);
		}

		return convertView;
	}

	private class Holder {
		public CircularImage mAlbumCoverIv;
		/**
		 * Identifies the latest default-cover load for this row; null while the row shows a URL
		 * cover.
		 */
		public Object mCoverRequest;
		public TextView mAlbumNameTv;
		public TextView mBroadcastNameTv;
	}

}
