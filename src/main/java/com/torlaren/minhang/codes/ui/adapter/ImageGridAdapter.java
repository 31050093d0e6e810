/*
 * Backs a grid of ImageEntry items used to pick pictures. setImages and setSelectedIds replace the
 * adapter's own copies of the lists. getView shows an entry with a negative id as the take-photo
 * tile, and any other entry as a thumbnail that is marked when its id is among the selected ids.
 * Only clear calls notifyDataSetChanged.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.modules.BitmapManager.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List images = new ArrayList();
    /**
     * Holds only the ids of the selected images, so selection is matched by id rather than by
     * entry object.
     */
    private List selectedIds = new ArrayList();
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    public ImageGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the grid and notifies at once. The selected ids are kept.
     */
    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the grid. Null leaves
     * the grid empty.
     */
    public void setImages(List images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
    }

    /**
     * Every element must be an ImageEntry or the cast throws. Null just clears the selection.
     */
    public void setSelectedIds(List imgs) {
    	selectedIds.clear();
    	if(imgs != null) {
	    	for (Object obj : imgs) {
	    		ImageEntry img = (ImageEntry) obj;
	    		selectedIds.add(img.id);
			}
    	}
    }
    
    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    public ImageEntry getImage(int position) {
        // Uses List.get, so a position outside the list throws.
        return images != null ? (ImageEntry) images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_image_grid, null);
            holder = new ImageGridViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.main_item_pic_checked_img);
            holder.overlayView = (ImageView) convertView.findViewById(R.id.main_item_pic_checked_img_bg);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }

        ImageEntry img = (ImageEntry) images.get(position);
        long id = img.id;
        // A negative id marks the take-photo tile, which is never shown as selected.
        if (id < 0) {
        	BitmapManager.getInstance().loadImageResource(holder.imageView, R.drawable.selectpic_takephoto);
        	holder.checkIcon.setVisibility(View.GONE);
        	holder.overlayView.setVisibility(View.GONE);
        } else {
        	// Clears the bitmap first so a recycled cell does not show the previous image while
        	// the thread-pool load runs.
        	holder.imageView.setImageBitmap(null);
        	BitmapManager.getInstance().loadImageByThreadPool(holder.imageView, id);
        	holder.setSelected(selectedIds.contains(id));
        }
        return convertView;
    }
}
