/*
 * Plays one user video in a SurfaceView beside the uploader's details, a like count and a comment
 * list, all taken from the EBookVideoEntity in the launch extras. onCreate builds the views, but
 * the MediaPlayer is only created once the surface exists, when PlayerSurfaceCallback calls
 * openVideo; the player listeners then move playbackState through its phases. The listener and
 * callback classes of this package read and write this activity's package-private fields directly,
 * such as fullscreen, infoExpanded, mediaPlayer and the control views. While the activity is
 * resumed, a Timer sends ticks every 33 ms, and ProgressHandler turns them into progress updates.
 * Comments are fetched again on every resume.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.CommentAdapter;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.EBookVideoEntity;
import com.torlaren.minhang.database.entity.FmCommentInfo;
import com.torlaren.minhang.database.entity.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * 播放用户MV文件
 */
public class PlayUserMvActivity extends BaseActivity {

	/**
	 * Same object as this, kept as an Activity so listener classes and the comment dialog can use
	 * it for strings and dialogs.
	 */
	Activity activityRef;

	private SurfaceHolder surfaceHolder = null;
	private SurfaceView surfaceView = null;

	View playButton = null;

	View pauseButton = null;

	/**
	 * Alias of this, used by setFullscreen and by listener classes to reach resources, the
	 * configuration and finish.
	 */
	PlayUserMvActivity self = this;

	/**
	 * Shared fullscreen flag; FullscreenClickListener and onKeyUp change it first and then pass it
	 * to setFullscreen, which applies it.
	 */
	boolean fullscreen = false;

	/**
	 * Video container height in dp when not fullscreen; setFullscreen converts it to pixels when
	 * it restores the container.
	 */
	private float portraitHeightDp = 230f;

	// 标题栏
	private TitleActionBar titleActionBar = null;

	private View titleBar = null;

	// 视频容器
	View videoContainer = null;

	// 顶部栏
	private View topBar = null;

	// 底部栏
	private View bottomBar = null;

	// 全屏时显示的栏
	private View fullscreenBar = null;

	/**
	 * Created in openVideo and released in onDestroy; it stays null until the surface first
	 * exists, and updatePlayButton treats null as not started.
	 */
	MediaPlayer mediaPlayer = null;

	/**
	 * NO_PREPARED in openVideo, PREPARED_NO_COMPLETE_END after prepareAsync, PREPARED_COMPLETE_END
	 * in PlayerPreparedListener, PLAY_ERROR in PlayerErrorListener.
	 */
	PlaybackState playbackState = PlaybackState.NO_PREPARED;

	/**
	 * Flipped on each tap of the video container; if it is true when preparation finishes,
	 * PlayerPreparedListener starts playback straight away.
	 */
	boolean infoExpanded = false;

	// 暂停前是否正在播放
	boolean resumeAfterSurface = false;

	// 评论列表
	CommentAdapter commentAdapter = null;
	List<FmCommentInfo> commentList = null;

	private View headerView = null;
	TextView commentCountView = null; // 主题文件的评论数
	private ListView commentListView = null;

	// 本次播放的视频
	EBookVideoEntity videoEntity = null;

	// 评论窗口
	View commentInputPanel = null;
	EditText commentInput = null;

	ImageView coverImage = null;

	// 视频控制条
	View controlsView = null;

	/**
	 * Its maximum is set to the duration in milliseconds once the player is prepared, and
	 * ProgressHandler sets it to the current position in milliseconds.
	 */
	ProgressBar progressBar = null;
	// 全屏按钮
	private Button fullscreenButton = null;

	private RelativeLayout controlsLayout = null;

	// 错误面板
	RelativeLayout errorPanel = null;
	TextView errorText = null;
	// 重新播放
	Button retryButton = null;

	// 回复评论的的id
	String replyToId = "";
	private TextView replyHintView = null;// 提示回复人的提示
	private View commentButton = null;

	/**
	 * 保存初始化屏幕播放视频的相关参数
	 */
	public PlayerVideoInfo videoInfo = null;

