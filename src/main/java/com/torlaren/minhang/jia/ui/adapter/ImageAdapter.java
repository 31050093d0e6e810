/*
 * Backs an image picker grid: it holds image entries and, separately, the ids of selected images,
 * and marks a cell selected when its id is in that set. An entry with a negative id is drawn as a
 * fixed camera icon with no selection marks. Thumbnails are loaded through BitmapManager's thread
 * pool.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlaren.minhang.gallery.util.BitmapManager;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.ImageEntry;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private List<ImageEntry> mImageIds = new ArrayList<ImageEntry>();
    private List<Long> mSelectedImageIds = new ArrayList<Long>();
    private LayoutInflater mInflater;

    public ImageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The only method here that notifies the view itself.
     */
    public void resetImages() {
        mImageIds.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the entries with no refresh; null leaves the grid empty.
     */
    public void updateImages(List<ImageEntry> sIds) {
        mImageIds.clear();

        if (sIds != null) {
            mImageIds.addAll(sIds);
        }
    }

    /**
     * Keeps only the ids, so selection matches by id rather than by entry object; contains is a
     * linear scan.
     */
    public void updateSelectedIds(List<ImageEntry> sIds) {
        mSelectedImageIds.clear();

        if (sIds != null) {
            for (ImageEntry ie : sIds) {
                mSelectedImageIds.add(ie.id);
            }
        }
    }

    @Override
    public int getCount() {
        return mImageIds != null ? mImageIds.size() : 0;
    }

    @Override
    public ImageEntry getItem(int position) {
        return mImageIds != null ? mImageIds.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder = null;

        if (v == null) {
            v = mInflater.inflate(R.layout.image_item, null);
            holder = new Holder();
            holder.imageView = (ImageView) v.findViewById(R.id.iv_item);
            holder.overlay = (ImageView) v.findViewById(R.id.iv_selected);
            holder.checkBox = (ImageView) v.findViewById(R.id.iv_selected_flag);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        ImageEntry iEntry = mImageIds.get(position);
        long id = iEntry.id;
        // A negative id stands for the camera cell, which never shows the overlay or the check
        // flag.
        if (id < 0) {
            BitmapManager.getInstance().loadImageResource(holder.imageView, R.drawable.camera_icon);
            holder.overlay.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            // Clearing first keeps a recycled cell from showing the previous thumbnail while the
            // new one loads in the background.
            holder.imageView.setImageBitmap(null);
            BitmapManager.getInstance().loadImageByThreadPool(holder.imageView, id);
            // Example: with selected ids [5, 8], the cell for id 8 shows the overlay and the flag,
            // and the cell for id 3 hides both.
            holder.setSelected(mSelectedImageIds.contains(id));
        }
        return v;
    }

    public static class Holder {
        private ImageView imageView;
        private ImageView overlay;
        private ImageView checkBox;

        /**
         * Deselecting also resets the overlay to the clear colour, so a recycled cell carries no
         * tint.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                overlay.setVisibility(View.VISIBLE);
                overlay.setImageResource(R.color.selected_image);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
                overlay.setImageResource(R.color.clear);
                checkBox.setVisibility(View.GONE);
            }
        }
    }
}
