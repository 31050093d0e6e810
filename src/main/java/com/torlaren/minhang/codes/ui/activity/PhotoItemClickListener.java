/*
 * Opens GalleryCoverIconActivity for the tapped photo in PhotoGridActivity's grid. It passes the
 * photo's url and owner, a viewer type mapped from the grid's type, the adapter's url, id and
 * creation-time lists, and the tapped position. It then starts the activity for a result with
 * request code 10 and the grid's camera title.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.database.entity.Photo;

import java.util.ArrayList;

/**
 * 与gridview绑定的点击监听类，点击后进入查看大图页面
 *
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {

    final PhotoGridActivity activity;

    PhotoItemClickListener(final PhotoGridActivity activity) {

        this.activity = activity;
    }

    /**
     * 重写OnItemClickListener的onItemClick方法
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        Photo content = (Photo) this.activity.photoAdapter.getItem(position);

        // A null item makes the tap do nothing.
        if (content != null) {

            Intent intent = new Intent(this.activity,
                    GalleryCoverIconActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", content.url);
            // Grid type 0 becomes viewer type 1 and grid type 1 becomes 5; any other grid type
            // sends 0.
            int type = 0;
            if (this.activity.type == 0) {
                type = 1;
            } else if(this.activity.type == 1) {
                type = 5;
            }
            intent.putExtra("com.torlaren.minhang.jia.Type", type);
            intent.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", content.owner);
            // All three lists come from the same adapter, with the tapped position sent alongside
            // them as index.
            ArrayList<String> photos = this.activity.photoAdapter.getUrls();
            intent.putStringArrayListExtra("photos", photos);
            ArrayList<String> photoIds = this.activity.photoAdapter.getIds();
            intent.putStringArrayListExtra("photoIds", photoIds);
            ArrayList<String> photoCreateAt = this.activity.photoAdapter.getCreateTimeKeys();
            intent.putStringArrayListExtra("photoCreateAt", photoCreateAt);
            intent.putExtra("index", position);

            this.activity.startActivityForResultWithTitle(intent, 10, this.activity.cameraTitle);
        }
    }
}