	/**
	 * Timer behind the progress ticks: onResume creates it and onPause cancels it and sets it to
	 * null, so each resume starts one new schedule.
	 */
	public Timer hideTimer = null;

	public TextView currentTimeView = null;

	public TextView durationView = null;

	/**
	 * Built while the activity is constructed, so it belongs to the main thread and can update
	 * views from the timer's ticks.
	 */
	public Handler progressHandler = new ProgressHandler(this);

	/**
	 * The entity is read before setContentView and initViews, because those fill the header, the
	 * like count and the comment count from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			videoEntity = (EBookVideoEntity) bundle.getSerializable("");
		}
		getIntent();
		activityRef = this;
		setContentView(R.layout.activity_video_play);
		initViews();
		// The cover is loaded from the entity url and stays visible until playback starts, when
		// updatePlayButton or PlayerPreparedListener sets it to GONE.
		ImageLoader.display(DownloadedImageCache.getImageDirName(), videoEntity.url + "", ImageSize.ORIGINAL, coverImage, this, R.drawable.book_bg);
	}

	/**
	 * Records in resumeAfterSurface whether playback was running, so PlayerSurfaceCallback can
	 * resume it when the surface comes back. Stopping the timer means no ticks arrive while the
	 * activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				resumeAfterSurface = true;
				mediaPlayer.pause();
				// Called after the pause, so isPlaying is false and showControls cancels any
				// pending fade and shows the bar fully.
				showControls();
			} else {
				resumeAfterSurface = false;
			}
		}

		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
	}

	/**
	 * Ticks start after 1000 ms and repeat every 33 ms, about 30 a second; the comment list is
	 * requested again on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (hideTimer == null)
			hideTimer = new Timer();
		hideTimer.schedule(new UpdateTimerTask(this), 1000, 33);
		loadComments();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * On rotation the surface is resized for the new orientation before the base class handles the
	 * change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("", "");
		resizeVideoSurface(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back while in fullscreen only leaves fullscreen and consumes the key; any other key, or back
	 * outside fullscreen, goes to the base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && this.fullscreen) {
			fullscreen = false;
			setFullscreen(fullscreen);
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Fits the video inside a target box while keeping its aspect ratio, by taking the smaller of
	 * the width and height ratios. The box is the container size outside fullscreen; in fullscreen
	 * it is the screen size for the given orientation. Example: a 640x360 video in a 1280x540 box
	 * gives ratios 2.0 and 1.5, so 1.5 wins and the surface becomes 960x540. Nothing happens until
	 * the player, the holder and videoInfo all exist.
	 */
	public void resizeVideoSurface(int orientation) {
		if (mediaPlayer != null && surfaceHolder != null && videoInfo != null) {
			int trueW = mediaPlayer.getVideoWidth();
			int trueH = mediaPlayer.getVideoHeight();
			float ratio = 1;
			if (!fullscreen) {
				float xRatio = videoInfo.viewWidth * 1f / trueW;
				float yRatio = videoInfo.viewHeight * 1f / trueH;
				ratio = xRatio < yRatio ? xRatio : yRatio;
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				float xRatio = videoInfo.landscapeWidth * 1f / trueW;
				float yRatio = videoInfo.landscapeHeight * 1f / trueH;
				ratio = xRatio < yRatio ? xRatio : yRatio;
			} else {
				float xRatio = videoInfo.portraitWidth * 1f / trueW;
				float yRatio = videoInfo.portraitHeight * 1f / trueH;
				ratio = xRatio < yRatio ? xRatio : yRatio;
			}

			int vSurfaceWidth = (int) (ratio * trueW);
			int vSurfaceHeight = (int) (ratio * trueH);
			surfaceHolder.setFixedSize(vSurfaceWidth, vSurfaceHeight);
			// The cover gets the same size only while it is still visible, so it covers the area
			// the video will fill.
			if (coverImage.getVisibility() == View.VISIBLE) {
				coverImage.getLayoutParams().width = vSurfaceWidth;
				coverImage.getLayoutParams().height = vSurfaceHeight;
			}
		}
	}

