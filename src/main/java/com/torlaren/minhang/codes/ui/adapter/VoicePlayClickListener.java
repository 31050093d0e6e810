/*
 * Starts or stops a note's voice clip when its view is clicked. The click is ignored unless the
 * view's tag equals the note id. A null note id, or a URL that is neither an http URL nor a
 * storage path, gets a short toast instead. When the shared player reports this note id as its
 * current URL, the player is reset; otherwise it plays the URL with a VoicePlayCallback that
 * animates the icon.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torlaren.minhang.Tool.util.AudioPlayer;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.logger.LogUtils;

class VoicePlayClickListener implements View.OnClickListener {
    final NoteStreamAdapter owner;
    private String voiceUrl;
    String noteId;
    ImageView voiceIcon;

    public VoicePlayClickListener(NoteStreamAdapter owner, String noteId, String voiceUrl, ImageView voiceIcon) {
        this.owner = owner;
        this.voiceUrl = voiceUrl;
        this.noteId = noteId;
        this.voiceIcon = voiceIcon;
    }

    @Override
    public void onClick(View view) {
        LogUtils.e("\nlayout tag: " + view.getTag() + "\nnote.id: " + this.noteId);
        if(view.getTag() != null && view.getTag().equals(this.noteId)) {
            if(this.noteId == null || !AudioPlayer.isHttpUrl(this.voiceUrl) && !AudioPlayer.isStoragePath(this.voiceUrl)) {
                this.owner.activity.toast.show("", Toast.LENGTH_SHORT);
            } else {
                String currentUrl = HztApp.helper.getCurrentUrl();
                // A second click on a note that the player reports as current resets playback
                // instead of starting it again.
                if(currentUrl != null && this.noteId.equals(currentUrl)) {
                    if(HztApp.helper.isPlaying()) {
                    }

                    HztApp.helper.reset();
                } else {
                    LogUtils.e("timeline voice url:" + this.voiceUrl);
                    // The note id is passed along with the URL, and the callback keeps this
                    // listener to reach the icon and the owner adapter.
                    HztApp.helper.play(this.owner.activity, this.voiceUrl, false, this.noteId, new VoicePlayCallback(this));
                }
            }
        }

    }
}
