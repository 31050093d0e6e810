/*
 * Feeds a list of album entries into an Android list or grid, one row per album showing its name,
 * picture count and a micro thumbnail of the album's first image taken from the system media
 * store. setAlbums fills the adapter's own list, and getView reuses row views through an
 * AlbumViewHolder kept in each view's tag.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.database.entity.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private final Context context;

	private final LayoutInflater inflater;

	/**
	 * Created once and only refilled, so this reference stays the same across setAlbums calls.
	 */
	private List<ImageInfo> albums = new ArrayList<ImageInfo>();

	public AlbumAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Clears and copies rather than keeping the caller's list, so later changes to the argument do
	 * not reach the adapter; it does not call notifyDataSetChanged itself.
	 */
	public void setAlbums(List albums) {
		this.albums.clear();
		this.albums.addAll(albums);
	}

	public int getCount() {
		return albums.size();
	}

	public Object getItem(int position) {
		return albums != null ? albums.get(position) : null;
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_album, null);
			assert (convertView != null);
			holder = new AlbumViewHolder(this);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		ImageInfo albumItem = albums.get(position);
		if (albumItem != null) {
			// Shows e.g. "Camera  (12)" for albumsName Camera and picCount 12.
			holder.title.setText(albumItem.albumsName + "  ("
					+ albumItem.picCount + ")");
			String imageId = albumItem.firstImageId;
			Bitmap bitmap = null;
			// The id string is parsed as an int for the media store lookup; a null or non-numeric
			// id throws NumberFormatException, which is caught, leaving a recycled thumbnail with
			// the bitmap it held before.
			try {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						context.getContentResolver(),
						Integer.valueOf(imageId).intValue(),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
				holder.thumbnail.setImageBitmap(bitmap);
			} catch (NumberFormatException e) {
			}
		}
		return convertView;
	}
}
