/*
 * Switches an icon and a seconds label for a voice clip whenever the StateChangeListener reports a
 * play state.
 */
package com.torlaren.minhang.Tool.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.StateChangeListener;

public class CountdownView implements StateChangeListener {
    private int totalSeconds;
    private int idleIconRes;
    private int playingIconRes;
    private TextView timeView;
    private ImageView iconView;

    @Override
    public void onStateChanged(boolean playing, long timeout) {
        if (playing) {
            iconView.setImageResource(playingIconRes);
            // Integer division drops the remainder of timeout / 1000, so totalSeconds 10 with
            // timeout 3500 shows 7''.
            long seconds = totalSeconds - timeout / 1000;
            timeView.setText(seconds + "''");
        } else {
            iconView.setImageResource(idleIconRes);
            timeView.setText(totalSeconds + "''");
        }
    }
}
