/*
 * Handles a tap on a grid picture. Kind 2 opens the gallery at the tapped index with the full URL
 * list, the adapter's caption when it is non-empty, and the flag, using a custom transition. Any
 * other kind opens the streaming player on the first URL. Both screens are started for result with
 * request code 10.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.activity.GalleryImageActivity;
import com.torlaren.minhang.codes.ui.activity.StreamingMediaPlayActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

import java.util.ArrayList;

class PhotoClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    private ArrayList urls;
    private int kind;
    private int index;
    private boolean flag;

    PhotoClickListener(PhotoGridAdapter adapter, ArrayList urls, int kind, int index, boolean flag) {
        this.adapter = adapter;
        this.urls = urls;
        this.kind = kind;
        this.index = index;
        this.flag = flag;
    }

    public void onClick(View view) {
        BaseActivity activity = this.adapter.activity;
        if (this.kind == 2) {
            Intent galleryIntent = new Intent(activity, GalleryImageActivity.class);
            galleryIntent.putExtra("photos", this.urls);
            galleryIntent.putExtra("index", this.index);
            // The caption extra is added only when the caption is non-null and has at least one
            // character.
            if (this.adapter.caption != null && this.adapter.caption.length() > 0) {
                galleryIntent.putExtra("", this.adapter.caption);
            }

            galleryIntent.putExtra("com.torlaren.minhang.jia.flag", this.flag);
            activity.startActivityForResult(galleryIntent, 10);
            activity.overridePendingTransition(R.anim.anim_7f04000c, R.anim.anim_7f04000f);
        } else {
            Intent playIntent = new Intent(activity, StreamingMediaPlayActivity.class);
            // The list must hold at least one URL; an empty list makes get(0) throw an
            // IndexOutOfBoundsException.
            playIntent.putExtra("com.torlaren.minhang.jia.String", (String)this.urls.get(0));
            activity.startActivityForResult(playIntent, 10);
        }

    }
}
