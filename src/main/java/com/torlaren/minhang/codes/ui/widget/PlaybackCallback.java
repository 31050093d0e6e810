/*
 * Handles the result of the view's load task by hiding the loading indicator and reloading the
 * view on code 0. For other codes except 50000, it passes the error to the hosting activity and
 * stops playback, then refocuses the view and clears loadTask.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.view.View;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class PlaybackCallback implements TaskListener {
    final AudioPlayerView view;

    PlaybackCallback(AudioPlayerView view) {
        this.view = view;
    }

    @Override
    public void onComplete(int code, ApiException error) {
        this.view.loadingView.setVisibility(View.GONE);
        if(code == 0) {
            this.view.reloadWithoutAnimation();
        } else if(code != 50000) {
            if(this.view.activity == null) {
                return;
            }

            this.view.activity.handleRequestError(code, error, -1);
            this.view.stop();
        }

        this.view.requestFocus();
        this.view.loadTask = null;
    }
}
