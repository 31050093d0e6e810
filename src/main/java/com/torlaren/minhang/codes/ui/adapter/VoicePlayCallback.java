/*
 * Reacts to playback events for one note's voice clip. Preparing sets the owner adapter's mode to
 * 1 for this note. Starting begins the icon's frame animation. Completion restores the static icon
 * and sets mode 3. An error shows a short toast. Starting and completion touch the icon only when
 * the owner's modeArg equals this note's id.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.PlayerCallback;

class VoicePlayCallback implements PlayerCallback {
    final VoicePlayClickListener holder;

    VoicePlayCallback(VoicePlayClickListener listener) {
        this.holder = listener;
    }

    @Override
    public void onPreparing() {
        this.holder.owner.setMode(1, 0, this.holder.noteId);
    }

    @Override
    public void onStarted() {
        if(this.holder.noteId.equals(this.holder.owner.modeArg)) {
            // The newly set drawable must be an AnimationDrawable for the cast below to succeed.
            this.holder.voiceIcon.setImageResource(R.drawable.drawable_7f020055);
            ((AnimationDrawable) this.holder.voiceIcon.getDrawable()).start();
        }

    }

    @Override
    public void onCompleted() {
        if(this.holder.noteId.equals(this.holder.owner.modeArg)) {
            this.holder.voiceIcon.clearAnimation();
            this.holder.voiceIcon.setImageDrawable(this.holder.owner.activity.getResources().getDrawable(R.drawable.drawable_7f020a47));
            this.holder.owner.setMode(3, 0, this.holder.noteId);
        }

    }

    @Override
    public void onError() {
        this.holder.owner.activity.toast.show("", Toast.LENGTH_SHORT);
    }
}
