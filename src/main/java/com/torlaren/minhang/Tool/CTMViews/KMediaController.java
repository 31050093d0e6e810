package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * A LinearLayout that inflates the player controls into itself and drives them from a
 * MediaPlayerControl. Message 2 is sent on every show and removed on hide or when the player is
 * cleared. Message 1 is the delayed hide.
 */
public final class KMediaController extends LinearLayout {

    MediaPlayerControl mediaPlayer;
    private Context context;
    private View controllerView;
    private ImageButton playPauseButton;
    private ImageButton forwardButton;
    private ImageButton rewindButton;
    private SeekBar seekBar;
    private TextView durationView;
    private Drawable pauseDrawable;
    private Drawable playDrawable;
    TextView positionView;
    boolean showing;
    boolean seeking;
    StringBuilder formatBuilder;
    Formatter formatter;

    private ImageButton nextButton;
    private ImageButton prevButton;
    /// The flag for displaying Rewind/Forward button or not.
    private boolean fwdRewSupported = false;
    /// The flag for displaying Next/Prev button or not.
    private boolean nextPrevSupported = true;
    /// The handler
    Handler handler = new MediaHandler(KMediaController.this);

    /**
     * handle the SeekBar.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekListener(
            KMediaController.this);

    /**
     * binded to the rewind button on the media controller
     */
    private View.OnClickListener rewindListener = new RewindClickListener(
            KMediaController.this);

    /**
     * binded to the forward button on the media controller.
     */
    private View.OnClickListener forwardListener = new ForwardClickListener(
            KMediaController.this);

    /**
     * Binded to the play/pause button on the media controller, in charge of
     * responding to the user click on the button.
     */
    private View.OnClickListener playPauseListener = new PlayClickListener(
            KMediaController.this);

    /// The listener of the Next button
    private View.OnClickListener nextListener;
    /// The listener of the Prev button
    private View.OnClickListener prevListener;

    public KMediaController(Context context) {
        this(context, null);
    }

