/*
 * Previews a captured photo or video. onCreate reads the media type, path and preview flag from
 * the intent, and bindViews shows either a scaled image or a video with an optional thumbnail.
 * Preview mode shows one OK button; otherwise cancel and confirm buttons appear. The playback
 * position is kept in savedPosition across pause, resume and state saving, and seekToSavedPosition
 * applies it once. Touches go through a GestureDetector, where a single tap pauses a playing video
 * or starts a stopped one.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.CustomerVideoView;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.ScaleMode;
import com.torlaren.minhang.Tool.util.VideoUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * 拍照结束后，对拍照的相片进行预览
 * 
 */
public class AfterCameraActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, GestureDetector.OnGestureListener {

	ImageView photoView;

	CustomerVideoView videoView;
	ImageView playButton;

	String imagePath;
	String videoPath;

	/**
	 * 1 means image and 2 means video, as read from the intent. It stays 0 without extras, and
	 * then neither branch in bindViews runs.
	 */
	int mediaType = 0;
	/**
	 * True hides the capture buttons and shows a single OK button instead.
	 */
	private boolean isPreview;

	// 手势
	private GestureDetector gestureDetector;

	// 是否在播放
	private boolean wasPlaying = false;
	// 记录当前播放位置
	private int savedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_camera);

		if(!setContentFailed) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mediaType = bundle.getInt("com.torlaren.minhang.jia.Type");
				isPreview = bundle.getBoolean("com.torlaren.minhang.jia.flag", false);
				if (mediaType == 1) {
					// 图片
					imagePath = bundle.getString("com.torlaren.minhang.jia.String");
				} else if (mediaType == 2) {
					// 视频
					videoPath = bundle.getString("com.torlaren.minhang.jia.String");
				}
			}

			// Views must be bound before any position is restored, because seekToSavedPosition
			// seeks videoView.
			bindViews();
			if (savedInstanceState != null) {
				// A missing key gives 0, which seekToSavedPosition ignores.
				savedPosition = savedInstanceState.getInt("state_afterCameraActivity_video_playing_position", 0);
				seekToSavedPosition();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Playback is stopped after the base back handling.
		videoView.stopPlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("mt", "position onResume:" + savedPosition);
		seekToSavedPosition();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("mt", "position onPause:" + videoView.getCurrentPosition());
		// Recording the position here lets onResume seek back to it when the screen returns.
		savedPosition = videoView.getCurrentPosition();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("state_afterCameraActivity_video_playing_position", videoView.getCurrentPosition());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Seeks only when videoView exists and the position is positive. It then resets the position
	 * to -1, so a later onResume does not seek again unless onPause records a new one. The play
	 * button is shown so the user can resume from there.
	 */
	private void seekToSavedPosition() {
		if (videoView != null) {
			if (savedPosition > 0) {
				videoView.seekTo(savedPosition); // 指定开始播放位置

				savedPosition = -1;
				playButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Overwrites savedPosition with the saved value, or 0 if it is absent, and seeks again.
		savedPosition = savedInstanceState.getInt("state_afterCameraActivity_video_playing_position", 0);
		seekToSavedPosition();
	}

	private void bindViews() {
		photoView = (ImageView) findViewById(R.id.image_preview);
		videoView = (CustomerVideoView) findViewById(R.id.video_preview);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		gestureDetector = new GestureDetector(this);

		if (isPreview) {
			// 查看模式
			findViewById(R.id.camera_buttons).setVisibility(View.GONE);
			findViewById(R.id.camera_ok_bottom).setVisibility(View.VISIBLE);
			Button okBtn = (Button) findViewById(R.id.camera_preview_ok);
			okBtn.setOnClickListener(new AfterCameraPreviewListener(this));
		} else {
			// 拍完照的结果界面
			Button cancelBtn = (Button) findViewById(R.id.camera_cancel);
			cancelBtn.setOnClickListener(new CancelCameraClickListener(this));
			Button okBtn = (Button) findViewById(R.id.camera_ok);
			okBtn.setOnClickListener(new ConfirmCameraClickListener(this));
		}
		playButton = (ImageView) findViewById(R.id.on_play);

		playButton.setOnClickListener(new PlayVideoClickListener(this));
		// Image loading errors are swallowed, so photoView is made visible even when no bitmap was
		// set.
		if (mediaType == 1) {
			try {
				Bitmap image = ImageUtil.loadScaledBitmap(imagePath, getResources().getDisplayMetrics().widthPixels,
						ScaleMode.MAX_SIZE);
				photoView.setImageBitmap(image);
			} catch (Exception e) {

			}
			photoView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		} else if (mediaType == 2) {
			Bitmap bitmap = null;
			// A thumbnail is fetched only when AppInfo.hasGingerbread() is true. Without one the
			// photo view is hidden and the video view shows alone.
			if (AppInfo.hasGingerbread()) {
				bitmap = VideoUtils.getVideoThumbnail(videoPath, true);
			}
			if (bitmap == null) {
				photoView.setVisibility(View.GONE);
			} else {
				photoView.setImageBitmap(bitmap);
				photoView.setVisibility(View.VISIBLE);
			}

			videoView.setVideoPath(videoPath);
			videoView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to gestureDetector, and of its callbacks only
		// onSingleTapUp acts.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap pauses a playing video and shows the play button. When nothing plays, a tap starts
		// playback only for a video and hides the thumbnail and button, so taps on a photo do
		// nothing.
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setVisibility(View.VISIBLE);
		} else if (mediaType == 2) {
			videoView.start();
			photoView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the end, seeking to 1 ms puts the video back at its start, and the play button is
		// shown again.
		videoView.seekTo(1);
		photoView.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean handled = false;
		LogUtils.e("aftercamera", "MediaPlayer  onError" + what);
		// Only these two error codes close the screen and report the error as handled; any other
		// code returns false.
		if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			// 不能播放视频
			handled = true;
			finish();
		} else {
			handled = false;
		}
		return handled;
	}
}
