/*
 * Reacts to playback events for a note's voice clip started by VoicePlayClickListener, updating
 * the note screen's reply target state and the clip's icon. Start and completion touch the icon
 * only while the screen's replyTarget still equals this clip's note id, so events for a clip that
 * is no longer current leave the views alone.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.PlayerCallback;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class VoicePlayCallbackImpl implements PlayerCallback {
    final VoicePlayClickListener owner;

    VoicePlayCallbackImpl(VoicePlayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPreparing() {
        // Before playback begins, setReplyTarget is called with 1 for this note id.
        this.owner.activity.setReplyTarget(1, 0, this.owner.noteId);
    }

    @Override
    public void onStarted() {
        if(owner.noteId.equals(this.owner.activity.replyTarget)) {
            this.owner.iconView.setImageResource(R.drawable.voice_from_icon);
            // The voice_from_icon drawable must be an AnimationDrawable for this cast to succeed.
            AnimationDrawable voiceAnimation =
                    (AnimationDrawable)this.owner.iconView.getDrawable();
            voiceAnimation.start();
        }
    }

    @Override
    public void onCompleted() {
        if(owner.noteId.equals(this.owner.activity.replyTarget)) {
            this.owner.iconView.clearAnimation();
            this.owner.iconView.setImageDrawable(BaseActivity.currentActivity.getResources().getDrawable(R.drawable.jin_icon));
            // After the icon is reset, setReplyTarget is called with 3, the same call the click
            // listener makes when it stops playback.
            this.owner.activity.setReplyTarget(3, 0, this.owner.noteId);
        }
    }

    @Override
    public void onError() {
        BaseActivity.currentActivity.toast.show("播放出错", Toast.LENGTH_SHORT);
    }
}