    public KMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.KMediaController);
            // Forward/rewind defaults to false and next/prev to true. These must be read before
            // inflateControls, because findViews uses both flags and the play drawable.
            fwdRewSupported = a.getBoolean(R.styleable.KMediaController_kmcFwdRewSupported, false);
            nextPrevSupported = a.getBoolean(R.styleable.KMediaController_kmcNextPrevSupported, true);
            pauseDrawable = a.getDrawable(R.styleable.KMediaController_kmcPauseDrawable);
            playDrawable = a.getDrawable(R.styleable.KMediaController_kmcPlayDrawable);
            a.recycle();
        } else {
            fwdRewSupported = false;
            nextPrevSupported = true;
        }
        inflateControls();
    }

    private StateChangeListener stateChangeListener;

    /**
     * Null clears the player and resets showing without changing visibility, so the next show
     * repeats the first-show steps.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        if (player != null) {
            this.mediaPlayer = player;
            updatePlayPauseButton();
            updateEnabledState();
        } else {
            this.mediaPlayer = null;
            this.showing = false;
            this.handler.removeMessages(2);
        }
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
        this.nextListener = next;
        this.prevListener = prev;
        updateNextPrevButtons();
    }

    /**
     * Create the view: inflate the controller layout, and then find the
     * individual controls for later processing.
     *
     * @return The view inflated.
     */

    protected View inflateControls() {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this controller as root, so the controls become its children.
        controllerView = inflate.inflate(R.layout.custom_media_controller, this);
        findViews(controllerView);
        return controllerView;
    }

    /**
     * The public method indicating the support of Rewind/Forward button, when
     * Rewind/forward button is NOT supported, i.e. the parameter is false, we
     * set their visibilities to GONE. This overrides the setting in the XML
     * file.
     *
     * @param supported true if Rewind/forward button is supported.
     */
    public void setFwdRewSupported(boolean supported) {
        this.fwdRewSupported = supported;
        if (!this.fwdRewSupported) {
            rewindButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
        } else {
            rewindButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
            rewindButton.setOnClickListener(rewindListener);
            forwardButton.setOnClickListener(forwardListener);
        }
    }

    /**
     * The public method indicating the support of the prev/next buttons. It
     * only stores the flag, which overrides the setting in the XML file.
     *
     * @param supported true if Next/ Prev button is supported.
     */
    public void setNextPrevSupported(boolean supported) {
        this.nextPrevSupported = supported;
    }

    /**
     * Find and bind the views
     *
     * @param root Parent view
     */
    private void findViews(View root) {
        playPauseButton = (ImageButton) root
                .findViewById(R.id.media_controller_play);
        if (playPauseButton != null) {
            if (playDrawable != null) {
                playPauseButton.setImageDrawable(playDrawable);
            }
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
            // Stays disabled until updateEnabledState sees a player that can pause.
            playPauseButton.setEnabled(false);
        }

        forwardButton = (ImageButton) root
                .findViewById(R.id.media_controller_fastfwd);
        if (forwardButton != null) {
            if (!fwdRewSupported) {
                forwardButton.setVisibility(View.GONE);
            } else {
                forwardButton.setVisibility(View.VISIBLE);
                forwardButton.setOnClickListener(forwardListener);
                forwardButton.setEnabled(false);
            }
        }
        rewindButton = (ImageButton) root
                .findViewById(R.id.media_controller_rew);
        if (rewindButton != null) {
            if (!fwdRewSupported) {
                rewindButton.setVisibility(View.GONE);
            } else {
                rewindButton.setVisibility(View.VISIBLE);
                rewindButton.setOnClickListener(rewindListener);
                rewindButton.setEnabled(false);
            }
        }
        // hideNextPrev is still false here, so both buttons are hidden and disabled.
        // updateNextPrevButtons at the end then reapplies visibility from nextPrevSupported.
        nextButton = (ImageButton) root.findViewById(R.id.media_controller_next);
        if (nextButton != null && !hideNextPrev) {
            nextButton.setVisibility(View.GONE);
            nextButton.setEnabled(false);
        }
        prevButton = (ImageButton) root.findViewById(R.id.media_controller_prev);
        if (prevButton != null && !hideNextPrev) {
            prevButton.setVisibility(View.GONE);
            prevButton.setEnabled(false);
        }

        seekBar = (SeekBar) root.findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            seekBar.setEnabled(false);
            // A max of 1000 means progress is kept in tenths of a percent; see updateProgress.
            seekBar.setMax(1000);
        }

        durationView = (TextView) root.findViewById(R.id.time);
        positionView = (TextView) root.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        if (durationView != null)
            durationView.setText(formatTime(0));
        if (positionView != null)
            positionView.setText(formatTime(0));

        this.updateNextPrevButtons();
    }

    /**
     * Show the controller on screen until hide() is called.
     */
    public void show() {
        showWithTimeout(0);
    }

    private boolean hideNextPrev = false;

    /**
     * Disable pause or seek buttons if the stream cannot be paused or seeked.
     */
    private void updateEnabledState() {
        if (mediaPlayer == null) {
            return;
        }
        // If a player class lacks one of these methods at runtime, an IncompatibleClassChangeError
        // subtype is thrown. Buttons updated before it keep their new state, and the rest keep
        // their old one.
        try {
            if (playPauseButton != null) {
                playPauseButton.setEnabled(mediaPlayer.canPause());
            }
            if (nextButton != null) {
                // Next and prev need both a listener and a player that reports a neighbouring
                // item.
                nextButton.setEnabled(nextListener != null
                        && mediaPlayer.hasNext());
            }
            if (prevButton != null) {
                prevButton.setEnabled(prevListener != null
                        && mediaPlayer.hasPrevious());
            }
            if (seekBar != null) {
                seekBar.setEnabled(mediaPlayer.canSeek());
            }
            if (rewindButton != null) {
                rewindButton.setEnabled(mediaPlayer.canSeekBackward());
            }
            if (forwardButton != null) {
                forwardButton.setEnabled(mediaPlayer.canSeekForward());
            }
        } catch (IncompatibleClassChangeError ex) {
            // Leave the buttons as they are
        }
    }

    /**
     * Show the controller on screen. It will go away automatically after
     * 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show the controller
     *                until hide() is called.
     */
    public void showWithTimeout(int timeout) {
        // The first-show steps run only when hidden. Later calls only refresh the buttons and send
        // message 2 again.
        if (!showing) {
            updateProgress();
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            updateEnabledState();
            setVisibility(View.VISIBLE);
            showing = true;
        }
        updatePlayPauseButton();
        updateEnabledState();
        handler.sendEmptyMessage(2);

        // Schedule hiding the controller after the timeout
        Message msg = this.handler.obtainMessage(1);
        // A timeout of 0 neither schedules nor cancels a hide. A nonzero timeout replaces any
        // pending hide.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Hide the controller
     */
    public void hide() {
        if (showing) {
            try {
                handler.removeMessages(2);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            setVisibility(View.GONE);
            showing = false;
        }
    }

    /**
     * Format the time string
     *
     * @param timeMs The time in ms
     * @return The formatted string of the time
     */
    final String formatTime(int timeMs) {
        // Milliseconds are truncated. For example, 3725000 ms gives 3725 s, shown as "1:02:05",
        // and 65000 ms gives "01:05". Hours are not wrapped.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to formatBuilder, so it is cleared before each call to hold only one
        // time.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Update the progress bar and texts of time
     *
     * @return The current position, or 0 if not updated
     */
    final int updateProgress() {
        int position = 0;
        // While the user is dragging the seek bar, nothing is updated and 0 is returned.
        if (mediaPlayer != null && !seeking) {
            position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (this.seekBar != null) {
                if (duration > 0) {
                    // The long keeps 1000 * position from overflowing int once position passes
                    // about 35 minutes. For example, 90000 of 360000 ms gives 250. A duration of 0
                    // or less leaves the progress unchanged.
                    long progress = 1000L * position / duration;
                    seekBar.setProgress((int)progress);
                }

                final int bufferPercentage = mediaPlayer.getBufferPercentage();
                // The buffer percentage (0-100) is scaled to the 0-1000 range of the bar.
                seekBar.setSecondaryProgress(bufferPercentage * 10);
                // The listener is notified only when a seek bar exists.
                if (this.stateChangeListener != null)
                    stateChangeListener.onStateChanged(mediaPlayer.isPlaying(),
                            position);
            }

            if (durationView != null) {
                durationView.setText(formatTime(duration));
            }
            if (positionView != null) {
                positionView.setText(formatTime(position));
            }
        }
        return position;
    }

    /**
     * Change the icon of the button according to the state of the Player: when
     * it is playing, the icon should be the pause one, otherwise, the icon
     * should be the play one.
     */
    final void updatePlayPauseButton() {
        if (controllerView == null || playPauseButton == null
                || mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            if (pauseDrawable != null) {
                playPauseButton.setImageDrawable(pauseDrawable);
            } else {
                // Fallback icons are used when the XML gives no pause or play drawable.
                playPauseButton.setImageResource(R.drawable.drawable_7f0206c4);
            }
        } else {
            if (playDrawable != null) {
                playPauseButton.setImageDrawable(playDrawable);
            } else {
                playPauseButton.setImageResource(R.drawable.drawable_7f0206ca);
            }
        }

        if (stateChangeListener != null) {
            stateChangeListener
                    .onStateChanged(mediaPlayer.isPlaying(),
                            mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Control of Play/Pause button when the user is clicking.
     */
    final void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePlayPauseButton();
        }
    }

    /**
     * Forward/rewind and next/prev are hidden whenever unsupported. updateEnabledState runs
     * afterwards and, when a player is set, resets the enabled flags from the player's
     * capabilities, regardless of the enabled argument.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (forwardButton != null) {
            if (!fwdRewSupported) {
                forwardButton.setVisibility(View.GONE);
            } else {
                forwardButton.setVisibility(View.VISIBLE);
                forwardButton.setEnabled(enabled);
            }
        }
        if (rewindButton != null) {
            if (!fwdRewSupported) {
                rewindButton.setVisibility(View.GONE);
            } else {
                rewindButton.setVisibility(View.VISIBLE);
                rewindButton.setEnabled(enabled);
            }
        }
        if (nextButton != null) {
            if (!nextPrevSupported) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(enabled && nextListener != null && mediaPlayer != null && mediaPlayer.hasNext());
            }
        }
        if (prevButton != null) {
            if (!nextPrevSupported) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setEnabled(enabled && prevListener != null && mediaPlayer != null && mediaPlayer.hasPrevious());
            }
        }

        if (seekBar != null) {
            seekBar.setEnabled(enabled && mediaPlayer != null && mediaPlayer.canSeek());
        }

        updateEnabledState();

        super.setEnabled(enabled);
    }

    /**
     * Unlike the other methods, this one does not check the views for null, so the layout must
     * provide the seek bar and both time views.
     */
    public void clearDisplay() {
        handler.removeMessages(2);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        durationView.setText("00:00");
        positionView.setText("00:00");
        this.updatePlayPauseButton();
        this.updateEnabledState();
    }

    public void refresh() {
        updatePlayPauseButton();
        updateEnabledState();
        updateProgress();
    }

    /**
     * show already sends message 2, so this sends it a second time, after the refresh.
     */
    public void showAndRefresh() {
        show();
        refresh();
        handler.sendEmptyMessage(2);
    }

    public void setInitializing(boolean initializing) {
        // This requires the play button to be present in the layout.
        playPauseButton.setEnabled(!initializing);
    }

    public void setPrevButtonEnabled(boolean enabled) {
        if (this.prevButton != null) {
            // The argument can only narrow the state; the listener and the player's hasPrevious
            // must still allow it.
            prevButton.setEnabled(enabled && prevListener != null && mediaPlayer != null && mediaPlayer.hasPrevious());
        }
    }

    public void setNextButtonEnabled(boolean enabled) {
        if (this.nextButton != null) {
            nextButton.setEnabled(enabled && nextListener != null && mediaPlayer != null && mediaPlayer.hasNext());
        }
    }

    /**
     * Update next/prev buttons <br/>
     * If next and prev buttons are supported, the visibility is VISIBLE, otherwise GONE.
     */
    private void updateNextPrevButtons() {
        if (nextButton != null) {
            if (!nextPrevSupported) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                // The click listeners are bound here, so a listener assigned later takes effect
                // only when this runs again.
                nextButton.setOnClickListener(this.nextListener);
                nextButton.setEnabled(nextListener != null && mediaPlayer != null && mediaPlayer.hasNext());
            }
        }
        if (prevButton != null) {
            if (!nextPrevSupported) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setOnClickListener(this.prevListener);
                prevButton.setEnabled(prevListener != null && mediaPlayer != null && mediaPlayer.hasPrevious());
            }
        }
    }

}
