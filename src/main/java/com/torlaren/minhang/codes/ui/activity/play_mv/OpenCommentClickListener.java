/*
 * Opens FMCommentActivity for the current video and passes the video entity and two string values
 * as intent extras.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.FMCommentActivity;

class OpenCommentClickListener implements View.OnClickListener {
    final PlayUserMvActivity activity;

    OpenCommentClickListener(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view){
        Intent intent = new Intent(activity, FMCommentActivity.class);
        // The video entity is passed as an extra, so its type must be one that putExtra accepts.
        intent.putExtra("com.torlaren.jia.electorrecord.fmrecord_key", activity.videoEntity);
        // The extra keys and values here have to match what FMCommentActivity reads.
        intent.putExtra("mvtype", "1");
        intent.putExtra("com.torlaren.jia.fm_playlist.act", "");
        activity.startActivity(intent);
    }
}
