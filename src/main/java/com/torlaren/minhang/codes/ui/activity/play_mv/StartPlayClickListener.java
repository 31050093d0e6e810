/*
 * Starts playback from the video's url after hiding the error panel, and updates the play button
 * to match.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.view.View;

class StartPlayClickListener implements View.OnClickListener {
    final PlayUserMvActivity activity;

    StartPlayClickListener(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        // INVISIBLE hides the panel but keeps its layout space, unlike GONE.
        activity.errorPanel.setVisibility(View.INVISIBLE);
        // The flag is set before openVideo and updatePlayButton, which receives the new value.
        activity.infoExpanded = true;
        activity.openVideo(activity.videoEntity.url);
        activity.updatePlayButton(activity.infoExpanded);
    }
}
