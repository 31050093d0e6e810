/*
 * Completion callback for an AudioPlayer's download task. It reacts to the result code through the
 * player's replay, stop and activity members, then clears the player's loadTask.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class AudioDownloadListener implements TaskListener {
    /**
     * This is the player whose members the callback reads and changes.
     */
    final AudioPlayer player;

    AudioDownloadListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        // 0 means the download finished, so replay now finds the cached file. 50000 is passed over
        // silently. Other codes go to the activity and stop the player, unless stop already
        // cleared the activity.
        if(code == 0) {
            player.replay();
        } else if(code != 50000) {
            if (player.activity == null) {
				return;
			}
            player.activity.handleRequestError(code, e, -1);
            player.stop();
        }
        player.loadTask = null;
    }
}
