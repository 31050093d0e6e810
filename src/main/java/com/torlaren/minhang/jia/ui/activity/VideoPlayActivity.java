/*
 * Plays one video: either a local draft file, or a remote video that is downloaded into the
 * VideoManager cache before playback. onCreate reads the path and flags from the intent extras,
 * then shows a preview image and a play button. It either waits for a tap or starts at once when
 * direct play is requested. The fields isHasPlayed, playCount and isNeedResume carry playback
 * state between the play button, the completion and error callbacks, the long-press dialog and the
 * pause/resume lifecycle. Touches go through a GestureDetector: a single tap pauses playback or
 * closes the screen, and a long press offers to save the file.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.VideoProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.system.VideoManager;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.views.CustomerVideoView;

import java.io.File;

/*
* 播放视频
*/
public class VideoPlayActivity extends BaseActivity  implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, GestureDetector.OnGestureListener {
	private static final String TAG = "VideoPlayActivity";
	private CustomerVideoView mVideoView;
	/**
	 * Playback position saved by onPause and restored by onResume; -1 means no position is waiting
	 * to be restored.
	 */
	private int mPositionWhenPaused = -1;
	private String videoPath;		//视频路径
	private ImageView previewPic;		//视频首帧
	private TextView currentTimeTextView;
	private GestureDetector gestureDetector; 
	private ImageView playButton;		//播放按钮
	/**
	 * True once playback has begun and has not yet ended or failed; while it is true, the play
	 * button only resumes instead of starting from scratch.
	 */
	private boolean isHasPlayed;		//是否已开始播放
	private String previewPath; 
	/**
	 * While this is 0, the play button calls videoStartPlay, which sets the video path; after that
	 * the button only calls start(). onError resets it to 0 so the path is set again.
	 */
	private int playCount = 0;
	boolean isDirectPlay;
	private boolean isDraft;
	private VideoManager videoManager = VideoManager.getInstance();
	/**
	 * Set by videoPause only when a long press interrupted running playback, so closing the dialog
	 * restarts the video only in that case.
	 */
	private boolean isNeedResume = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay_activity);
		
		// All setup is skipped when the base class reports that the layout failed to inflate.
		if(!mInitViewFail){
			// The activity is its own gesture listener; onTouchEvent feeds the detector every
			// touch that reaches the activity.
			gestureDetector = new GestureDetector(this);
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				videoPath = bundle.getString("com.torlaren.minhang.jia.String");
				previewPath = bundle.getString("preview_pic");
				isDirectPlay = bundle.getBoolean("direct_play");
				isDraft = bundle.getBoolean("com.torlaren.minhang.jia.flag");
			}
			
			// Without a video path there is nothing to play, so the activity closes.
			if (videoPath != null && videoPath.length() > 0) { 
				isHasPlayed = false;
				previewPic = (ImageView) findViewById(R.id.preview_pic);
				// A draft's preview is looked up in the downloaded image cache under the video
				// path itself, and only when SystemUtil reports frame support. Other videos load
				// the preview path from the extras at original size.
				if(isDraft){
					if(SystemUtil.isSupportGetVideoFrame()){
						previewPath = DownloadedImageManager.getInstance().getImagePathIfExist(videoPath,ImageProtocol.Shrink.MEDIUM);
						ImageLoader.load(DownloadedImageManager.getInstance(), previewPath, ImageProtocol.Shrink.MEDIUM, previewPic, this);
					}
				}else{
					ImageLoader.load(DownloadedImageManager.getInstance(), previewPath, ImageProtocol.Shrink.ORIGINAL, previewPic, this);
				}
				
				// A view missing from the layout shows up as a NullPointerException here, and the
				// activity closes instead of staying half built.
				try{
					mVideoView = (CustomerVideoView) findViewById(R.id.video_surface);
					currentTimeTextView = (TextView)findViewById(R.id.currenttime_text);
					currentTimeTextView.setVisibility(View.GONE);
					playButton = (ImageView)findViewById(R.id.playButton);
					mVideoView.setOnCompletionListener(this);
					mVideoView.setOnErrorListener(this);
					playButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HztApp.clickEReport("UserTimeLine 播放视频");
							// Paused partway through the video: resume from the current position.
							if(isHasPlayed) {
								mVideoView.start();
								playButton.setVisibility(View.GONE);
								previewPic.setVisibility(View.GONE);
							} else {
								isHasPlayed = true;
								playButton.setVisibility(View.GONE);
								previewPic.setVisibility(View.GONE);
								//下载视频
								if((videoManager.getFilePathIfExist(videoPath) == null) && !isDraft){
									downLoadVideo();
								} else {
									if(playCount == 0){
										playCount++;
										videoStartPlay();
									}else{
										mVideoView.start();
									}
								}
							}
						}
					});
					//外部直接跳转到播放视频页面
					if(isDirectPlay){
						// playCount is raised before starting, so a tap after completion calls
						// start() rather than setting the path again.
						playCount++;
						isHasPlayed = true;
						playButton.setVisibility(View.GONE);
						previewPic.setVisibility(View.GONE);
						if((videoManager.getFilePathIfExist(videoPath) == null) && !isDraft){
							downLoadVideo();
						}else{	
							videoStartPlay();
						}
					}
				}catch(NullPointerException e){
					finish();
				}
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Drafts play straight from videoPath, while other videos play only from their cached local
	 * file; when that file is missing, nothing happens. Any exception from the view shows the
	 * play-failure toast.
	 */
	private void videoStartPlay(){
		String videoUrl;
		if(isDraft){
			videoUrl = videoPath;
		}else{
			videoUrl = videoManager.getFilePathIfExist(videoPath);
		}
		try{
			if (videoUrl != null && videoUrl.length() > 0) {	
				mVideoView.setVideoPath(videoUrl);
				mVideoView.start();
			}
		}catch(IllegalStateException e) {
			activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
		}catch(NullPointerException e){
			activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
		}catch (Exception e) {
			activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Seeks to the position saved in onPause and then clears it, so the seek happens once per
		// pause. If an IllegalStateException is thrown, the position stays saved.
		if (mPositionWhenPaused >= 0) {
			try {
				mVideoView.seekTo(mPositionWhenPaused);
				mPositionWhenPaused = -1;
			} catch (IllegalStateException e) {
			} catch (Exception e) {
				activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
			}
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The position is read before pausing so onResume can seek back to it.
		mPositionWhenPaused = mVideoView.getCurrentPosition();

		try {
			if (mVideoView.canPause()) {
				mVideoView.pause();
			}
		} catch (IllegalStateException e) {
			
		} 
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onCompletion(MediaPlayer mp) {
		if (mVideoView != null) {
			try {
				// After the video ends, the view moves to 1 ms, near the start, and the preview
				// and play button reappear. playCount is kept, so the next tap calls start() on
				// the same source.
				mVideoView.seekTo(1);
			} catch (IllegalStateException e) {
			}
		}
		
		isHasPlayed = false;
		previewPic.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.d(TAG,"MediaPlayer  onError" + what);
		boolean ret = true;
		// While the activity is showing, playback state is reset so the next tap goes through
		// videoStartPlay again, and false is returned; otherwise the method returns true.
		if (isShowing()) {
			playCount = 0;
			isHasPlayed = false;
			previewPic.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
			ret = false;
		}
		return ret;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap while playing pauses the video and shows the play button; a tap at any other time
		// closes the activity.
		if(mVideoView.isPlaying()){
			mVideoView.pause();
			playButton.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// 草稿视频不处理长按事件
		if(!isDraft && isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(R.array.video_dialog, new VideoCloseOrSave());
			builder.setNegativeButton(getResources().getString(R.string.common_cancel), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(isNeedResume){
						videoResume();
					}
				}
			});
			builder.create().show();			
			videoPause();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private class VideoCloseOrSave implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only item 0 has an action: it saves a copy and resumes playback if the long press
			// paused it. Any other item just closes the dialog and leaves the video paused.
			switch (which) {
				case 0:
					saveVideo();
					if(isNeedResume){
						videoResume();
					}
					break;
			}
			dialog.dismiss();
		}
	}
	
	private void videoResume(){
		try{
			if(mVideoView != null){
				mVideoView.start();
				isNeedResume = false;
			}
		}catch(IllegalStateException e) {
			activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
		}catch(NullPointerException e){
			activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
		}catch (Exception e) {
			activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
		}
	}
	
	private void videoPause(){
		try{
			if(mVideoView != null && mVideoView.isPlaying()){
				isNeedResume = true;
				mVideoView.pause();
			}
		}catch(IllegalStateException e){}
	}
	
	/**
	 * Runs VideoProtocol on a task thread registered with the activity, with a progress layer
	 * shown until onComplete. Code 0 starts playback from the cached file. Codes 50000 and 40000
	 * delete any existing cached file and, only when one existed, close the activity. Any other
	 * code deletes the cached file and passes the code to onException.
	 */
	private void downLoadVideo(){
		final VideoProtocol protocol = new VideoProtocol(videoPath);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
			
			@Override
			public void onComplete(int code, HztException exception) {
				closeProgressLayer();
				if (code == 0) {
					videoStartPlay();
				}else if(code != 50000 && code != 40000){
					String videoFullPath = videoManager.getFilePathIfExist(videoPath);
					if(videoFullPath != null){
						File video = new File(videoFullPath);
						if(video.exists()){
							video.delete();
							LogUtils.e(TAG , "onZellaException delete video file");
						}
					}
					onException(code,exception,-1);
				}else{
					String videoFullPath = videoManager.getFilePathIfExist(videoPath);
					if(videoFullPath != null){
						File video = new File(videoFullPath);
						if(video.exists()){
							video.delete();
							LogUtils.e(TAG, "onZellaException video cancel");
							finish();
						}
					}
				}
			}
		});
		registerThread(thread);
		showProgressLayer(getString(R.string.video_downloading));
	}

	/**
	 * Passes FileUtil.copyFile the target from VideoManager.getSavedPath and the cached file path,
	 * then shows a toast naming StorageUtil's original media path. Any exception ends the method
	 * without a toast.
	 */
	private void saveVideo(){
		final String destVideoPath = videoManager.getSavedPath(videoPath);
		try {
			FileUtil.copyFile(destVideoPath, videoManager.getFilePathIfExist(videoPath));
			String pathString = StorageUtil.getOriginalMediaPath();
			activityToast.show(String.format(getString(R.string.video_saved), pathString), Toast.LENGTH_LONG);
		} catch (Exception e) {
		}
	}
	
	
}
