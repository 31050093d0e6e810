/*
 * Shows a photo or video that was just captured so the user can keep or discard it. onCreate reads
 * the media type, file path and preview flag from the intent extras, then init wires the views for
 * one of two button sets. In publish-preview mode a single delete button returns RESULT_OK with
 * the flag extra set. Otherwise cancel deletes the file and closes the screen, and done returns
 * the path and type to the caller. Video playback is toggled by the play button or by a single tap
 * routed through the gesture detector. When a video ends it rewinds and shows the play button
 * again, and two MediaPlayer error codes close the screen.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.VideoUtil;
import com.torlaren.minhang.jia.views.CustomerVideoView;

public class AfterCameraActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, GestureDetector.OnGestureListener {

	public final static int TYPE_CAMERA = 1;
	public final static int TYPE_VIDEO = 2;
	/**
	 * Stays 0 when there are no extras or the Type extra is absent; then init takes neither the
	 * photo branch nor the video branch.
	 */
	private int type = 0;

	private ImageView picView;
	private CustomerVideoView videoView;
	private String picturePath;
	private String videoPath;
	private ImageView playButton;

	private GestureDetector gestureDetector;
	/**
	 * When true, the cancel and done buttons are replaced by a single delete button.
	 */
	private boolean isPublishPreview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.after_camera);
		// When the base class flag mInitViewFail is set, the method stops here, so init never runs
		// and no view field is assigned.
		if (mInitViewFail) {
			return;
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 for a missing key, so type matches neither TYPE_CAMERA nor
			// TYPE_VIDEO.
			type = extras.getInt("com.torlaren.minhang.jia.Type");
			isPublishPreview = extras.getBoolean("com.torlaren.minhang.jia.flag", false);
			if (type == TYPE_CAMERA) {
				// Both media kinds use the same extra key for the path; type decides which field
				// receives it.
				picturePath = extras.getString("com.torlaren.minhang.jia.String");
			} else if (type == TYPE_VIDEO) {
				videoPath = extras.getString("com.torlaren.minhang.jia.String");
			}
		}
		init();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Playback is stopped so the video does not keep running while the activity closes.
		videoView.stopPlayback();
	}

	private void init() {
		picView = (ImageView) findViewById(R.id.pic_view);
		videoView = (CustomerVideoView) findViewById(R.id.videoView);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);

		// The detector receives touches from onTouchEvent and calls this activity's listener
		// methods; only onSingleTapUp does anything.
		gestureDetector = new GestureDetector(this);

		if (isPublishPreview) {

			findViewById(R.id.video_choose_layout).setVisibility(View.GONE);
			findViewById(R.id.delete_layout).setVisibility(View.VISIBLE);

			Button deleteBt = (Button) findViewById(R.id.delete_photo);
			deleteBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HztApp.clickEReport("拍照之后删除照片");

					// This branch always returns RESULT_OK with the flag extra true; for a video
					// it first deletes the file and stops playback.
					if (type == TYPE_VIDEO) {
						FileUtil.fileDelete(videoPath);
						videoView.stopPlayback();
					}
					Intent intent = new Intent();
					intent.putExtra("com.torlaren.minhang.jia.flag", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

		} else {

			Button cancelButton = (Button) findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HztApp.clickEReport("取消拍照");

					// The captured file is removed, and finish is called without setResult, so the
					// caller gets the default RESULT_CANCELED.
					if (type == TYPE_CAMERA) {
						FileUtil.fileDelete(picturePath);
					} else if (type == TYPE_VIDEO) {
						FileUtil.fileDelete(videoPath);
						videoView.stopPlayback();
					}
					finish();

				}
			});

			Button doneButton = (Button) findViewById(R.id.done);
			doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HztApp.clickEReport("拍照");
					Intent intent = new Intent();
					// Any type other than TYPE_CAMERA, including 0, is returned as type 2 with
					// videoPath, which may then be null.
					if (type == TYPE_CAMERA) {
						intent.putExtra("com.torlaren.minhang.jia.String", picturePath);
						intent.putExtra("com.torlaren.minhang.jia.Type", 1);
					} else {
						intent.putExtra("com.torlaren.minhang.jia.String", videoPath);
						intent.putExtra("com.torlaren.minhang.jia.Type", 2);
						videoView.stopPlayback();
					}
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		playButton = (ImageView) findViewById(R.id.play_button);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				HztApp.clickEReport("播放视频按钮");

				// This is the same toggle as onSingleTapUp. Starting hides the thumbnail and the
				// button; pausing shows the button again but leaves the thumbnail hidden.
				if (!videoView.isPlaying()) {
					videoView.start();
					picView.setVisibility(View.GONE);
					playButton.setVisibility(View.GONE);
				} else {
					videoView.pause();
					playButton.setVisibility(View.VISIBLE);
				}
			}
		});

		Bitmap bitmap = null;
		if (type == TYPE_CAMERA) {
			try {
				// The image is decoded for the screen width. If any exception is thrown, picView
				// stays empty but is still made visible below.
				bitmap = ImageUtil.getLargeBitmap(picturePath, getResources().getDisplayMetrics().widthPixels, ImageUtil.ImageSizeType.MAX_SIZE);
				picView.setImageBitmap(bitmap);
			} catch (Exception e) {

			}
			picView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		} else if (type == TYPE_VIDEO) {
			// A thumbnail is fetched only where SystemUtil reports frame support. If there is no
			// support or the result is null, picView is hidden and the video view shows directly.
			if (SystemUtil.isSupportGetVideoFrame()) {
				bitmap = VideoUtil.getVideoFileBitmap(videoPath, true);
			}
			if (bitmap == null) {
				picView.setVisibility(View.GONE);
			} else {
				picView.setImageBitmap(bitmap);
				picView.setVisibility(View.VISIBLE);
			}

			// Only the path is set here; playback waits for the play button or a tap.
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
		// Every touch goes to the detector, and its return value becomes this method's result.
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
		// Taps do nothing for photos.
		if (type == TYPE_CAMERA) {
			return false;
		}
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setVisibility(View.VISIBLE);
		} else {
			videoView.start();
			picView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds to 1 ms, keeps the thumbnail hidden and shows the play button again for replay.
		videoView.seekTo(1);
		picView.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.e("aftercamera", "MediaPlayer  onError" + what);
		boolean result = false;
		// Only these two codes close the screen and return true. Every other code returns false,
		// which leaves the error unhandled by this listener.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			finish();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
}
