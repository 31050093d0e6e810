/*
 * Feeds a grid of album items, each cell showing the album name, the broadcaster name (or a
 * default string), a cover image and a play or pause button. The caller hands in items with
 * setAlbumItems, which copies them into an internal list. setPlayingMusic and currentPlayIndex
 * keep the playing flag on at most one item at a time. getView reads that flag to choose the
 * button background. Neither setter calls notifyDataSetChanged, so cells change only when the list
 * is redrawn.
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
import com.torlaren.fradio.utils.CommonUtils;
import com.torlaren.fradio.utils.RadioUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendMusicAdapter extends BaseAdapter {
    private List<AlbumItem> mAlbumsList;
    private Context mContext;
    Holder holder;
    /**
     * -1 means no item has been marked yet; otherwise this is the index of the item whose playing
     * flag was last set.
     */
    private int currentPlayIndex = -1;

    public RecommendMusicAdapter(Context context) {
        mContext = context;
    }

    public void setCurrentPlayIndex(int position) {
        this.currentPlayIndex = position;
    }

    /**
     * Needs setAlbumItems to have run and position to be in range, or the list access throws; e.g.
     * with currentPlayIndex 2, position 5 and isPlaying true, item 2 is set to false, item 5 to
     * true, and the index becomes 5.
     */
    public void setPlayingMusic(int position, boolean isPlaying) {
        Log.e("", "currentPlayIndex : " + currentPlayIndex);
        if (currentPlayIndex == -1) {
            mAlbumsList.get(position).setPlaying(isPlaying);
            currentPlayIndex = position;
        } else if (currentPlayIndex != position ) {
            // The stored index can outlive a shorter list loaded by setAlbumItems; e.g. an old
            // index of 7 with a new list of size 5 skips the clear instead of throwing.
            if (currentPlayIndex < mAlbumsList.size()) {
                mAlbumsList.get(currentPlayIndex).setPlaying(false);
            }
            mAlbumsList.get(position).setPlaying(isPlaying);
            currentPlayIndex = position;
        } else if (currentPlayIndex == position) {
            mAlbumsList.get(currentPlayIndex).setPlaying(isPlaying);
        }

    }

    /**
     * Reuses the existing list when it has items and allocates a new ArrayList otherwise, then
     * copies the given elements, so later changes to the caller's list do not reach the adapter; a
     * null argument makes addAll throw.
     */
    public void setAlbumItems(List<AlbumItem> albumitems) {
        if (mAlbumsList != null && mAlbumsList.size() > 0) {
            mAlbumsList.clear();
        } else {
            mAlbumsList = new ArrayList<AlbumItem>();
        }
        mAlbumsList.addAll(albumitems);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int getCount() {
        // Returns 0 until items have been set, so an adapter with no data shows an empty grid.
        return (mAlbumsList != null && mAlbumsList.size() > 0) ? (mAlbumsList
                .size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mAlbumsList != null && mAlbumsList.size() > 0) ? (mAlbumsList
                .get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A new cell is inflated and its child views are cached in a Holder stored as the view's
        // tag, so recycled cells skip findViewById; the holder field is overwritten on each call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.grid_item_music_info, parent, false);
            holder = new Holder();
            holder.mMusicCoverIv = (ImageView) view
                    .findViewById(R.id.item_album_cover);
            holder.mMusicOperateIv = (ImageView) view
                    .findViewById(R.id.item_music_operate_btn);
            holder.mAlbumNameTv = (TextView) view
                    .findViewById(R.id.item_album_name);
            holder.mBroadcastNameTv = (TextView) view
                    .findViewById(R.id.item_broadcast_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final AlbumItem mediaItem = (AlbumItem) getItem(position);
        holder.mAlbumNameTv.setText(mediaItem.getName());
        if (mediaItem.getBroadcasterName() != null
                && !"".equals(mediaItem.getBroadcasterName())) {
            holder.mBroadcastNameTv.setText(mediaItem.getBroadcasterName());
        } else {
            holder.mBroadcastNameTv.setText(mContext.getResources().getString(
                    R.string.default_name));
        }
        if (mediaItem.getIconUrl() != null
                && !"".equals(mediaItem.getIconUrl())) {
            // Clearing the tag means a default-cover callback still pending for this recycled
            // ImageView no longer matches and will not overwrite the URL image.
            holder.mMusicCoverIv.setTag(null);
            ImageLoader.getInstance().displayImage(mediaItem.getIconUrl(),
                    holder.mMusicCoverIv, RadioUtils.mDisplayImageOptions);
        } else {
            // No cover URL: load the bundled default cover instead
            final int size = CommonUtils.dip2px(mContext, 31);
            // Requests a square 31dp cover, converted to pixels for the current screen density.
            ImageSize mImageSize = new ImageSize(size, size);
            final Holder rowHolder = holder;
            // A fresh object serves as an identity token: the callback applies the bitmap only if
            // the view's tag is still this exact object, so a cell recycled for another row
            // ignores late results.
            final Object coverKey = new Object();
            // Stops any URL display task still bound to this ImageView from a previous row, so it
            // cannot replace the default cover.
            ImageLoader.getInstance().cancelDisplayTask(holder.mMusicCoverIv);
            holder.mMusicCoverIv.setTag(coverKey);
            // loadImage is not tied to the view, so the bitmap is set by hand in the listener
            // below.
            ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_album_cover)), mImageSize,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (rowHolder.mMusicCoverIv.getTag() == coverKey) {
                                rowHolder.mMusicCoverIv.setImageBitmap(loadedImage);
                            }
                        }
                    });

        }
        // The flag shown here is the one set through setPlayingMusic.
        if (mediaItem.isPlaying()) {
            holder.mMusicOperateIv
                    .setBackgroundResource(R.drawable.icon_pause_btn_selector);
        } else {
            holder.mMusicOperateIv
                    .setBackgroundResource(R.drawable.icon_play_btn_selector);
        }
        return view;
    }

    /**
     * Caches the four child views of one grid cell.
     */
    private class Holder {
        public ImageView mMusicCoverIv;
        public ImageView mMusicOperateIv;
        public TextView mAlbumNameTv;
        public TextView mBroadcastNameTv;
    }

    /**
     * Callback contract that receives the grid position of the item to play.
     */
    public interface IStartPlay {
        void startPlayMusic(int position);
    }
}