	/**
	 * Applies the given flag: it hides or restores the title and info bars, stretches the
	 * container or restores its fixed height, moves the controls layout, switches between sensor
	 * rotation and a portrait lock, refits the surface and shows the controls again. In fullscreen
	 * playback the controls then fade out again.
	 */
	void setFullscreen(boolean fullscreen) {
		ScreenUtils.setFullScreen(self, fullscreen);
		titleActionBar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		titleBar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		topBar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		bottomBar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		fullscreenBar.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
		if (fullscreen) {
			videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			videoContainer.getLayoutParams().height = ScreenUtils.dipToPx(this, portraitHeightDp);
		}
		setBottomBarRule(fullscreen);
		Log.d("", "");
		setStatusBarMode(fullscreen);
		Log.d("", "");
		// Refits the surface with the current orientation; a later rotation refits it again
		// through onConfigurationChanged.
		this.resizeVideoSurface(self.getResources().getConfiguration().orientation);
		if (fullscreenButton != null) {
			fullscreenButton.setBackgroundResource(fullscreen ? R.drawable.video_full_exit_selector : R.drawable.video_full_up_selector);
		}

		showControls();
	}

	/**
	 * Fullscreen lets the sensor rotate the screen; otherwise the screen is held in portrait.
	 */
	private void setStatusBarMode(boolean fullscreen) {
		int mode = fullscreen ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		ScreenUtils.setOrientation(this, mode);
	}

	/**
	 * Order matters here: initPlayerViews puts a click listener on videoContainer, which is found
	 * above, and showControls runs last so the control bar starts out visible.
	 */
	private void initViews() {
		// 默认不显示
		this.infoExpanded = false;
		titleActionBar = (TitleActionBar) findViewById(R.id.tab_bookdetail_titlebar);
		// 视频封面
		coverImage = (ImageView) findViewById(R.id.cover_image);
		titleBar = findViewById(R.id.player_title_bar);
		videoContainer = findViewById(R.id.player_content);
		topBar = findViewById(R.id.layoutTop);
		bottomBar = findViewById(R.id.layoutBottom);
		fullscreenBar = findViewById(R.id.fullscreen_bar);
		fullscreen = false;
		titleActionBar.applyThemeColors();
		titleActionBar.configure(3, getString(R.string.share), 0, "", 0, null, 0);
		titleActionBar.setTitleActionBarListener(new TitleBarActionListener(this));
		initUserInfo();
		initPlayerViews();
		initLikeButton();
		// 初始化评论列表
		initCommentList();
		// 评论回复窗口管理
		initCommentInput();
		showControls();
	}

	/**
	 * 评论回复窗口管理
	 */
	private void initCommentInput() {
		// The panel starts hidden with no reply target; replyToComment sets the target id and
		// shows the panel.
		commentButton = findViewById(R.id.share_comment_view);
		replyHintView = (TextView) findViewById(R.id.reply_hint_view);// 提示回复人
		commentInputPanel = findViewById(R.id.book_comment_panel); // 录入面板
		commentInput = (EditText) findViewById(R.id.update_content_edit);// 录入内容
		findViewById(R.id.share_comment_send_view).setOnClickListener(new SendCommentClickListener(this));

		commentButton.setOnClickListener(new ClearReplyClickListener(this));
		// Set to null here rather than the empty string the field starts with, so no comment is
		// targeted until replyToComment stores an id.
		replyToId = null;
		commentInputPanel.setVisibility(View.GONE);
	}

	/**
	 * Adds an empty View as a list header, so list positions are one higher than adapter
	 * positions. The count header is a separate view in the activity layout and takes the taps
	 * that open comments.
	 */
	private void addCommentHeader() {
		View listHeaderView = new View(this);
		commentListView.addHeaderView(listHeaderView);
		View commentHeaderView = this.findViewById(R.id.comment_header_view);

		commentCountView = (TextView) commentHeaderView.findViewById(R.id.theme_comment_count);
		commentCountView.setText(getString(R.string.file_info_comment2, videoEntity.commentCount));
		commentHeaderView.setOnClickListener(new OpenCommentClickListener(this));
	}

