/*
 * Plays one video on a SurfaceView beneath a cover image and a play button. The source is either a
 * local file given directly or a remote URL that VideoCache maps to a cached local file; a cache
 * miss starts a download instead of playback. onCreate reads the intent extras and loads the
 * cover, onResume registers the surface callback, and surfaceCreated either starts playback or
 * shows the overlay, depending on playImmediately. playVideo builds a MediaPlayer and prepares it
 * asynchronously; onPrepared and onVideoSizeChanged both lead to startIfReady. playerState gates
 * pausing and starting. Pausing the activity, destroying the surface, completion and errors all
 * release the player.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.request.DownloadRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.logger.LogUtils;

public class StreamingMediaPlayActivity extends BaseActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		GestureDetector.OnGestureListener, SurfaceHolder.Callback {
	// States

	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_PAUSED = 3;
	/**
	 * STATE_ERROR is the only negative state. isPlayable rejects ERROR, IDLE and PREPARING, so
	 * only PLAYING and PAUSED allow a pause or start.
	 */
	private static final int STATE_ERROR = -1;

	/**
	 * Dialog id that onCreateDialog answers with the cover selector list.
	 */
	private static final int DIALOG_SELECT = 8;

	/**
	 * When useLocalFile is set this is the file path itself; otherwise it is the key used to look
	 * up and delete the cached copy.
	 */
	String videoUrl;
	private String videoPicUrl;
	/**
	 * Read in surfaceCreated: true starts playback as soon as the surface exists, false shows the
	 * cover and play button.
	 */
	private boolean playImmediately;
	private boolean useLocalFile;

	private ImageView coverImage;
	private ImageView playButton;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private GestureDetector gestureDetector;
	private MediaPlayer mediaPlayer;

	/**
	 * Set to PREPARING before prepareAsync, PLAYING after start, PAUSED after pause, ERROR in
	 * onError and IDLE on completion. resetState leaves it unchanged.
	 */
	int playerState = STATE_IDLE;
	/**
	 * Records whether the long-press menu actually paused playback.
	 */
	boolean wasPlayingBeforeMenu = false;

	/**
	 * videoWidth and videoHeight first hold the reported video size, then the fitted size applied
	 * to the surface; resetState zeroes both.
	 */
	private int videoWidth;

	private int videoHeight;

	/**
	 * Set only in onPrepared and cleared by resetState, so a size change starts playback only
	 * after preparation has finished.
	 */
	private boolean prepared = false;

	final VideoCache cacheManager = VideoCache.getInstance();

	/**
	 * Used only in log and crash-report text in this class.
	 */
	VideoSource mediaType = VideoSource.LOCAL_DATA;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_streaming_player);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoUrl = extras.getString("com.torlaren.minhang.streaming_activity.video_url");
			videoPicUrl = extras.getString("com.torlaren.minhang.streaming_activity.video_pic_url");
			playImmediately = extras.getBoolean(
					"com.torlaren.minhang.streaming_activity.play_immediately", false);
			useLocalFile = extras.getBoolean(
					"com.torlaren.minhang.streaming_activity.use_local_file", false);
			LogUtils.d(videoUrl);
		}
		// A missing or empty URL closes the screen at once, without building any views.
		if (videoUrl != null && videoUrl.length() > 0) {
			gestureDetector = new GestureDetector(this);
			// coverview初始化
			playButton = (ImageView) findViewById(R.id.play_button);
			playButton.setOnClickListener(new StreamingPlayButtonListener(this));
			coverImage = (ImageView) findViewById(R.id.cover_image);
			// For local files the cover path is derived from the video path in the image cache at
			// MEDIUM size, and only on Gingerbread or later; otherwise the cover stays as laid
			// out.
			if (useLocalFile) {
				if (AppInfo.hasGingerbread()) {
					videoPicUrl = DownloadedImageCache.getImageDirName()
							.getFilePath(videoUrl, ImageSize.MEDIUM);
					ImageLoader.display(DownloadedImageCache.getImageDirName(),
							videoPicUrl, ImageSize.MEDIUM,
							coverImage, this);
				}
			} else {
				ImageLoader.display(DownloadedImageCache.getImageDirName(),
						videoPicUrl, ImageSize.ORIGINAL,
						coverImage, this);
			}
			surfaceView = (SurfaceView) findViewById(R.id.surface_player);
			mediaType = VideoSource.LOCAL_DATA;
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here means surfaceCreated runs whenever the surface is (re)created after the
		// activity comes back.
		setupSurface();
	};

	@Override
	protected void onPause() {
		super.onPause();
		// 暂停播放
		releasePlayer();
		// The player is released, not paused, so coming back restarts from the beginning when
		// surfaceCreated fires again.
		resetState();
		showPlayButton();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 暂停播放
		releasePlayer();
		if (surfaceHolder != null)
			surfaceHolder = null;
		resetState();
	};

	private void setupSurface() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer type is what MediaPlayer needs to render into this surface on older Android
		// releases.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureDetector.onTouchEvent(me);
	}

	/**
	 * DO_RETRY and ILLEGAL_STATE_WHILE_PREPARING release the player but keep the field set.
	 * PREPARE_FAILED deletes the cached copy of a remote video, so a later attempt does not reuse
	 * that file.
	 */
	private void handlePlayerError(PlayerError error) {
		switch (error) {
		case DO_RETRY:
		case ILLEGAL_STATE_WHILE_PREPARING:
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			toast.show(R.string.streaming_media_play_error, Toast.LENGTH_LONG);
			break;

		case PREPARE_FAILED:
			if (!useLocalFile)
				cacheManager.deleteFile(videoUrl);
			toast.show(R.string.streaming_media_play_error, Toast.LENGTH_LONG);
			break;

		}
	}

	final void playCurrentMedia() {
		playVideo(mediaType);
	}

	void playVideo(VideoSource type) {
		LogUtils.d("playVideo mtype :" + mediaType);
		String path;
		// Clears the size and prepared flag from any earlier attempt before a new player is made.
		resetState();
		// 数据初始化
		try {
			if (useLocalFile) {
				path = videoUrl;
			} else {
				// On a cache miss no player is created; playback then depends on the download that
				// fetchVideoUrl starts.
				path = cacheManager.findLocalFile(videoUrl);
				if (path == null) {
					fetchVideoUrl(true);
					return;
				}
			}

			mediaPlayer = new MediaPlayer();
			// An empty path leaves a new player that is never prepared, and playerState stays
			// unchanged.
			if (path != null && path.length() > 0) {
				// The state is set before setDataSource so that an onError during preparation
				// takes the PREPARE_FAILED branch.
				playerState = STATE_PREPARING;
				mediaPlayer.setDataSource(path);
				// The display is the holder stored by surfaceCreated, so this must run after the
				// surface exists.
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Returns at once; playback continues in onPrepared and onVideoSizeChanged.
				mediaPlayer.prepareAsync();
			}
		} catch (IllegalStateException e) {
			// retry by recreating
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();

			handlePlayerError(PlayerError.ILLEGAL_STATE_WHILE_PREPARING);
		} catch (Exception e) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			LogUtils.w("mtype :" + mediaType);
			LogUtils.w("error: " + e.getMessage(), e);
			handlePlayerError(PlayerError.PREPARE_FAILED);
		}
	}

	/**
	 * Returns true only when a playing video was actually paused. Tap and long-press handling
	 * branch on that result.
	 */
	private boolean pausePlayback() {
		boolean result = false;
		if (isPlayable()) {
			if (mediaPlayer.isPlaying()) {
				try {
					mediaPlayer.pause();
					playerState = STATE_PAUSED;
					result = true;
				} catch (IllegalStateException ex) {
					LogUtils.e("pause error: " + ex.getMessage(), ex);
				}
			}
		}
		return result;
	}

	/**
	 * Only a PAUSED player is restarted; every other state is left alone.
	 */
	final void resumePlayback() {
		if (playerState != STATE_PAUSED) {
			return;
		}
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			try {
				mediaPlayer.start();
				playerState = STATE_PLAYING;
			} catch (IllegalStateException ex) {
				LogUtils.e("resume error: " + ex.getMessage(), ex);
			}
		}
	}

	final void startPlayback() {
		if (!isPlayable()) {
			return;
		}
		if (!mediaPlayer.isPlaying()) {
			try {
				mediaPlayer.start();
				playerState = STATE_PLAYING;
			} catch (IllegalStateException ex) {
				LogUtils.e("start error: " + ex.getMessage(), ex);
			}
		}
	}

	private boolean isPlayable() {
		return mediaPlayer != null && playerState != STATE_ERROR
				&& playerState != STATE_IDLE && playerState != STATE_PREPARING;
	}

	/**
	 * reset can throw in some player states; that is ignored so that release and nulling still
	 * happen, which makes later calls no-ops.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.reset();
			} catch (IllegalStateException ex) {
				// not catastrophic
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void resetState() {
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
	}

	/**
	 * Skips when already PLAYING or already running, so the two callers (prepare and size change)
	 * start the player at most once.
	 */
	private void startIfReady() {
		if (playerState == STATE_PLAYING) {
			return;
		}
		if (mediaPlayer == null || mediaPlayer.isPlaying()) {
			return;
		}
		hideOverlay();
		try {
			mediaPlayer.start();
			playerState = STATE_PLAYING;
		} catch (IllegalStateException ex) {
			handlePlayerError(PlayerError.ILLEGAL_STATE_WHILE_PREPARING);
		}

	}

	private void showOverlay() {
		coverImage.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the cover so the paused frame stays visible behind the play button.
	 */
	private void showPlayButton() {
		playButton.setVisibility(View.VISIBLE);
		coverImage.setVisibility(View.GONE);
	}

	final void hideOverlay() {
		playButton.setVisibility(View.GONE);
		coverImage.setVisibility(View.GONE);
	}

	final void refreshPlayUrl() {
		StreamingFileTask task = new StreamingFileTask(this);
		StreamingResultCallback callback = new StreamingResultCallback(this);
		trackThread(TaskUtils.start(task, callback));
		showLoading(getString(R.string.loading_streaming_file));
	}

	/**
	 * cacheEnable only selects which loading message is shown; it is also passed to the callback.
	 */
	void fetchVideoUrl(boolean cacheEnable) {
		DownloadRequest request = new DownloadRequest(videoUrl,
				new StreamingProgressListener(this));
		StreamingPlayCallback callback = new StreamingPlayCallback(this,
				cacheEnable);
		trackThread(TaskUtils.start(request, callback));
		showLoading(getString(cacheEnable ? R.string.progress_cache_download_video
				: R.string.progress_download_streaming_video));
	}

	@Override
	public Dialog onCreateDialog(int id) {
		if (id == DIALOG_SELECT) {
			return new AlertDialog.Builder(this).setItems(R.array.cover_selector,new StreamingChoiceListener(this)).setNegativeButton(R.string.cancel, new StreamingDialogListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		LogUtils.d("onBufferingUpdate percent:" + percent);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		LogUtils.d("onCompletion called");
		// After completion the player is gone, so playing again has to go through playVideo.
		playerState = STATE_IDLE;
		releasePlayer();
		showOverlay();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		if (mediaPlayer == null)
			return;
		this.videoWidth = width;
		this.videoHeight = height;
		LogUtils.d("onVideoSizeChanged mVideoHeight:" + videoHeight
				+ " mVideoWidth:" + videoWidth);
		// A zero width or height skips resizing. computeFitSize writes the fitted width into
		// resultSize[0] and the height into resultSize[1], and both the layout params and the
		// fields take those values.
		if (videoHeight > 0 && videoWidth > 0) {
			int[] resultSize = new int[2];
			ImageUtil.computeFitSize(this.videoWidth, this.videoHeight,
					resultSize);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView
					.getLayoutParams();
			params.width = this.videoWidth = resultSize[0];
			params.height = this.videoHeight = resultSize[1];
			surfaceView.setLayoutParams(params);

			// If no holder can be obtained, the surface callback is registered again and the
			// player is released via DO_RETRY.
			surfaceHolder = getSurfaceHolder();
			if (surfaceHolder == null) {
				setupSurface();
				handlePlayerError(PlayerError.DO_RETRY);
				return;
			}
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
		}
		// Size events can come before or after onPrepared. This check together with startIfReady's
		// own checks means playback starts once, after preparation.
		if (prepared) {
			startIfReady();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		LogUtils.d("onPrepared called");
		hideOverlay();
		prepared = true;
		if (prepared) {
			startIfReady();
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		LogUtils.d("media player onError called" + " what " + what);
		CrashReporter.logMessage(
				"[UM_ERROR]: ",
				"VIDEO_PLAY_FAILED " + mediaType.toString()
						+ "what: " + what + ", extra: " + extra);
		if (playerState == STATE_PREPARING) {
			playerState = STATE_ERROR;
			handlePlayerError(PlayerError.PREPARE_FAILED);
		} else {
			playerState = STATE_ERROR;
			toast.show(R.string.streaming_media_play_error, Toast.LENGTH_LONG);
			releasePlayer();
			resetState();
			return false;
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
		LogUtils.d("media player onInfo called" + " what " + what);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * A tap pauses a playing video and shows the play button; in any other state, including paused
	 * or preparing, it closes the screen.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// 如果在播放状态
		if (pausePlayback()) {
			showPlayButton();
		} else {
			finish();
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// The download dialog is offered only for remote videos and only while the activity is
		// resumed.
		if (!useLocalFile && isResumed() )// 本地模式不开启弹框
		{
			wasPlayingBeforeMenu = pausePlayback();
			ViewUtils.showDialogWithButtonRes(this,
					getString(R.string.dialog_title_alert),
					getString(R.string.streaming_video_play_select_dialog_msg),
					R.string.streaming_video_sd_download, R.string.canceled, new StreamingConfirmCallback(this));
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Falls back to the view's holder when the field was cleared by surfaceDestroyed or onDestroy.
	 */
	private SurfaceHolder getSurfaceHolder() {
		if (surfaceHolder == null) {
			surfaceHolder = surfaceView.getHolder();
		}
		return surfaceHolder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		LogUtils.d("surfaceCreated called " + "mtype：" + mediaType);
		surfaceHolder = surfaceholder;
		if (playImmediately) {
			playCurrentMedia();
		} else {
			showOverlay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		LogUtils.d("surfaceChanged called " + "width" + j + "height" + k);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		LogUtils.d("surfaceDestroyed  called");
		// The player's display surface is gone, so the player is released and must be prepared
		// again.
		surfaceHolder = null;
		releasePlayer();
		resetState();
	}
}
