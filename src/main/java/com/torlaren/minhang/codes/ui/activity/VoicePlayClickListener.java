/*
 * Starts or stops playback of a note's voice clip when its view is tapped, using the app-wide
 * player in HztApp.helper keyed by the note id, with VoicePlayCallbackImpl following the playback
 * events.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torlaren.minhang.Tool.util.AudioPlayer;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.logger.LogUtils;

class VoicePlayClickListener implements View.OnClickListener {
    private String voiceUrl;
    String noteId;
    ImageView iconView;
    final NoteDetailsActivity activity;

    public VoicePlayClickListener(NoteDetailsActivity activity,
                                  String id,
                                  String voiceUrl, ImageView iconView) {
        this.activity = activity;
        this.voiceUrl = voiceUrl;
        this.noteId = id;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {
        LogUtils.e("\nlayout tag: " + v.getTag()
                + "\nnote.id: " + noteId);
        // The tapped view's tag must equal this listener's note id; a missing or different tag
        // makes the tap do nothing.
        if (v.getTag() == null || !v.getTag().equals(noteId)) {
            return;
        }
        // Only HTTP URLs are played; any other value shows an error toast that includes the URL.
        if (noteId != null && AudioPlayer.isHttpUrl(voiceUrl)) {
            String url = HztApp.helper.getCurrentUrl();
            // The player's current url is compared with the note id, the same id passed to play
            // below, so tapping the clip that is already loaded resets the player and records
            // state 3 instead of restarting it.
            if (url != null && noteId.equals(url)) {
                if (HztApp.helper.isPlaying()) {
                    HztApp.helper.reset();
                }
                this.activity.setReplyTarget(3, 0, noteId);
            } else {
                LogUtils.e("timeline voice url:" + voiceUrl);
                // The callback gets this listener so it can reach the icon, the note id and the
                // screen.
                HztApp.helper.play(BaseActivity.currentActivity, voiceUrl, false,
                        noteId, new VoicePlayCallbackImpl(this));
            }
        } else {
            BaseActivity.currentActivity.toast.show("播放出错: 数据格式错误(" + voiceUrl + ")", Toast.LENGTH_SHORT);
        }
    }
}