	/**
	 * The adapter starts over an empty list with capacity 10 that it shares with this activity,
	 * and the header is added before the adapter is attached.
	 */
	private void initCommentList() {
		// 评论
		commentListView = (ListView) findViewById(R.id.bookdetail_comment_listview);
		commentList = new ArrayList<FmCommentInfo>(10);
		commentAdapter = new CommentAdapter(this, commentList);
		commentAdapter.setSortType(1);
		addCommentHeader();
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(new CommentItemClickListener(this));
	}

	/**
	 * 获取评论列表
	 */
	final void loadComments() {
		// Starts the request with the video's book id, its own id and fixed numeric arguments, and
		// passes the task to trackThread; CommentListCallback receives the result.
		trackThread(TaskUtils.start(BookApiRequest.buildGetInfo(videoEntity.bookId, 3, videoEntity.id, 1, 5), new CommentListCallback(this)));
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		// 头像
		ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
		ImageLoader.displayImage(userIcon, this, videoEntity.getUserIcon(), videoEntity.getUserGender());
		// 姓名
		TextView nameTextView = (TextView) findViewById(R.id.user_name_view);
		nameTextView.setText(videoEntity.userName);
		// updateAt is treated as epoch milliseconds and shown as a relative time.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(videoEntity.updateAt);
		TextView postTextView = (TextView) findViewById(R.id.post_time_view);
		postTextView.setText(TimeFormatter.formatRelative(c));
	}

	/**
	 * 初始化"喜欢"按钮的点击效果
	 */
	final void initLikeButton() {
		// The count and the icon show the like state the entity had when the screen opened.
		findViewById(R.id.like_layout).setOnClickListener(new LoadClickListener(this));

		((TextView) findViewById(R.id.like_num)).setText(videoEntity.upCount + "");

		((ImageView) findViewById(R.id.like_num_icon)).setImageResource(videoEntity.isIsUpped() ? R.drawable.icon_book_detail_like : R.drawable.icon_book_detail_unlike);
	}

	/**
	 * Outside fullscreen the controls layout sits above the control bar. In fullscreen the ABOVE
	 * anchor is set to 0, which removes it so the layout can overlap the bar.
	 */
	private void setBottomBarRule(boolean fullscreen) {
		if (controlsLayout != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlsLayout.getLayoutParams();
			if (!fullscreen)
				layoutParams.addRule(RelativeLayout.ABOVE, R.id.vControlsBar);
			else
				layoutParams.addRule(RelativeLayout.ABOVE, 0);
		}
	}

	/**
	 * 初始化播放器相关的View
	 */
	private void initPlayerViews() {
		// The surface callback is added last, because surfaceCreated opens the video and needs
		// every view found here.
		surfaceView = (SurfaceView) findViewById(R.id.vSurface);
		surfaceHolder = surfaceView.getHolder();
		controlsLayout = (RelativeLayout) findViewById(R.id.controls_layout);
		controlsView = findViewById(R.id.vControlsBar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setProgress(0);
		fullscreenButton = (Button) findViewById(R.id.fullscreen_button);
		currentTimeView = (TextView) findViewById(R.id.tvCurrentTime);
		durationView = (TextView) findViewById(R.id.tvDuration);
		errorPanel = (RelativeLayout) findViewById(R.id.player_error_panel);
		errorText = (TextView) findViewById(R.id.player_error_text);
		retryButton = (Button) findViewById(R.id.player_retry_button);
		errorPanel.setVisibility(View.INVISIBLE);
		retryButton.setOnClickListener(new StartPlayClickListener(this));
		currentTimeView.setText("");
		durationView.setText("");

		fullscreenButton.setOnClickListener(new FullscreenClickListener(this));

		((RelativeLayout.LayoutParams) controlsLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.vControlsBar);

		videoContainer.setOnClickListener(new ToggleInfoClickListener(this));

		pauseButton = findViewById(R.id.vPauseButton);
		pauseButton.setVisibility(View.INVISIBLE);
		playButton = findViewById(R.id.vPlayButton);
		// No player exists yet, so this shows the play button and hides pause whatever
		// infoExpanded holds.
		updatePlayButton(infoExpanded);
		// 设置Callback才会开始播放
		surfaceHolder.addCallback(new PlayerSurfaceCallback(this));
	}

	/**
	 * 准备播放器
	 */
	void preparePlayer(String dataSource) {
		// Stops any current playback, then resets and loads the new source. prepareAsync returns
		// at once and PlayerPreparedListener runs when the player is ready, so the state set here
		// means preparing.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(dataSource);
			mediaPlayer.prepareAsync();
			playbackState = PlaybackState.PREPARED_NO_COMPLETE_END;
		} catch (IOException e) {
			// A source that cannot be set shows the load error with the retry button hidden.
			errorPanel.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
			errorText.setText(R.string.player_load_error);
			e.printStackTrace();
		}
	}

