/*
 * Shows a countdown and a play or stop icon for a clip of known length each time a player reports
 * a state change through StateChangeListener. While playing, the text counts down the whole
 * seconds left; when stopped, it shows the full length with the stopped icon.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.StateChangeListener;

public class DurationViewUpdater implements StateChangeListener {
    private int totalSeconds;
    private TextView timeText;
    private ImageView iconView;
    private int playingIconRes;
    private int stoppedIconRes;

    public DurationViewUpdater(TextView timeText, ImageView iconView, int totalSeconds, int stoppedIconRes, int playingIconRes) {
        this.totalSeconds = totalSeconds;
        this.timeText = timeText;
        this.iconView = iconView;
        this.playingIconRes = playingIconRes;
        this.stoppedIconRes = stoppedIconRes;
    }

    @Override
    public void onStateChanged(boolean playing, long elapsedMillis) {
        long remainingSeconds;
        if(playing) {
            this.iconView.setImageResource(this.playingIconRes);
            // Integer division drops the partial second. With totalSeconds 30 and elapsedMillis
            // 12500, the result is 30 - 12 = 18, shown as 18''.
            remainingSeconds = (long)this.totalSeconds - elapsedMillis / 1000L;
            this.timeText.setText(remainingSeconds + "\'\'");
        } else {
            this.iconView.setImageResource(this.stoppedIconRes);
            this.timeText.setText("" + this.totalSeconds + "\'\'");
        }

    }
}
