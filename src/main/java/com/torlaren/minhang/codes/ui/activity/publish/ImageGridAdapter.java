/*
 * Backs the image grid with the activity's shared imageEntries list plus a trailing add cell.
 * Positions below the list size map to entries, and the position equal to the size maps to a
 * placeholder entry with id -2. getView chooses the image source by id. Positive ids load a media
 * store thumbnail, -2 shows the add drawable, and other ids go to the image loader by path.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.ImageEntry;

class ImageGridAdapter extends BaseAdapter {
    final PublishInfoActivity activity;
    /**
     * One placeholder serves every add cell; getView recognizes it by its id of -2.
     */
    private ImageEntry addButtonEntry = new ImageEntry();

    public ImageGridAdapter(PublishInfoActivity activity) {
        this.activity = activity;
        addButtonEntry.id = -2L;
    }

    @Override
    public int getCount() {
        int nImages = activity.imageEntries.size();
        // The add cell appears only for 1 to 8 images: 3 images give 4 cells, 9 give 9, and an
        // empty list gives 0.
        return (nImages < 9) && (nImages != 0) ? (nImages + 1) : nImages;
    }

    public ImageEntry getEntryAt(int position) {
        int nImages = activity.imageEntries.size();

        // Positions outside 0..size give null. getView reads entry.id directly, so it depends on
        // positions staying within getCount.
        if (position < 0 || position > nImages)
            return null;

        if (position == nImages)
            return this.addButtonEntry;
        else
            return (ImageEntry) activity.imageEntries.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntryAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.minhang_grid_item, null);
            imageView = (ImageView) convertView.findViewById(R.id.checkbox_imageview);
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }

        ImageEntry entry = getEntryAt(position);
        long entryId = entry.id;

        if (entryId > 0L) {
            imageView.setBackgroundDrawable(null);
            imageView.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), entryId, 3, new BitmapFactory.Options()));
        } else if (entryId == -2L) {
            imageView.setBackgroundResource(R.drawable.minhang_checkbox_add);
            imageView.setImageBitmap(null);
        } else {
            imageView.setBackgroundDrawable(null);
            ImageLoader.display(DownloadedImageCache.getImageDirName(), entry.actualPath, ImageSize.THUMBNAIL, imageView, activity);
        }

        return convertView;
    }
}