	/**
	 * 开始异步加载播放器
	 */
	void openVideo(String dataSource) {
		// Builds a new player each time: any previous one is stopped and released first, and all
		// five listeners are attached before preparePlayer, so no callback is missed.
		playbackState = PlaybackState.NO_PREPARED;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Binds the player to the current holder; PlayerSurfaceCallback binds it again after
			// the surface is recreated.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
			mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new PlayerBufferingListener(this));
			mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
			mediaPlayer.setOnInfoListener(new PlayerInfoListener(this));
			preparePlayer(dataSource);
		}
	}

	/**
	 * 显示控制条,全屏播放时延时淡出
	 */
	public void showControls() {
		// Only fullscreen playback fades the bar: a visible bar waits 3000 ms, fades to 0 over 200
		// ms, and HideAnimationListener then makes it invisible. Calling this again during the
		// wait cancels the old fade and restarts the 3 s delay. In every other case any fade is
		// cancelled and the bar is shown fully opaque.
		if (controlsView != null) {
			if (fullscreen && mediaPlayer != null) { // 是否处于全屏状态
				if (mediaPlayer.isPlaying()) { // 播放视频时
					if (controlsView.getVisibility() == View.VISIBLE) { // 如果该视图是显示的时候
						Animation existingAnimation = controlsView.getAnimation();
						if (existingAnimation != null) {
							existingAnimation.cancel();
						}
						/** 透明度变化的动画 */
						AlphaAnimation alpha = new AlphaAnimation(controlsView.getAlpha(), 0f); // 透明度从当前值过渡到0
						alpha.setDuration(200); // 设置动画的执行时间
						alpha.setStartOffset(3000); // 动画的执行延迟
						alpha.setAnimationListener(new HideAnimationListener(this)); // 动画执行结束的监听器
						controlsView.startAnimation(alpha);
					}
				} else {
					Animation existingAnimation = controlsView.getAnimation();// 动画
					if (existingAnimation != null)
						existingAnimation.cancel(); // 终止动画
					controlsView.setAlpha(1f); // 透明度
					controlsView.setVisibility(View.VISIBLE);
				}
			} else { // 不是全屏状态
				Animation existingAnimation = controlsView.getAnimation();
				if (existingAnimation != null)
					existingAnimation.cancel();
				controlsView.setAlpha(1f);
				controlsView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 切换暂停按钮和播放按钮是否显示
	 * 
	 * @param showPause
	 *            是否显示暂停按钮
	 */
	public void updatePlayButton(boolean showPause) {
		// With no player only play is shown. While unprepared or preparing, showPause decides
		// which button shows and hides the cover when it is true. On error both buttons are
		// hidden. Once prepared, a call toggles playback instead: it pauses if playing, otherwise
		// hides the cover and starts, then refreshes the controls.
		if (mediaPlayer == null) {
			pauseButton.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
		} else {
			switch (playbackState) {
			case NO_PREPARED:
			case PREPARED_NO_COMPLETE_END:
				pauseButton.setVisibility(showPause ? View.VISIBLE : View.INVISIBLE);
				playButton.setVisibility(showPause ? View.INVISIBLE : View.VISIBLE);
				coverImage.setVisibility(showPause ? View.GONE : View.VISIBLE);
				break;
			case PLAY_ERROR:
				pauseButton.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.INVISIBLE);
				break;
			case PREPARED_COMPLETE_END:
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				} else {
					if (coverImage.getVisibility() == View.VISIBLE) {
						coverImage.setVisibility(View.GONE);
					}
					mediaPlayer.start();
				}
				showControls();
				// isPlaying is read after the toggle, so the play button shows the new state.
				playButton.setVisibility(mediaPlayer.isPlaying() ? View.INVISIBLE : View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Uses the entity's isUpped flag to choose between the like request and the undo request;
	 * LikeCallback or UnlikeCallback handles the reply.
	 */
	final void toggleLike() {
		if (!videoEntity.isUpped) {
			TaskUtils.start(BookApiRequest.buildTypedItem(20003, videoEntity.bookId, 3, videoEntity.id), new LikeCallback(this));
		} else { // 取消赞
			TaskUtils.start(BookApiRequest.buildTypedItem(20004, videoEntity.bookId, 3, videoEntity.id), new UnlikeCallback(this));
		}
	}

	void sendComment(String before, String after) {
		// Posts the two given strings for this video, and CommentPostedCallback handles the reply.
		trackThread(TaskUtils.start(BookApiRequest.buildInfoRequest(videoEntity.bookId, 3, videoEntity.id, before, after), new CommentPostedCallback(this)));
	}

	/**
	 * Returns exactly one option: delete when the comment's author resolves to the signed-in user,
	 * otherwise reply. An author missing from UserRepository also gets reply.
	 */
	private String[] buildCommentOptions(final int position) {
		List<String> options = new ArrayList<String>();
		User user = UserRepository.getUser(((FmCommentInfo) commentAdapter.getItem(position)).getUserId());
		if (user != null && user.id.equals(AccountDao.getCurrentUserId())) {
			options.add(getString(R.string.common_delete));
		} else {
			options.add(getString(R.string.comm_k_reply));
		}
		return options.toArray(new String[options.size()]);
	}

	/**
	 * Only a signed-in user gets the menu; the same options array, the comment and its position go
	 * to CommentActionListener.
	 */
	public void showCommentMenu(int position) {
		final FmCommentInfo info = (FmCommentInfo) commentAdapter.getItem(position);
		if (AccountDao.getCurrentUserId() != null) {
			// 点击评论
			String[] options = buildCommentOptions(position);
			DialogHelper.showItemDialog(activityRef, null, options, null, new CommentActionListener(this, options, info, position));
		}
	}

	/**
	 * 删除评论
	 */
	void deleteComment(FmCommentInfo info) {
		// Sends the delete request with the comment's id; ActionDoneCallback receives the result.
		trackThread(TaskUtils.start(BookApiRequest.buildAddItem(20007, videoEntity.bookId, 3, videoEntity.id, info.getId()), new ActionDoneCallback(this)));
	}

	/**
	 * Stores the target id first, then shows the panel with a reply hint only if the author is
	 * known locally. The keyboard request is posted 500 ms after the input has been shown and
	 * focused.
	 */
	public void replyToComment(int position) {
		FmCommentInfo info = (FmCommentInfo) commentAdapter.getItem(position);
		if (info != null) {
			this.replyToId = info.getId();
			User user = UserRepository.getUser(info.getUserId());
			if (user != null) {
				EmojiUtils.setEmojiText(replyHintView, getString(R.string.comment_book_reply_hint, info.getUserName()));
				commentInputPanel.setVisibility(View.VISIBLE);
				commentInput.requestFocus();
				Handler mHandler = new Handler();
				mHandler.postDelayed(new ShowKeyboardRunnable(this), 500);
			}
		}
	}

}
