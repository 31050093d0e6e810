/*
 * Turns each MediaPlayer callback for one AudioPlayerView into changes to that view's fields and
 * state. A finished prepare moves the view to PREPARED and starts playback, and an error shows a
 * toast and moves it to ERROR. Completion either switches to a locally cached copy of the stream
 * or rewinds and marks the view COMPLETED.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.util.PlayerState;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.logger.LogUtils;

class MediaPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    final AudioPlayerView view;

    MediaPlayerListener(AudioPlayerView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // The buffering percent, 0 to 100, is kept in position, which getBufferPercentage returns
        // and onCompletion compares with 99.
        this.view.position = percent;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        LogUtils.d("onCompletion");
        // Because onError returns false, MediaPlayer follows an error with onCompletion. This
        // check stops that call from rewinding or marking the view COMPLETED.
        if(this.view.state != PlayerState.ERROR) {
            // Switch to the locally cached file once it is available
            if(this.view.localPath == null) {
                this.view.localPath = AudioCache.getInstance().findLocalFile(this.view.url);
                if(this.view.localPath != null) {
                    this.view.prepareDataSource(this.view.localPath);
                    // prepareAsync leads to onPrepared, which restarts playback from the cached
                    // file, so completion handling stops here.
                    this.view.prepareAsync();
                    return;
                }
            }

            // Ending below 99 percent buffered while offline counts as a cut-off stream, so the
            // user gets the error toast instead of a rewind.
            if(this.view.position < 99 && !NetworkUtils.isConnected(HztApp.appContext)) {
                this.view.showErrorToast();
            } else {
                this.view.seekTo(0);
            }

            this.view.setState(PlayerState.COMPLETED);
        }

    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        LogUtils.e("onError what " + what + " extra " + extra);
        // A what of 1 is MediaPlayer's unknown-error code, and only in that case is connectivity
        // checked to choose the offline toast.
        if(what == 1) {
            if(!NetworkUtils.isConnected(HztApp.appContext)) {
                this.view.showErrorToast();
            } else {
                Toast.makeText(this.view.context, R.string.family_reading_player_init_failed, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this.view.context, R.string.family_reading_player_init_failed, Toast.LENGTH_LONG).show();
        }

        this.view.setState(PlayerState.ERROR);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        LogUtils.i("onInfo what " + what + " extra " + extra);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        LogUtils.d("onPrepared");
        this.view.setState(PlayerState.PREPARED);
        this.view.startPlayer();
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        LogUtils.d("onSeekComplete");
    }
}
