/*
 * Receives every MediaPlayer event for one AudioPlayer and drives it by writing its fields and
 * calling its package methods. A finished prepare starts playback. Completion either restarts from
 * a newly cached file or clears the URLs and resets. Errors show a toast, set ERROR and rebuild
 * the player.
 */
package com.torlaren.minhang.Tool.util;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.modules.logger.LogUtils;

class MediaPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    final AudioPlayer player;

    MediaPlayerListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Read by the under-99 check in onCompletion.
        player.bufferPercent = percent;
    }

    @Override
    // 播放监听
    public void onCompletion(MediaPlayer mp) {
        LogUtils.d("onCompletion");

        if (player.playerState != PlayerState.ERROR) {

            // try load file from local
            if (player.playUrl == null) {
                // With no local file yet, the cache is checked again. If the file is there now,
                // playback restarts from it and no completion is reported.
                player.playUrl = AudioCache.getInstance().findLocalFile(player.sourceUrl);
                if (player.playUrl != null) {
                    player.setDataSource(player.playUrl);
                    player.prepareAsync();
                    return;
                }
            }

            // Below 99% buffered while offline is treated as a network failure and shown to the
            // user.
            if (player.bufferPercent < 99) {
                if (!NetworkUtils.isConnected(AppGlobals.context)) {
                    player.showError();
                }
            }

            player.sourceUrl = null;
            player.playUrl = null;
            player.currentUrl = null;

            // COMPLETED fires onCompleted before resetPlayer returns the player to IDLE for reuse.
            player.setState(PlayerState.COMPLETED);
            player.resetPlayer();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.e("onError what " + what + " extra " + extra);
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            if (!NetworkUtils.isConnected(AppGlobals.context)) {
                player.showError();
            } else {
                Toast.makeText(player.context, R.string.http_error_net, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(player.context, R.string.http_error_net, Toast.LENGTH_LONG).show();
        }

        // ERROR fires onError; because the state is ERROR, resetPlayer then builds a fresh
        // MediaPlayer.
        player.setState(PlayerState.ERROR);
        player.resetPlayer();

        // Returning false reports the error as unhandled, which under the MediaPlayer contract
        // also leads to an onCompletion call.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtils.i("onInfo what " + what + " extra " + extra);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtils.d("onPrepared");
        // PREPARED must be set first, since startPlayback only starts from PREPARED, PAUSED or
        // COMPLETED.
        player.setState(PlayerState.PREPARED);
        player.startPlayback();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtils.d("onSeekComplete");
    }
}
