/*
 * Handles clicks on the image grid. Tapping the trailing add cell opens the image picker. Tapping
 * an image opens FilterImageActivity with every entry serialized to JSON and the tapped index,
 * expecting a result under request code 25.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.activity.FilterImageActivity;
import com.torlaren.minhang.database.entity.ImageEntry;

import java.util.ArrayList;
import java.util.List;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final PublishInfoActivity activity;

    ImageItemClickListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view, int position,long id) {
        // Position equal to the list size is the adapter's add cell; positions beyond it are
        // ignored.
        if ((position < 0) || (position > activity.imageEntries.size()))
            return;

        if (position == activity.imageEntries.size()) {
            activity.openImagePicker();
            return;
        }

        Intent intent = new Intent(activity, FilterImageActivity.class);
        if (activity.imageEntries.size() > 0) {
            ArrayList<String> imageList = new ArrayList<String>();
            // The whole list is sent, not just the tapped entry, so the filter screen can page
            // through all images starting at the given index.
            for(ImageEntry imageEntry : (List<ImageEntry>) activity.imageEntries)
                imageList.add(imageEntry.toJson());

            intent.putStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list", imageList);
            intent.putExtra("com.torlaren.minhang.jia.Int", position);
            activity.startActivityForResult(intent, 25);
        }
    }
}
