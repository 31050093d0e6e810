/*
 * A slide-up overlay that plays one audio clip at a time with Android's MediaPlayer, first
 * downloading an http address that AudioCache has no local file for. Every transition goes through
 * setState, and the state field decides which MediaPlayer call comes next: EMPTY, IDLE or ERROR
 * need a data source, INITIALIZED needs prepareAsync, and PREPARED, PAUSED or COMPLETED can start.
 * Small listener classes in the package call back into its package-private methods for clicks,
 * touches, call interruptions and download progress. stop() releases the MediaPlayer, and the next
 * play builds a fresh one.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.KMediaController;
import com.torlaren.minhang.Tool.CTMViews.RoundProgressBar;
import com.torlaren.minhang.Tool.CTMViews.StateChangeListener;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.PlayerState;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.SignedRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.IOException;

public class AudioPlayerView extends RelativeLayout {
    Context context;
    BaseActivity activity;
    View loadingView;
    KMediaController mediaController;
    MediaPlayer mediaPlayer;
    /**
     * Mirrors the MediaPlayer lifecycle; change it only through setState so the listeners hear of
     * EMPTY, IDLE, ERROR and COMPLETED.
     */
    PlayerState state = PlayerState.EMPTY;
    /**
     * What MediaPlayer is given: the cached file for an http address, otherwise the address
     * itself.
     */
    String localPath;
    String url;
    RoundProgressBar progressBar;
    /**
     * Download thread started by downloadAndPlay; stop interrupts it only while the loading view
     * is showing.
     */
    TaskThread loadTask;

    private RelativeLayout panel;
    private ImageView stopButton;
    private PlayerControlsAdapter mediaPlayerControl;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * One instance per view, so the object passed to listen with LISTEN_CALL_STATE is the same one
     * later passed with LISTEN_NONE to unregister.
     */
    private PhoneStateListener phoneStateListener = new AudioPhoneStateListener(this);
    private StateChangeListener playStateListener;
    private MediaPlayerListener playerListener;
    int duration;
    int position;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Returns true for anything not starting with "http", and callers play such values directly;
     * the http addresses are the ones looked up in AudioCache.
     */
    private boolean isRemoteUrl(String url) {
        return !url.startsWith("http");
    }

    public void play(BaseActivity activity, String url) {
        playUrl(activity, url, true);
    }

    public void playUrl(BaseActivity activity, String url, boolean animated) {
        // A null or empty address is ignored, leaving the view and any current playback untouched.
        if (url == null || url.length() <= 0) {
            return;
        }

        this.activity = activity;
        mediaController.clearDisplay();

        this.url = url;
        setVisibility(VISIBLE);
        // For an http address the cache picks the view: a miss shows the loading ring, a hit shows
        // the controls; the download itself is started only from prepareAndPlay.
        if (!isRemoteUrl(this.url)) {
            localPath = AudioCache.getInstance().findLocalFile(this.url);
            if (localPath == null) {
                showLoading();
            } else {
                showPlayer();
            }
        } else {
            localPath = this.url;
            showPlayer();
        }

        // Focus is taken so onKeyDown receives the back key, which stops playback.
        requestFocus();

        // With animation, this method starts no playback itself; only the non-animated path calls
        // prepareAndPlay directly.
        if (animated) {
            panel.startAnimation(showAnimation);
        } else {
            prepareAndPlay();
        }
    }

    final void prepareAndPlay() {
        // The cache is checked again here, so a file cached after playUrl ran is played without a
        // download; on a miss the method returns after starting the download.
        if (!isRemoteUrl(url)) {
            localPath = AudioCache.getInstance().findLocalFile(url);
            if (localPath == null) {
                downloadAndPlay(url);
                return;
            }
        } else {
            localPath = url;
        }
        // Dispatches on state: a fresh player gets a data source and is prepared, while a paused
        // or completed one is simply started.
        resumePlayback();
    }

    public void stop() {

        // The download is interrupted only while the loading view is up and the task is alive and
        // unfinished; clearing loadTask keeps a later stop from interrupting it again.
        if (loadingView.getVisibility() == View.VISIBLE && loadTask != null && loadTask.isAlive() && !loadTask.isFinished()) {
            loadTask.interrupt();
            loadTask = null;
        }

        // The player is released before the listener is cleared, so setState(EMPTY) still sends a
        // final not-playing callback to the current listener.
        releasePlayer();
        setPlayStateChangeListener(null);
        mediaController.setOnStateChangeListener(null);
        activity = null;
        panel.startAnimation(hideAnimation);
    }

    public void setPlayStateChangeListener(StateChangeListener listener) {
        playStateListener = listener;
        // The controller shares this listener, so passing null detaches it from both.
        mediaController.setOnStateChangeListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back stops playback and is consumed; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stop();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void initViews() {
        // Focusable in touch mode, so the requestFocus in playUrl works after touch input and the
        // back key reaches onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        playerListener = new MediaPlayerListener(this);
        mediaPlayerControl = new PlayerControlsAdapter(this);
        // Inflating with this as the root attaches the layout directly to this view, so the
        // lookups below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_ktablet_player, this);
        panel = (RelativeLayout) view.findViewById(R.id.panel);
        loadingView = view.findViewById(R.id.container_loading);
        mediaController = (KMediaController) view.findViewById(R.id.ktv_controller);
        mediaController.setMediaPlayer(mediaPlayerControl);
        stopButton = (ImageView) view.findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(new AudioPlayerClickListener(this));
        setOnTouchListener(new AudioPlayerTouchListener(this));
        progressBar = (RoundProgressBar) view.findViewById(R.id.ktv_loading);
        // Stays hidden until playUrl makes it visible.
        setVisibility(GONE);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down_out);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    private void showLoading() {
        mediaController.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        // The ring restarts at zero for each download and AudioProgressListener advances it from
        // there.
        progressBar.setProgress(0);
    }

    private void showPlayer() {
        mediaController.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    private void downloadAndPlay(String url) {
        showLoading();
        SignedRequest request = new SignedRequest(url, new AudioProgressListener(this));
        // The returned thread is kept so stop can interrupt a download that has not finished.
        loadTask = TaskUtils.start(request, new PlaybackCallback(this));
    }

    /**
     * Runs playUrl again without the show animation, which makes it call prepareAndPlay directly
     * for the stored address and activity.
     */
    final void reloadWithoutAnimation() {
        showPlayer();
        playUrl(activity, url, false);
    }

    final void prepareDataSource(String localPath) {
        // resetPlayer leaves the state IDLE, and a MediaPlayer accepts setDataSource only while
        // idle.
        resetPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse(localPath));
            setState(PlayerState.INITIALIZED);
        } catch (IOException e) {
            Toast.makeText(context, R.string.player_audio_error, Toast.LENGTH_LONG).show();
            releasePlayer();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Toast.makeText(context, R.string.player_audio_error, Toast.LENGTH_LONG).show();
            releasePlayer();
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.player_audio_error, Toast.LENGTH_LONG).show();
            releasePlayer();
        }
    }

    final void prepareAsync() {
        // Acts only right after a data source was set and ignores the call in any other state; the
        // prepared callback goes to playerListener.
        if (state == PlayerState.INITIALIZED) {
            try {
                mediaPlayer.prepareAsync();
                setState(PlayerState.PREPARING);
            } catch (IllegalStateException e) {
                Toast.makeText(context, R.string.player_audio_error, Toast.LENGTH_LONG).show();
                releasePlayer();
                CrashReporter.reportUmError(e);
            }
        }
    }

    private void releasePlayer() {
        LogUtils.d("Player released");
        // The null check makes a second release do nothing; nulling the field makes resetPlayer
        // build a new MediaPlayer next time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Call listening ends with the player, so a later idle call state cannot restart playback
        // that was released.
        unregisterPhoneListener();
        setState(PlayerState.EMPTY);
    }

    final void pausePlayer() {
        LogUtils.d("Player pausing");
        // Only a started player is paused; every other state is left as it is.
        if (mediaPlayer != null && state == PlayerState.STARTED) {
            try {
                mediaPlayer.pause();
                setState(PlayerState.PAUSED);
            } catch (IllegalStateException e) {
                Toast.makeText(context, R.string.player_audio_error, Toast.LENGTH_LONG).show();
                releasePlayer();
                CrashReporter.reportUmError(e);
            }
        }
    }

    final void startPlayer() {
        LogUtils.d("Player starting");
        if (mediaPlayer != null && (state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.COMPLETED)) {
            try {
                // Call listening starts just before playback, so an incoming call during playback
                // pauses it.
                registerPhoneListener();
                mediaPlayer.start();
                HztApp.mainHandler.postDelayed(new PlaybackTask(this), 100L);
                setState(PlayerState.STARTED);
            } catch (IllegalStateException e) {
                Toast.makeText(context, R.string.player_audio_error, Toast.LENGTH_LONG).show();
                releasePlayer();
                CrashReporter.reportUmError(e);
            }
        }
    }

    final void resumePlayback() {
        // Example: after stop the state is EMPTY, so with localPath set this runs setDataSource
        // and then prepareAsync, while a PAUSED player goes straight to startPlayer.
        if (state == PlayerState.EMPTY || state == PlayerState.IDLE || state == PlayerState.ERROR) {
            // Without a path nothing happens; localPath stays null after a cache miss until
            // something sets it again.
            if (localPath != null) {
                prepareDataSource(localPath);
                prepareAsync();
            }
        } else if (state == PlayerState.INITIALIZED) {
            prepareAsync();
        } else if (state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.COMPLETED || state == PlayerState.PREPARING) {
            startPlayer();
        }
    }

    private void resetPlayer() {
        // A new MediaPlayer wired to playerListener is built when none exists or the state is
        // EMPTY or ERROR; otherwise reset returns the existing one to idle and it keeps its
        // listeners.
        if (mediaPlayer == null || state == PlayerState.EMPTY || state == PlayerState.ERROR) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(playerListener);
            mediaPlayer.setOnBufferingUpdateListener(playerListener);
            mediaPlayer.setOnCompletionListener(playerListener);
            mediaPlayer.setOnErrorListener(playerListener);
            mediaPlayer.setOnInfoListener(playerListener);
            mediaPlayer.setOnSeekCompleteListener(playerListener);
        } else {
            mediaPlayer.reset();
        }
        setState(PlayerState.IDLE);
    }

    /**
     * An IllegalStateException from seeking is handled like the other player errors: a toast, a
     * release and a report.
     */
    void seekTo(int offset) {
        LogUtils.d("Player seek: " + offset);
        try {
            mediaPlayer.seekTo(offset);
        } catch (IllegalStateException e) {
            Toast.makeText(context, R.string.player_audio_error, Toast.LENGTH_LONG).show();
            releasePlayer();
            CrashReporter.reportUmError(e);
        }
    }

    /**
     * A short toast, unlike the long player_audio_error toasts shown when a player call fails.
     */
    final void showErrorToast() {
        Toast.makeText(context, R.string.player_video_error, Toast.LENGTH_SHORT).show();
    }

    final void setState(PlayerState state) {
        this.state = state;
        // Only COMPLETED, EMPTY, IDLE and ERROR notify the listener, always with false and 0;
        // PREPARING, PREPARED, STARTED and PAUSED change only the field.
        switch (this.state) {
            case COMPLETED:
                mediaController.show();
                // falls through: a completed track also reports "not playing"
            case EMPTY:
            case IDLE:
            case ERROR:
                if (playStateListener != null) {
                    playStateListener.onStateChanged(false, 0L);
                }
                break;
            default:
                break;
        }
    }

    private void registerPhoneListener() {
        // Listening for call state can throw SecurityException without READ_PHONE_STATE
        // permission; it is logged and playback goes on without call handling.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            LogUtils.e("Can not require READ_PHONE_STATE permission.");
        }
    }

    /**
     * Unregisters by passing the same listener object again with LISTEN_NONE.
     */
    private void unregisterPhoneListener() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (SecurityException e) {
            LogUtils.e("Can not require READ_PHONE_STATE permission.");
        }
    }
}
