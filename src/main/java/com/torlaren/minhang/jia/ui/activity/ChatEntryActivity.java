/*
 * Runs one chat conversation screen: it lists the chat's entries, polls the server for new ones
 * while resumed, loads older ones on pull-down, and sends text, voice, image and video entries.
 * Entry types are numbered 1 text, 2 voice, 3 image and 4 video, and that numbering drives
 * sending, tapping, long-press menus and saving alike. Network work runs through TaskUtil worker
 * threads whose completions update the adapter, while one main-thread Handler drives the
 * record-seconds timer, the playback countdowns and the 15-second poll. mChatId may start null for
 * a one-to-one chat and is filled in by downloadSingleChat or by the first send. Voice is recorded
 * to a temp file, previewed with a MediaPlayer, then sent.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ChatDao;
import com.torlaren.minhang.jia.dao.ChatEntryDao;
import com.torlaren.minhang.jia.dao.ChatExtraDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.ChatEntry;
import com.torlaren.minhang.jia.entity.ChatExtra;
import com.torlaren.minhang.jia.entity.ImageEntry;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.ChatProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.VideoProtocol;
import com.torlaren.minhang.jia.publish_expression.Publish;
import com.torlaren.minhang.jia.publish_expression.PublishExpression;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.VideoManager;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.task.util.TaskUtil.ProtocolCompletion;
import com.torlaren.minhang.jia.task.util.TaskUtil.TaskThread;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.ChatEntryAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionTextWatcher;
import com.torlaren.minhang.jia.ui.widget.AudioPlayerView;
import com.torlaren.minhang.jia.ui.widget.AudioPlayerView.OnPlayerStateChangeListener;
import com.torlaren.minhang.jia.util.AppLocationManager;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.SpfUtil;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.util.UmengUpdateUtil;
import com.torlaren.minhang.jia.util.VideoUtil;
import com.torlaren.minhang.jia.views.CustomEntryPanel;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.PullToRefreshListView.OnRefreshListener;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.TitleActionBar.TitleButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to its own MediaRecorder for size and duration limits, to its preview MediaPlayer for
 * errors and completion, to the expression panel through Publish, and to the title bar buttons.
 */
public class ChatEntryActivity extends BaseActivity implements
		MediaRecorder.OnInfoListener, OnErrorListener, OnCompletionListener,
		Publish, TitleActionBar.TitleActionBarListener {
	/**
	 * Read once in onCreate; onResume then overrides mSingleFlag from the chat's type whenever a
	 * chat id is known.
	 */
	public static final String KEY_SINGLE_FLAG = "com.torlaren.minhang.chat_entry_activity.single_flag";
	public static final String KEY_CHAT_ID = "com.torlaren.minhang.chat_entry_activity.chat_id";
	public static final String KEY_DEL_FLAG = "com.torlaren.minhang.chat_entry_activity.del_flag";
	public static final String KEY_SINGLE_USER_ID = "com.torlaren.minhang.chat_entry_activity.single_user_id";
	public static final String KEY_TALK_FLAG = "com.torlaren.minhang.chat_entry_activity.talk_flag";
    /**
     * Keeps isVideo across recreation so a gallery result that arrives after the activity was
     * rebuilt still knows whether a video or an image was picked.
     */
    private static final String SAVED_BUNDLE_KEY_IS_VIDEO = "com.torlaren.minhang.chat_entry_activity.bundles.is_video";
	
	private static final String TAG = ChatEntryActivity.class.getSimpleName();

	/**
	 * Shared by InputTextChangeWatcher, which warns at this length, and setExpression, which
	 * refuses an insert that would pass it.
	 */
	private final int CHAT_ENTRY_CONTENT_MAX_LIMITED = 500;

	/**
	 * Play states handed to ChatEntryAdapter.setPlayState together with a remaining-seconds value.
	 */
	public final int ARG_STATE_AUDIO_PLAY = 1;
	public final int ARG_STATE_AUDIO_PAUSE = 2;
	public final int ARG_STATE_AUDIO_STOP = 3;

	// 文本输入面板
	private PublishExpression pubExss;
	private CustomEntryPanel mPanelView;

	/**
	 * recordTempPath is set by recordStart and read both by preview playback and by sendChatEntry
	 * for type 2; mImagePath and mVideoPath hold the file of the pending image or video send and
	 * are read on the worker thread.
	 */
	private AudioManager audioManager = AudioManager.getInstance();
	private String audioUrl;
	private int recordTime;
	private String recordTempPath;
	private String mImagePath;
	private String mVideoPath;
	
	/**
	 * Flipped by the switch button; true shows the record button in place of the text box.
	 */
	private Boolean isRecord = false;// 标记当前为文本输入还是语音输入
	/**
	 * Set at the end of onCreate so the first chatEntryRefresh fetches without a since time, shows
	 * a progress layer, clears unread counts and scrolls to the bottom; every completion clears
	 * it, success or not.
	 */
	private boolean isFirstLoad = false;
	private MediaRecorder mRecorder;
	private MediaPlayer mediaPlayer;

	/**
	 * Main-thread handler carrying the record timer, both playback countdowns and the
	 * RefreshRunnable chain; removeCallbacks on it is how each of those loops is stopped.
	 */
	private Handler handler = new Handler();
	private Runnable updateTimeTask;
	private Runnable updatePlayTimeTask;
	private SpfUtil spf;
	/**
	 * The record button toggles on this: the first click starts recording, the next stops it; the
	 * 120-second cap also resets it.
	 */
	boolean isClickRecord = false;
	/**
	 * Holds the string "true" or "false" mirrored from the per-chat preference, compared as text
	 * rather than parsed.
	 */
	private String isNameVisiable;

	private final int STATE_RECORD = 1;
	private final int STATE_PLAY = 2;

	/**
	 * STATE_PLAY after recorderPlay starts a preview; send and cancel put it back to STATE_RECORD.
	 */
	private int state = STATE_RECORD;

	/**
	 * refreshChatEntry is true while a poll request is in flight so RefreshRunnable skips starting
	 * another; refreshFail, once set, stops RefreshRunnable from rescheduling itself.
	 */
	private boolean refreshChatEntry = false;// 记录当前是否有刷新任务
	private boolean refreshFail = false;// 记录当前自动刷新任务是否处于失败的停止状态
	/**
	 * Marks a one-to-one chat; sendChatEntry turns it into chat type 0, otherwise 1.
	 */
	private boolean mSingleFlag = false;
	private Chat mChat;
	/**
	 * Null when the screen was opened with only a user id and no chat exists yet; chatEntryRefresh
	 * then only tries downloadSingleChat.
	 */
	private String mChatId;
	private String mSingleUserId;
	private User mSingleUser;

	private TitleActionBar mTitleActionBar;
	private ChatEntryAdapter mChatEntryAdapter;
	private PullToRefreshListView mListView;

	private View mReplyCtrl;// 回复控制器

	private EditText mEText;// 信息输入框

	private Button btn_publishSend;// 文本发送按钮

	private AudioPlayerView mAudioPlayer; // Audio 消息播放器
	/**
	 * createAt of the newest entry already seen; after a poll the list only jumps to the bottom
	 * when this moves.
	 */
	private Calendar latestTime;
	
	private TextView tv_currentTime;
	private TextView tv_playCurrentTime;
	private TextView tv_playPreview;
	private RelativeLayout recordingLayout;
	private RelativeLayout playLayout;
	private Button expressBtn;

	private Button btn_send;

	private Button btn_cancle;

	private Button btn_record;

	private Button btn_switch;
	private ImageView iv_paly;
	private RelativeLayout audioControlLayout;
	private RelativeLayout messageLayout; // 信息控制栏

	private RefreshRunnable refreshRunnable;

	// 绑定刷新的锁，一定条件下禁止log刷新
	private Object refreshLock = new Object();
	private boolean refreshing = false;

	/**
	 * Tells request code 20 whether the chooser was opened for video or images; the camera result
	 * overwrites it from its own extra.
	 */
	private boolean isVideo = false;

	private VideoManager videoManager = VideoManager.getInstance();

	private View keyboardOverlay;

	/**
	 * Main-thread handler used only to post the post-poll scroll check so it runs after the
	 * adapter update in the same completion.
	 */
	private Handler splashHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private final int TYPE_PHOTO = 1;
	private final int TYPE_VIDEO = 2;

	/**
	 * Reads which chat or user to show, sets up the title bar, list, input bar and record panel,
	 * and creates the adapter; loading itself starts from onResume through the poll timer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_entry_activtiy);
		// When the base class flags mInitViewFail after inflation, none of the views or listeners
		// below are wired.
		if (mInitViewFail) {
			return;
		}
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			// No extras means nothing to show; the else keeps the rest of setup from running after
			// finish.
			finish();
		} else {
			mSingleFlag = extras.getBoolean(KEY_SINGLE_FLAG);
			mChatId = extras.getString(KEY_CHAT_ID);
			mSingleUserId = extras.getString(KEY_SINGLE_USER_ID);

			if (mChatId != null) {
				mChat = ChatDao.getChatByID(mChatId);
			}
			if (mSingleUserId != null) {
				mSingleUser = UserDao.getUserByID(mSingleUserId);
			}

			mTitleActionBar = (TitleActionBar) findViewById(R.id.chat_entry_qa_bar);
			mTitleActionBar.setTitleActionBarListener(this);

			int type = 1;
			int rightImageId = R.drawable.chat_setting_icon;
			// Only mSingleUserId from the extras is known here, so a chat opened by chat id alone
			// keeps the settings button at this point.
			if (isSingleChatWithService()) {
				// 与客服单聊时不显示设置按钮
				type = 3;
				rightImageId = 0;
			}

			curTitle = getResources().getString(R.string.chat_list_title);
			mTitleActionBar.setTitleActionBar(type, getResources().getString(
					R.string.common_back), 0, curTitle, 0, null, rightImageId);

			mListView = (PullToRefreshListView) findViewById(R.id.chat_entry_list);
			mListView.setPullLoadEnable(false);
			mListView.setHeaderTextString(
					getResources().getString(R.string.loading_label),
					getResources().getString(
							R.string.pull_down_load_more_label),
					getResources().getString(R.string.release_load_more_label));
			// Pull-down fetches older entries ending at the createAt of the adapter's first item;
			// an empty adapter passes null as the until time.
			mListView.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					// 如果已经正在刷新，则本次刷新请求不予处理
					synchronized (refreshLock) {
						if (refreshing) {
							return;
						}
					}
					Calendar until = null;
					if (mChatEntryAdapter != null) {
						ChatEntry chatEntry = (ChatEntry) mChatEntryAdapter
								.getItem(0);
						if (chatEntry != null) {
							until = chatEntry.createAt;
						}
					}
					chatEntryBackRefresh(until);

				}

				@Override
				public void onLoadMore() {
					// Load-more is disabled on the list, so this only stops the indicators.
					onLoadFinish();
				}
			});
			mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List position 0 is not an entry and positions past the adapter's count are
					// ignored; position 3, for example, maps to adapter item 2.
					if (position <= 0
							|| position > mChatEntryAdapter.getCount()) {
						return true;
					}
					int pos = position - 1;
					ChatEntry chatEntry = (ChatEntry) mChatEntryAdapter
							.getItem(pos);
					if (chatEntry == null) {
						return false;
					}
					itemLongClickHandler(chatEntry, pos);
					return true;
				}
			});
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position <= 0
							|| position > mChatEntryAdapter.getCount()) {
						return;
					}
					ChatEntry chatEntry = (ChatEntry) mChatEntryAdapter
							.getItem(position - 1);
					if (chatEntry == null) {
						return;
					}
					// Video entries open the streaming player and image entries the photo viewer;
					// types outside 1 to 4 instead trigger an update check, so a newer message
					// kind nudges the user to upgrade.
					if (chatEntry.type == 4) {
						startVideoPlayActivity(chatEntry);
					} else if (chatEntry.type == 3) {
						startPhotoViewActivity(chatEntry);
					}
					if (chatEntry.type == 1
							|| chatEntry.type == 2
							|| chatEntry.type == 4
							|| chatEntry.type == 3) {

					} else {
						// 未知的消息类型，提示检查更新
						UmengUpdateUtil.update(ChatEntryActivity.this, false);
					}
				}
			});
			keyboardOverlay=findViewById(R.id.keyboard_temp);
			// Touching the overlay hides the keyboard but returns false, so the touch still
			// reaches whatever lies below.
			keyboardOverlay.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager imm = (InputMethodManager) 
				            mEText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);  
				    if (imm.isActive()){  
				    	imm.hideSoftInputFromWindow(mEText.getWindowToken(), 0);  
				    }
					return false;
				}
			});

			mAudioPlayer = (AudioPlayerView) findViewById(R.id.audio_player);
			// init data
			initRecordUI();
			initSwitchReplyUI();

			// Per-chat name visibility is stored in this preference file under the key prefix
			// followed by the chat id.
			spf = new SpfUtil(ChatEntryActivity.this,
					"com.torlaren.minhang.jia.namevisiable");
			// Without a chat row there is nothing to sync, so names are hidden.
			if (mChat != null) {
				checkNameVisiableValue();
			} else {
				isNameVisiable = "false";
			}

			// isNameVisiable is non-null here because every branch of checkNameVisiableValue
			// assigns it.
			mChatEntryAdapter = new ChatEntryAdapter(this, this,
					isNameVisiable.equals("true") ? true : false);
			mListView.setAdapter(mChatEntryAdapter);
			isFirstLoad = true;
			
		}
	}

	/**
	 * The preference wins over the database: when it exists it overrides showName and pushes the
	 * change to the server; when it is missing it is seeded from showName. For example, preference
	 * "true" with showName 0 sets showName to 1, saves it and sends the request, while no
	 * preference and showName 1 stores "true". A stored value other than "true" or "false" is
	 * copied into isNameVisiable but changes nothing else.
	 */
	private void checkNameVisiableValue() {
		String spfValue = spf.getPrefsStr("com.torlaren.minhang.jia.namevisiable." + mChatId,
				null);
		int dbShowName = mChat.showName;
		if (spfValue != null) {
			isNameVisiable = spfValue;
			if ("true".equals(spfValue)) {
				// 如果数据库是0
				if (dbShowName == 0) {
					try {
						mChat.showName = 1;
						ChatDao.update(mChat);
						ChatProtocol protocol = ChatProtocol.setChatNameVisiable(true,
								mChatId);
						syncNameVisiable(protocol);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("false".equals(spfValue)) {
				// 如果数据库是1
				if (dbShowName == 1) {
					try {
						mChat.showName = 0;
						ChatDao.update(mChat);
						ChatProtocol protocol = ChatProtocol.setChatNameVisiable(false,
								mChatId);
						syncNameVisiable(protocol);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (dbShowName == 1) {// 设为显示名字
				spf.putStringPrefs("com.torlaren.minhang.jia.namevisiable." + mChatId, "true");
				isNameVisiable = "true";
			} else {// 否则为不显示
				spf.putStringPrefs("com.torlaren.minhang.jia.namevisiable." + mChatId, "false");
				isNameVisiable = "false";
			}
		}
	}

	/**
	 * Failures are only logged; the local row and preference keep the new value and nothing
	 * retries.
	 */
	private void syncNameVisiable(ChatProtocol protocol) {
		// Not registered: a pause must not cancel it, as the database already holds the new value.
		TaskUtil.executeProtocol(protocol,
				new ProtocolCompletion() {

					@Override
					public void onComplete(int code, HztException exception) {
						if (code != 0) {
							LogUtils.e(TAG, "setChatNameVisiable failed: " + code);
						}
					}
				});
	}

	/**
	 * Rereads the chat on each resume so the title, chat type and name visibility reflect database
	 * changes made while away; a row that has vanished closes the screen. The title prefers the
	 * chat's own name, then for type 0 the other member's full name, otherwise the display name.
	 * Without a chat id, mSingleUser loaded in onCreate is needed for the title.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (mChatId != null) {
			mChat = ChatDao.getChatByID(mChatId);
			if (mChat == null) {
				finish();
				return;
			}
			mSingleFlag = mChat.type == 0;
			if (mChat.name != null && mChat.name.length() > 0) {
				curTitle = mChat.name;
			} else if (mChat.type == 0) {
				curTitle = mChat.getOther().getFullName();
			} else {
				curTitle = mChat.getChatDisplayName();
			}
			// Fills the single user id from the chat so the service check and sends have it even
			// when only a chat id was passed in.
			if (mSingleFlag && mSingleUserId == null) {
				mSingleUser = mChat.getOther();
				if (mSingleUser != null) {
					mSingleUserId = mSingleUser.id;
				}
			}
			String nameVisiable = spf.getPrefsStr("com.torlaren.minhang.jia.namevisiable."
					+ mChatId, null);

			// Picks up a visibility change saved elsewhere, typically by the settings screen, and
			// redraws the list with it.
			if (nameVisiable != null && !nameVisiable.equals(isNameVisiable)) {
				isNameVisiable = nameVisiable;
				mChatEntryAdapter.setNameVisiable(isNameVisiable.equals("true")
						? true
						: false);
				mChatEntryAdapter.notifyDataSetChanged();
			}
			if (nameVisiable != isNameVisiable) {
				isNameVisiable = nameVisiable;
			}

		} else {
			mSingleFlag = true;
			curTitle = mSingleUser.getFullName();
		}
		mTitleActionBar.setMiddleText(curTitle);
		// 输入法激活时收起表情和扩展面板
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive(mEText)) {
			pubExss.hidden();
			mPanelView.hidePanel();
		}
		
		// Restarts polling; the first run is posted at once, so each resume fetches immediately.
		startTimerRefreshChatEntry();

	}

	/**
	 * Pauses any preview playback, stops the poll chain and hides the shared audio player before
	 * handing off to the base class.
	 */
	@Override
	protected void onPause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			audioOnPause();
		}
		removeRefreshChatEntry();

		mAudioPlayer.hide();
		super.onPause();
	}

	/**
	 * Releases the player and recorder, which also cancels their timers on the shared handler.
	 */
	@Override
	protected void onDestroy() {
		mediaPlayRelease();
		recorderRelease();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter inserts a line break in the input box instead of its default handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			insertEndOfLine(mEText);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The service account is the one whose id equals AccountDao.secretaryId.
	 */
	private boolean isSingleChatWithService() {
		if (mSingleUserId != null
				&& mSingleUserId.equals(AccountDao.secretaryId)) {
			return true;
		}
		return false;
	}

	private void initSwitchReplyUI() {
		// 扩展按钮编辑初始化
		mReplyCtrl = findViewById(R.id.message_reply);
		btn_switch = (Button) findViewById(R.id.text_voice_switch);
		messageLayout = (RelativeLayout) findViewById(R.id.text_reply);
		mEText = (EditText) findViewById(R.id.message_reply_text_input);
		// Click, touch and focus all route to showSubmitAttach, which closes both panels and
		// raises the keyboard.
		mEText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HztApp.clickEReport("聊天输入框");
				showSubmitAttach(true);
			}
		});
		mEText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showSubmitAttach(true);
				return false;
			}
		});
		mEText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.isFocused()) {
					showSubmitAttach(true);
				}
			}
		});
		btn_publishSend = (Button) findViewById(R.id.message_reply_send_button);
		// EmotionTextWatcher gets the switch and send buttons along with the length and line-count
		// watcher.
		mEText.addTextChangedListener(new EmotionTextWatcher(mEText,
				btn_switch, btn_publishSend, new InputTextChangeWatcher(CHAT_ENTRY_CONTENT_MAX_LIMITED)));
		btn_record = (Button) findViewById(R.id.voice_reply);
		// 初始化文本输入面板
		expressBtn = (Button) findViewById(R.id.input_exp_btn);
		mPanelView = (CustomEntryPanel) findViewById(R.id.reply_chart_pannel);
		// The video, photo and camera actions hide the panel after launching their picker; the
		// emotion action swaps it for the expression panel instead.
		mPanelView
				.setPannelClictListener(new CustomEntryPanel.PannelClickListener() {

					@Override
					public void videoClickHandle() {
						// 输入面板录像
						enterVideoGallery();
						mPanelView.hidePanel();
					}

					@Override
					public void photoClickHandle() {
						// 输入面板照片
						enterImageGallery();
						mPanelView.hidePanel();
					}

					@Override
					public void emotionClickHandle() {
						// 输入面板表情
						showPubExssPannel();
					}

					@Override
					public void cameraClickHandle() {
						// 输入面板照相
						entryCamera();
						mPanelView.hidePanel();
					}

				});
		RelativeLayout actionContainer = (RelativeLayout) findViewById(R.id.reply_expression_container);
		pubExss = new PublishExpression(ChatEntryActivity.this, actionContainer,
				2);
		expressBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HztApp.clickEReport("聊天表情框");
				togglePannel();
			}
		});
		// 切换语音/文本输入
		btn_switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HztApp.clickEReport("聊天文本和语音切换按钮");
				isRecord = !isRecord;
				switchReplyUI();
			}
		});
		// 文本内容提交
		btn_publishSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = mEText.getText().toString();
				// Text that is empty or only whitespace is not sent.
				if (text != null && text.length() > 0 && text.trim().length() > 0) {
					HztApp.clickEReport("聊天文本");
					// Passes 1, the text entry type, which makes sendChatEntry read the content
					// from mEText.
					sendChatEntry(2 - 1);
				}
			}
		});
		// 点击语音录制按钮
		btn_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HztApp.clickEReport("聊天语音");
				// Starting stops any preview playback and resets play icons in the list before
				// opening the recorder.
				if (!isClickRecord) {
					mediaPlayRelease();
					audioOnStopUI();
					recordStart();
					isClickRecord = true;
					LogUtils.e("record...");
				} else {
					recorderStop();
					isClickRecord = false;
				}
			}
		});

		// Without audio support the switch is hidden, leaving text as the only input.
		if (SystemUtil.isAudioSupport()) {
			btn_switch.setVisibility(View.VISIBLE);
		} else {
			btn_switch.setVisibility(View.GONE);
		}
	}

	// 切换语音和文本输入界面ui显示
	private void switchReplyUI() {
		// Voice mode closes both panels and the keyboard and shows the record button in its idle
		// look; text mode shows the box again and focuses it.
		if (isRecord) {
			// 支持语音留言，切换语音录制界面
			pubExss.hidden();
			mPanelView.hidePanel();
			btn_switch
					.setBackgroundResource(R.drawable.publish_keyboard_button_selector);
			mEText.setVisibility(View.GONE);
			btn_record.setVisibility(View.VISIBLE);
			btn_record.setText(R.string.voice_record_record);
			btn_record.setTextColor(Color.parseColor("#cecece"));
			btn_record
					.setBackgroundResource(R.drawable.voice_record_rerecord_button);

			InputMethodManager imm = (InputMethodManager) mEText.getContext()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(mEText.getWindowToken(), 0);
			}
		} else {
			// 切换到输入文本界面
			btn_switch.setEnabled(true);
			mEText.requestFocus();
			btn_switch
					.setBackgroundResource(R.drawable.publish_voice_button_selector);
			mEText.setVisibility(View.VISIBLE);
			btn_record.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the record panel, which has a recording view with a seconds counter and a play view
	 * with preview, re-record and send controls.
	 */
	private void initRecordUI() {
		audioControlLayout = (RelativeLayout) findViewById(R.id.voice_record_layout);
		recordingLayout = (RelativeLayout) findViewById(R.id.voice_record_rl);
		tv_currentTime = (TextView) findViewById(R.id.voice_record_time_current);
		playLayout = (RelativeLayout) findViewById(R.id.voice_record_play_rl);
		iv_paly = (ImageView) findViewById(R.id.voice_record_play_icon);
		btn_cancle = (Button) findViewById(R.id.voice_record_play_rerecord_button);
		btn_send = (Button) findViewById(R.id.voice_record_play_send_button);
		tv_playPreview = (TextView) findViewById(R.id.voice_record_play_preview);
		tv_playCurrentTime = (TextView) findViewById(R.id.voice_record_play_time);

		// 隐藏语音录制界面
		audioControlLayout.setVisibility(View.GONE);
		// 播放录制到的声音
		iv_paly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HztApp.clickEReport("播放语音");
				// An existing player is paused or resumed in place; only when none exists is a new
				// preview started from the temp file.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						iv_paly.setImageResource(R.drawable.voice_play_active);
						tv_playPreview.setText(R.string.voice_play_preview);
					} else {
						mediaPlayer.start();
						iv_paly.setImageResource(R.drawable.voice_pause_active);
						tv_playPreview.setText(R.string.voice_play_pause);
					}
				} else {
					recorderPlay();
				}
			}
		});
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending releases the preview and hides the panel; a recording under one second
				// is dropped without a message.
				btn_switch.setEnabled(true);
				HztApp.clickEReport("发送语音");
				mediaPlayRelease();
				state = STATE_RECORD;

				audioControlLayout.setVisibility(View.GONE);
				if (recordTime >= 1) {// 小于1秒不发送
					sendChatEntry(2);
				}
			}
		});
		// 取消录制
		btn_cancle.setOnClickListener(new OnClickListener() {

			// Cancel hides the panel and releases the preview; the temp file stays until the next
			// recordStart deletes it.
			@Override
			public void onClick(View v) {
				HztApp.clickEReport("语音取消");
				state = STATE_RECORD;
				audioControlLayout.setVisibility(View.GONE);
				mediaPlayRelease();
				btn_switch.setEnabled(true);
			}
		});
	}

	/**
	 * Formats recordTime as two digits followed by two apostrophes, so 7 shows as 07'' and 12 as
	 * 12''.
	 */
	private void setRecordingCurrentTimeUI(int time) {
		if (recordTime < 10) {
			tv_currentTime.setText("0" + recordTime + "''");
		} else {
			tv_currentTime.setText(recordTime + "''");
		}
	}

	/**
	 * Shows the recording view from 0 and ticks recordTime once a second. Any earlier tick task is
	 * removed first so two chains never count at once. A tick only runs while mRecorder is
	 * non-null, so releasing the recorder ends the chain; on the 120th tick the recorder is
	 * stopped instead of showing 120.
	 */
	private void setRecordingUI() {
		btn_record.setFocusable(true);
		btn_record.setText(R.string.voice_record_release);
		btn_record
				.setBackgroundResource(R.drawable.voice_record_rerecord_button_pressed);
		btn_record.setTextColor(Color.WHITE);

		// 显示语音录制进度
		audioControlLayout.setVisibility(View.VISIBLE);
		playLayout.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.VISIBLE);
		// 初始值为0
		recordTime = 0;
		setRecordingCurrentTimeUI(recordTime);
		if (updateTimeTask != null) {
			handler.removeCallbacks(updateTimeTask);
			updateTimeTask = null;
		}
		if (updateTimeTask == null) {
			updateTimeTask = new Runnable() {
				public void run() {
					if (mRecorder != null) {
						recordTime++;
						if (recordTime >= 120) {
							recorderStop();
							isClickRecord = false;
						} else {
							setRecordingCurrentTimeUI(recordTime);
							handler.postDelayed(updateTimeTask, 1000);
						}
					}
				}
			};
		}
		handler.postDelayed(updateTimeTask, 1000);
	}

	/**
	 * Releases the recorder and returns the button and panel to idle after a start or stop
	 * failure.
	 */
	private void setRecordFailUI() {
		recorderRelease();
		btn_record.setText(R.string.voice_record_record);
		btn_record.setTextColor(Color.parseColor("#cecece"));
		btn_record
				.setBackgroundResource(R.drawable.voice_record_rerecord_button);
		audioControlLayout.setVisibility(View.GONE);
	}

	/**
	 * With recordTime 0 the panel closes with a too-short toast; otherwise it switches to the play
	 * view showing the recorded seconds, such as 5''.
	 */
	private void setRecordStopUI() {
		btn_record.setText(R.string.voice_record_record);
		btn_record.setTextColor(Color.parseColor("#cecece"));
		btn_record
				.setBackgroundResource(R.drawable.voice_record_rerecord_button);
		// 录制时间小于1秒，语音取消
		if (recordTime < 1) {
			state = STATE_RECORD;
			audioControlLayout.setVisibility(View.GONE);
			activityToast.show(R.string.voice_record_too_short,
					Toast.LENGTH_LONG);
		} else {
			recordingLayout.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			tv_playCurrentTime.setText(recordTime + "''");
			tv_playPreview.setText(R.string.voice_play_preview);
			iv_paly.setImageResource(R.drawable.voice_play_active);
		}
	}

	/**
	 * Warns once the text reaches maxLength and keeps the newest entry in view while the box
	 * grows. The list scrolls 500 ms later only when the line count changes and is at most three,
	 * so going from 1 to 2 lines scrolls but a fourth line does not.
	 */
	private class InputTextChangeWatcher implements TextWatcher {

		private int prevLineCount = 1;
		private final int MAX_LINE_COUNT = 3;
		int maxLength = -1;
		
		public InputTextChangeWatcher(int maxLength){
			this.maxLength = maxLength;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int length = s.toString().length();
			// A non-positive maxLength disables the warning.
			if(maxLength > 0 && length >= maxLength){
				activityToast.show(R.string.common_input_reach_limit, Toast.LENGTH_LONG);
			}
			int cur = mEText.getLineCount();
			if (cur <= MAX_LINE_COUNT) {
				// 只是在界面显示出3行或更少行的时候才滚动
				if (cur == prevLineCount) {
					return;
				}
				prevLineCount = cur;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.setSelection(mListView.getCount() - 1);
					}
				}, 500);
			}

		}

	}

	/**
	 * Maps the tapped index back to an action; it must follow the menu built in
	 * itemLongClickHandler, where the first item is dropped for other people's entries. For one's
	 * own entry 0 deletes and 1 copies or saves; for someone else's 0 copies or saves and 1 only
	 * resets play state.
	 */
	public class longClickMenuListener implements DialogInterface.OnClickListener {
		private ChatEntry chatEntry;
		public longClickMenuListener(ChatEntry chatEntry){
			this.chatEntry = chatEntry;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 boolean isSelftChatEntry = chatEntry.userId.equals(AccountDao.getCurrentUserId());
			switch (which) {
			//每种情况分自己和别人讨论
			case 0:
				if(!isSelftChatEntry){//复制	
					handleChatEntryMenu(chatEntry);
				}else{//删除
					deleteChatEntry(chatEntry);
				}
				break;
			case 1:
				if(!isSelftChatEntry){//取消
					audioOnStopUI();			
				}else{//复制					
					handleChatEntryMenu(chatEntry);
				}
				break;
			case 2://停止播放和取消
				audioOnStopUI();
				break;
			default:
				break;
			}
			dialog.dismiss();
		}
	}
	/**
	 * 
	 * 消息长按菜单
	 */
	private void itemLongClickHandler(final ChatEntry ce, int pos) {
		mediaPlayRelease();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView titleTV = new TextView(mActivity);
		titleTV.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		titleTV.setBackgroundColor(Color.parseColor("#5b7fc9"));
		titleTV.setTextColor(Color.parseColor("#e5e5e5"));
		titleTV.setPadding(10, 25, 0, 25);
		titleTV.setTextSize(20);
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setText(getString(R.string.note_detail_choose_way));
		boolean isSelftChatEntry = ce.userId.equals(AccountDao
				.getCurrentUserId());
		CharSequence[] menu = null;
		if (ce.type == 1) {
			menu = getResources().getTextArray(
					R.array.chat_entry_long_click_menu);
		} else if (ce.type == 2) {
			menu = getResources().getTextArray(
					R.array.chat_entry_long_click_delete_menu);
		} else {
			if (ce.type == 3
					|| ce.type == 4) {
				menu = getResources().getTextArray(
						R.array.chat_entry_long_click_del_save_menu);
			} else {
				return;
			}
		}
		//判断，去除第一个菜单
		if (!isSelftChatEntry) {
			// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
			// removing.
			List<CharSequence> menuList = new ArrayList<CharSequence>(
					Arrays.asList(menu));
			menuList.remove(0);
			if (menuList.size() == 1) {
				return;
			}
			menu = new CharSequence[menuList.size()];
			for (int i = 0; i < menuList.size(); i++) {
				menu[i] = menuList.get(i);
			}
		}
		
		builder.setCustomTitle(titleTV);
		builder.setItems(menu,new longClickMenuListener(ce));
		AlertDialog localAlertDialog = builder.create();
		localAlertDialog.show();
	}
	

	@SuppressLint("NewApi")
	private void handleChatEntryMenu(ChatEntry chatEntry) {
		if (chatEntry.type == 1) {
			try {
				ClipboardManager cb = (ClipboardManager)HztApp.context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cb != null) {
					cb.setText(chatEntry.content);
				}
			} catch(Exception e){
				activityToast.show(R.string.copy_to_clipboard_fail, Toast.LENGTH_SHORT);
			}
			
		} else if (chatEntry.type == 4
				|| chatEntry.type == 3) {
			saveMedia(chatEntry.type, chatEntry.content);
		}else {
			audioOnStopUI();
		}
	}

	/**
	 * Asks the server to delete the entry; both success and 404 remove the local row and the list
	 * item, so an entry already gone on the server is still cleared here. Other codes reset play
	 * state and report the error. The progress layer is shown after the thread starts and closed
	 * by the completion.
	 */
	private void deleteChatEntry(final ChatEntry chatEntry) {
		if (chatEntry != null) {
			ChatProtocol chatProtocol = ChatProtocol.deleteChatEntry(chatEntry.chatId,
					chatEntry.id);
			TaskThread thread = TaskUtil.executeProtocol(chatProtocol,
					new ProtocolCompletion() {

						@Override
						public void onComplete(int code, HztException exception) {
							closeProgressLayer();
							if (code == 0
									|| code == 404) {
								ChatEntryDao.deleteChatEntryById(chatEntry.id);
								int position = mChatEntryAdapter
										.getItemPosition(chatEntry.id);
								if (position != -1) {
									// A deleted voice entry may have been playing, so the play
									// state is reset before it leaves the list.
									if (chatEntry.type == 2) {
										mChatEntryAdapter.setPlayState(ARG_STATE_AUDIO_STOP, 0);
									}
									mChatEntryAdapter.chatEntryList.remove(position);
									mChatEntryAdapter.notifyDataSetChanged();
								}
							} else {
								audioOnStopUI();
								onException(code, exception, -1);
							}
						}
					});
			registerThread(thread);
			showProgressLayer(getString(R.string.processing_delete));
		}
	}

	/**
	 * Looks up the one-to-one chat for mSingleUserId on a worker thread and loads its row; once
	 * mChatId is set, the next poll takes the normal fetch path. The completion only updates the
	 * title.
	 */
	private void downloadSingleChat() {
		TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {

			@Override
			public void execute() throws Exception {
				ChatProtocol protocol = ChatProtocol.getChatSingleDetail(mSingleUserId);
				protocol.execute();
				mChatId = protocol.getChatId();
				if (mChatId != null) {
					mChat = ChatDao.getChatByID(mChatId);
				}
			}
		}, new ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				if (mChat != null) {
					curTitle = mChat.getChatDisplayName();
					mTitleActionBar.setMiddleText(curTitle);
				}
				
			}
		});
		registerThread(thread);
	}

	/**
	 * Polls for entries newer than the last stored one, or resolves the chat first when only a
	 * user id is known. The in-flight flag is set before the thread starts so RefreshRunnable
	 * skips overlapping polls.
	 */
	private void chatEntryRefresh() {
		if (mChatId == null) {
			if (mSingleUserId != null) {
				downloadSingleChat();
			}
		} else {
			setRefreshChatEntry(true);
			TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {

				@Override
				public void execute() throws Exception {
					Calendar since = null;
					// After the first load the request asks only for entries after the newest
					// stored createAt, 30 at most; the first load passes null and the first-load
					// flag instead.
					if (!isFirstLoad) {
						ChatEntry ce = ChatEntryDao
								.getLastChatEntryByChatId(mChatId);
						if (ce != null) {
							since = ce.createAt;
						}
					}
					ChatProtocol protocol = ChatProtocol.getChatEntryList(mChatId, 30, since, null,
							isFirstLoad);
					protocol.execute();

				}
			}, new ProtocolCompletion() {

				@Override
				public void onComplete(int code, HztException exception) {
					if (isFirstLoad) {
						closeProgressLayer();
						// 首次加载后清除未读数
						if (mChatId != null) {
							// First load zeroes the unread counter on the ChatExtra rows of kinds
							// 1 and 2 for this chat.
							ChatExtra chatExtra_unread = ChatExtraDao
									.getChatExtraByChatId(mChatId,
											1);
							if (chatExtra_unread != null) {
								chatExtra_unread.unread = 0;
								ChatExtraDao.updateChatExtra(chatExtra_unread);
							}
							ChatExtra chatExtra = ChatExtraDao
									.getChatExtraByChatId(mChatId,
											2);
							if (chatExtra != null) {
								chatExtra.unread = 0;
								ChatExtraDao.updateChatExtra(chatExtra);
							}
						}
					}
					setRefreshChatEntry(false);
					if (code == 0) {

						setRefreshFailFlag(false);
						Calendar since = null;
						// The adapter appends entries newer than its last item; if it is empty,
						// since stays null and it loads from the start.
						if (mChatEntryAdapter != null) {
							int size = mChatEntryAdapter.getCount();
							if (size > 0) {
								ChatEntry doodle = (ChatEntry) mChatEntryAdapter
										.getItem(size - 1);
								since = doodle.createAt;
							}
							mChatEntryAdapter.loadChatEntrys(mChatId, since, null);
							mChatEntryAdapter.notifyDataSetChanged();
						}
						splashHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ChatEntry newLatestChatEntry = ChatEntryDao.getLatestChatEntry(mChatId);
								if(newLatestChatEntry!=null){
									Calendar newLatestTime = newLatestChatEntry.createAt;
									// The list jumps to the bottom only when DateUtil reports that
									// the newest stored time differs from latestTime in its sense,
									// so a poll that brought nothing leaves the scroll position
									// alone.
									if(DateUtil.compareLatestTimeAndOldLatestTime(newLatestTime, latestTime)){
										latestTime = newLatestTime;
										// latestTime 有更新，表示有新消息
										mListView.setSelection(mListView.getAdapter().getCount() - 1);
									}
								}
							}
						});
						
						synchronized (refreshLock) {
							refreshing = false;
						}
						if (isFirstLoad) {
							mListView.setSelection(mListView.getCount() - 1);
							ChatEntry latestChatEntry = ChatEntryDao.getLatestChatEntry(mChatId);
							if(latestChatEntry!=null){
								latestTime  = ChatEntryDao.getLatestChatEntry(mChatId).createAt;
							}
						}
						onLoadFinish();
					} else if (code != 403
							&& code != 50000) {
						// 如果发生的错误是聊天记录被删除不需要显示Toast了
						// 若当前活动处于前台，不再重启自动刷新,且提示异常
						setRefreshFailFlag(true);
						onException(code, exception, -1);
					}
					isFirstLoad = false;
				}
			});
			registerThread(thread);
			if (isFirstLoad) {
				showProgressLayer(getString(R.string.processing_refresh));
			}
		}
	}

	/**
	 * Fetches up to 30 entries older than until, then reloads the adapter back to its first item
	 * and keeps the view near where it was. With 20 items before and 50 after, the list is
	 * positioned at 30, the old top item; fewer than two new items leaves the position alone.
	 */
	private void chatEntryBackRefresh(Calendar until) {

		if (mChatId == null) {
			onLoadFinish();
		} else {
			ChatProtocol protocol = ChatProtocol.getChatEntryList(mChatId, 30, null, until,
					false);
			TaskThread thread = TaskUtil.executeProtocol(protocol,
					new ProtocolCompletion() {

						@Override
						public void onComplete(int code, HztException exception) {
							closeProgressLayer();
							if (code == 0) {
								Calendar until = null;

								if (mChatEntryAdapter != null) {
									int beforeRefreshCount = mChatEntryAdapter
											.getCount();
									ChatEntry chatEntry = (ChatEntry) mChatEntryAdapter
											.getItem(0);
									if (chatEntry != null) {
										until = chatEntry.createAt;
									}
									if (until != null) {
										mChatEntryAdapter
												.loadChatEntrys(mChatId, null, until);
									} else {
										mChatEntryAdapter.loadChatEntrys(mChatId,
												null, null);
									}
									mChatEntryAdapter.notifyDataSetChanged();
									// 刷新后加载数据后重新定位
									int afterRefreshCount = mChatEntryAdapter
											.getCount();
									if ((afterRefreshCount - 1) > beforeRefreshCount) {
										mListView.setSelection(afterRefreshCount
												- beforeRefreshCount);
										Log.e("hzt",
												"chatEntryBackRefresh setSelection count"
														+ (afterRefreshCount - beforeRefreshCount));
									}
								}
								onLoadFinish();
								synchronized (refreshLock) {
									refreshing = false;
								}
							} else {
								onException(code, exception, -1);
							}
							onLoadFinish();
						}
					});
			registerThread(thread);
		}
	}

	/**
	 * Stops both header and footer indicators; safe to call before the list exists.
	 */
	private void onLoadFinish() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	private void audioOnStopUI() {
		if (mChatEntryAdapter != null) {
			mChatEntryAdapter.setPlayState(ARG_STATE_AUDIO_STOP, 0);
			mChatEntryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caller must ensure mediaPlayer is non-null; onPause checks it before calling.
	 */
	private void audioOnPause() {
		if (mChatEntryAdapter != null) {
			mediaPlayer.pause();
			mChatEntryAdapter.setPlayState(ARG_STATE_AUDIO_PAUSE, 0);
			mChatEntryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks playing in the adapter and refreshes the remaining seconds every second while the
	 * player runs. With duration 9000 ms and position 3500 ms, (9000 - 3500) / 1000 gives 5. The
	 * chain ends on its own once playback stops.
	 */
	private void audioOnPlay() {
		mChatEntryAdapter.setPlayState(ARG_STATE_AUDIO_PLAY, 0);
		if (updatePlayTimeTask != null) {
			handler.removeCallbacks(updatePlayTimeTask);
			updatePlayTimeTask = null;
		}
		if (updatePlayTimeTask == null) {
			updatePlayTimeTask = new Runnable() {
				public void run() {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						int time = (mediaPlayer.getDuration() - mediaPlayer
								.getCurrentPosition()) / 1000;
						mChatEntryAdapter.setPlayState(ARG_STATE_AUDIO_PLAY, time);
						mChatEntryAdapter.notifyDataSetChanged();
						handler.postDelayed(updatePlayTimeTask, 1000);
						LogUtils.e("MESSAGE_REFRESH", "time " + time);
					}
				}
			};
		}
		handler.post(updatePlayTimeTask);
		mChatEntryAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces any current player with one for the given URI; an empty or null path does nothing
	 * and a null from MediaPlayer.create shows a failure toast.
	 */
	private void mediaPlayNewStart(String audioPathString) {

		mediaPlayReset();

		if (audioPathString != null && audioPathString.length() > 0) {
			Uri uri = Uri.parse(audioPathString);
			mediaPlayer = MediaPlayer.create(this, uri);
			if (mediaPlayer != null) {
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.start();
				audioOnPlay();
			} else {
				activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
			}
		}
	}
	/**
	 * 消息控制
	 * @param url
	 * @param len
	 * @param txtTimer
	 * @param btnControl
	 * @param isSelf
	 */
	public void audioOnClickHandle(String url, int len, TextView txtTimer,
			ImageView btnControl, boolean isSelf) {
		mAudioPlayer.playUrl(this, url);
		if(isSelf){
			mAudioPlayer.setPlayStateChangeListener(new OnPlayerStateChangeListener(txtTimer,
					btnControl, len, R.drawable.btn_video_selector_left,R.drawable.btn_video_selector_left));
		}else{
			mAudioPlayer.setPlayStateChangeListener(new OnPlayerStateChangeListener(txtTimer,
					btnControl, len,R.drawable.btn_video_selector,R.drawable.btn_video_selector));
		}
	}

	/**
	 * Records AMR-NB from the microphone into the temp file, after deleting any file already at
	 * that path. The setter order follows the MediaRecorder state machine: source, format, encoder
	 * and file before prepare, then start. The duration and file size limits (2 MiB, 2,097,152
	 * bytes) report through onInfo. The switch is disabled while recording so the input mode
	 * cannot change underneath, and any failure toasts and resets through setRecordFailUI.
	 */
	private void recordStart() {
		if (!StorageUtil.isExtMediaMounted()) {
			activityToast.show(R.string.voice_record_no_sd,
					Toast.LENGTH_LONG);
		} else {
			File fPath = new File(
					AudioManager.getInstance().getTempFilePath(null));
			if (fPath != null && fPath.exists()) {
				fPath.delete();
			}
			try {
				recordTempPath = fPath.getAbsolutePath();
				if (mRecorder == null) {
					mRecorder = new MediaRecorder();
				}
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile(fPath.getAbsolutePath());
				mRecorder.setMaxDuration(120500000);
				mRecorder.setMaxFileSize(1024 * 1024 * 2);
				mRecorder.setOnInfoListener(this);
				mRecorder.prepare();
				mRecorder.start();
				setRecordingUI();
				btn_switch.setEnabled(false);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				activityToast.show(R.string.voice_record_fail,
						Toast.LENGTH_LONG);
				setRecordFailUI();
			} catch (IOException e) {
				activityToast.show(R.string.voice_record_fail,
						Toast.LENGTH_LONG);
				setRecordFailUI();
			} catch (RuntimeException e) {
				activityToast.show(R.string.voice_record_fail,
						Toast.LENGTH_LONG);
				setRecordFailUI();
			} catch (Exception e) {
				activityToast.show(R.string.voice_record_fail,
						Toast.LENGTH_LONG);
				setRecordFailUI();
			}
		}
	}

	/**
	 * stop throws a RuntimeException when the recorder has no valid data, such as right after
	 * start, which then takes the failure path instead of the stop UI.
	 */
	private void recorderStop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				recorderRelease();
				setRecordStopUI();
			} catch (RuntimeException e) {
				activityToast.show(R.string.voice_record_fail,
						Toast.LENGTH_LONG);
				e.printStackTrace();
				setRecordFailUI();
			}
		}
	}

	/**
	 * Also cancels the seconds timer, since the tick would otherwise keep counting against a
	 * released recorder.
	 */
	private void recorderRelease() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
			if (updateTimeTask != null) {
				handler.removeCallbacks(updateTimeTask);
				updateTimeTask = null;
			}
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (mr != null) {
			if ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
					|| (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)) {
				if (mRecorder != null) {
					recorderStop();
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						recordTime = 120500;
					}
				}

			}
		}

	}

	/**
	 * Counts the preview down in the play view; the loop runs while a player exists, so a paused
	 * preview keeps showing the same value, and it ends in mediaPlayRelease.
	 */
	private void recorderPlayUI() {
		iv_paly.setImageResource(R.drawable.voice_pause_active);
		tv_playPreview.setText(R.string.voice_play_pause);

		if (updatePlayTimeTask != null) {
			handler.removeCallbacks(updatePlayTimeTask);
			updatePlayTimeTask = null;
		}
		updatePlayTimeTask = new Runnable() {

			@Override
			public void run() {
				if (mediaPlayer != null) {
					int current = (mediaPlayer.getDuration() - mediaPlayer
							.getCurrentPosition()) / 1000;

					tv_playCurrentTime.setText(current + "''");
					handler.postDelayed(updatePlayTimeTask, 1000);
				}
			}
		};
		handler.post(updatePlayTimeTask);
	}

	/**
	 * Plays the temp recording as a preview and marks STATE_PLAY; a null from MediaPlayer.create
	 * shows a failure toast.
	 */
	private void recorderPlay() {
		Uri uri = Uri.parse(recordTempPath);
		mediaPlayReset();
		mediaPlayer = MediaPlayer.create(this, uri);
		if (mediaPlayer != null) {
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.start();
			state = STATE_PLAY;
			recorderPlayUI();
		} else {
			activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Discards the player without touching timers; mediaPlayRelease is the variant that also stops
	 * the countdown and restores the recorded length in the play view.
	 */
	private void mediaPlayReset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void mediaPlayRelease() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			if (updatePlayTimeTask != null) {
				handler.removeCallbacks(updatePlayTimeTask);
				updatePlayTimeTask = null;
				tv_playCurrentTime.setText(recordTime + "''");
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayRelease();
		audioOnStopUI();
		// 播放完以后
		if (iv_paly != null && tv_playPreview != null) {
			iv_paly.setImageResource(R.drawable.voice_play_active);
			tv_playPreview.setText(R.string.voice_play_preview);
		}
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.e("onError", "onError!!!!!!!!!");
		return false;
	}

	/**
	 * 发送文本、语音、图片和视频
	 * 
	 * @param chatEntryType
	 */
	private void sendChatEntry(final int chatEntryType) {
		TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {

			@Override
			public void execute() throws Exception {
				String loc = null;
				Profile profile = ProfileDao.getCurrent();
				if (profile != null && profile.lbs) {
					loc = AppLocationManager.getInstance().place;
				}

				int chatType = 1;
				if (mSingleFlag) {
					chatType = 0;
				}
				String content = null;
				String filePath = null;
				int voiceLen = 0;
				if (chatEntryType == 1) {
					content = mEText.getText().toString();
				} else if (chatEntryType == 2) {
					filePath = recordTempPath;
					voiceLen = recordTime;
				} else if (chatEntryType == 3) {
					filePath = mImagePath;
				} else if (chatEntryType == 4) {
					filePath = mVideoPath;
				}
				ChatProtocol chatProtocol = ChatProtocol.sendChatEntry(chatType,
						chatEntryType, mChatId, content, filePath, loc, voiceLen,
						mSingleUserId);
				chatProtocol.execute();
				if (mChatId == null && mSingleFlag) {
					mChatId = chatProtocol.getChatId();
					if (mChatId != null) {
						mChat = ChatDao.getChatByID(mChatId);
					}
				}
				ChatEntry lastChatEntry = ChatEntryDao.getLastChatEntryByChatId(mChatId);
				Calendar since = null;
				if (lastChatEntry != null) {
					since = lastChatEntry.createAt;
				}
				ChatProtocol clusterProtocol = ChatProtocol.getChatEntryList(mChatId, 30, since, null,
						false);
				clusterProtocol.execute();
			}
		}, new ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				closeProgressLayer();
				if (code == 0) {
					int size = mChatEntryAdapter.getCount();
					Calendar since = null;
					if (size > 0) {
						ChatEntry chatEntry = (ChatEntry) mChatEntryAdapter
								.getItem(size - 1);
						since = chatEntry.createAt;
					}
					mChatEntryAdapter.loadChatEntrys(mChatId, since, null);
					mChatEntryAdapter.notifyDataSetChanged();
					mEText.setText("");
					mListView.setSelection(mListView.getCount() - 1);
				} else if (code == 403) {
					activityToast.show(R.string.chat_entry_send_forbidden,
							Toast.LENGTH_LONG);
				} else {
					activityToast.show(R.string.chat_entry_send_fail,
							Toast.LENGTH_LONG);
				}
			}
		});
		registerThread(thread);
		showProgressLayer(getString(R.string.processing_send));
	}
	/**
	 * 设置表情到输入栏
	 */
	@Override
	public void setExpression(String text, int resId, int expressionType) {
		StringBuffer messageText = new StringBuffer(mEText.getText().toString());
		int lengthTotal = messageText.length();
		if (text != null && text.length() >= 1) {

			// Emoj表情需要特殊处理
			if (expressionType == 5) {
				int[] code = new int[] { Integer.parseInt(
						text.substring(2, text.length()), 16) };
				text = new String(code, 0, 1);
			}
			if ((text.length() + lengthTotal) > CHAT_ENTRY_CONTENT_MAX_LIMITED) {
				return;
			}
			int currentSelection = mEText.getSelectionEnd();
			messageText.insert(currentSelection, text);
			mEText.setText(messageText);
			currentSelection += text.length();

			mEText.setSelection(currentSelection);
		}
	}

	@Override
	public void setText(CharSequence text, int backward) {
		mEText.append(text);
		mEText.setSelection(mEText.getText().length() - backward);
	}

	@Override
	public void showsoftinput() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (manager != null && manager.showSoftInput(mEText, 1)) {

		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setSelection(mListView.getCount() - 1);
			}
		}, 500);
	}

	@Override
	public void showSubmitAttach(boolean isShowInputMethod) {
		pubExss.hidden();
		mPanelView.hidePanel();
		showsoftinput();

	}

	/**
	 * 收起软键盘和弹出扩展展板
	 */
	public void hideSubmitAttach() {
		try {
			InputMethodManager m = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			View docView = getWindow().getDecorView();
			if (docView != null) {
				m.hideSoftInputFromWindow(docView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			showEntryPannel();
		} catch (NullPointerException e) {
			UmengAnalyticsUtil.errorReport(e);
		}
	}

	private void showEntryPannel() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setSelection(mListView.getCount() - 1);
			}
		}, 500);

		mPanelView.showPanne();
	}

	/**
	 * Only acts when the expression panel is hidden, closing the entry panel so the two are never
	 * open together.
	 */
	private void showPubExssPannel() {
		if (pubExss.getVisibility() == View.GONE) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setSelection(mListView.getCount() - 1);
				}
			}, 500);
			if (mPanelView.isShown())
				mPanelView.hidePanel();
			pubExss.show();
		}
	}

	/**
	 * With neither panel open, the keyboard gives way to the entry panel; with either open, the
	 * keyboard comes back and both panels close.
	 */
	private void togglePannel() {
		int expVisibility = pubExss.getVisibility();
		if (expVisibility != View.VISIBLE && !mPanelView.isShown()) {
			hideSubmitAttach();
		} else {
			showSubmitAttach(true);
		}
	}

	private void setRefreshFailFlag(Boolean flag) {
		refreshFail = flag;
	}

	private Boolean getRefreshFailFlag() {
		return refreshFail;
	}

	private void setRefreshChatEntry(Boolean flag) {
		refreshChatEntry = flag;
	}

	private Boolean getRefreshChatEntry() {
		return refreshChatEntry;
	}

	/**
	 * Removes any earlier chain first so only one RefreshRunnable is ever scheduled, then posts
	 * the new one at once.
	 */
	private void startTimerRefreshChatEntry() {
		if (refreshRunnable != null) {
			handler.removeCallbacks(refreshRunnable);
			refreshRunnable = null;
		}
		refreshRunnable = new RefreshRunnable();
		handler.post(refreshRunnable);
	}

	private void removeRefreshChatEntry() {
		if (refreshRunnable != null) {
			handler.removeCallbacks(refreshRunnable);
			refreshRunnable = null;
			LogUtils.d(TAG, "removeRefreshChatEntry");
		}
	}

	@Override
	public void onActionButtonClicked(TitleButton clicked) {
		switch (clicked) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			Intent intent = new Intent(ChatEntryActivity.this,
					ChatSettingActivity.class);
			if (mChat == null) {
				intent.putExtra("com.torlaren.minhang.jia.String",
						mSingleUserId);
				intent.putExtra("com.torlaren.minhang.jia.flag", true);
			} else {
				intent.putExtra("com.torlaren.minhang.jia.String", mChatId);
				intent.putExtra("com.torlaren.minhang.jia.flag", false);
			}
			startActivityForResultWithTitle(intent, 33, curTitle);
			break;
		default:
			break;
		}
	}

	/**
	 * isVideo is set before launching because request code 20 is shared with the video picker.
	 */
	private void enterImageGallery() {
		isVideo = false;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(intent, null);
		startActivityForResult(wrapperIntent, 20);
	}

	private void enterVideoGallery() {
		isVideo = true;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("video/*");
		Intent wrapperIntent = Intent.createChooser(intent, null);
		startActivityForResult(wrapperIntent, 20);
	}

	/**
	 * Opens the in-app camera as request 21; the returned path and type are read back in
	 * onActivityResult.
	 */
	private void entryCamera() {
		isVideo = false;
		Intent intent = new Intent(ChatEntryActivity.this,
				ImageChooseActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", 40);
        intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", 2);
		intent.putExtra("com.torlaren.minhang.jia.flag", false);
		startActivityForResultWithTitle(intent, 21, curTitle, curTitlePicId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 20:
				if (data != null && data.getData() != null) {
					String dataType = null;
					if (isVideo) {
						dataType = MediaStore.Images.Media.DATA;
					} else {
						dataType = MediaStore.Images.Media.DATA;
					}
					// The URI path is a fallback, replaced by the DATA column when the media query
					// succeeds; a query exception keeps the fallback.
					String path = data.getData().getPath();
					Uri uri = data.getData();
					String[] projection = { dataType };
					try {
						Cursor actualImageCursor = managedQuery(uri, projection,
								null, null, null);
						if (actualImageCursor != null) {
							int actual_image_column_index = actualImageCursor
									.getColumnIndexOrThrow(dataType);
							actualImageCursor.moveToFirst();
							path = actualImageCursor
									.getString(actual_image_column_index);
						}
					} catch (Exception e) {

					}
					if (isVideo) {
						File file = new File(path);
						// Videos over 5 MiB (5,242,880 bytes) are refused with a toast and not
						// sent.
						if (file.length() > 5 * 1024 * 1024) {
							Toast.makeText(this, R.string.upload_video_too_large, Toast.LENGTH_LONG).show();
							return;
						}
						mVideoPath = path;
						sendChatEntry(4);
					} else {
					    // 进入滤镜处理界面
						filterImage(requestCode, path);
					}
				} else {
					Toast.makeText(this, R.string.cannot_loading_picture,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 21:
				if (data != null) {
					String path = data
							.getStringExtra("com.torlaren.minhang.jia.String");
					isVideo = data.getBooleanExtra("com.torlaren.minhang.jia.flag", false);
					int type = data.getIntExtra("com.torlaren.minhang.jia.Type",
							-1);
					// Only a non-empty path with the same type 40 that was requested is sent.
					if (path != null && path.length() > 0
							&& type == 40) {
						if (isVideo) {
							mVideoPath = path;
							sendChatEntry(4);
						} else {
							mImagePath = path;
							// The image extra is a JSON ImageEntry, and the file actually sent is
							// its actualPath.
							ImageEntry ie = ImageEntry.fromJson(mImagePath);
							mImagePath = ie.actualPath;
							sendChatEntry(3);
						}
					}
				}
				break;
			case 25:
				if (data != null) {
					mImagePath = data.getStringExtra("com.torlaren.minhang.jia.String");
					ImageEntry ie = ImageEntry.fromJson(mImagePath);
                    mImagePath = ie.actualPath;
                    sendChatEntry(3);
				}
				break;
			case 33:
				if (data != null) {
					String result = data.getStringExtra("com.torlaren.minhang.jia.String");
					boolean isCleaned = data.getBooleanExtra(
							"isCleaned", false);
					if (result != null) {
						// "close" means this chat should no longer be shown; any other value
						// replaces the current chat id.
						if (result.equals("close")) {
							finish();
						} else {
							mChatId = data.getStringExtra("com.torlaren.minhang.jia.String");
						}
					}
					if (isCleaned) {
						mChatEntryAdapter.cleanHistoryCache();
					}
				}
				break;
            case 35:
                if (data != null) {
                    finish();
                }
                break;
			}
		}
	}

	/**
	 * The original request code travels as image_source; the filtered result returns as request
	 * 25.
	 */
	private void filterImage(int requestCode, String imagePath) {
	    if (imagePath != null) {
	        Intent it = new Intent(this, FilterImageActivity.class);
	        it.putExtra("image_path", imagePath);
	        it.putExtra("image_source", requestCode);
	        startActivityForResult(it, 25);
	    }
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(SAVED_BUNDLE_KEY_IS_VIDEO, isVideo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isVideo = savedInstanceState.getBoolean(SAVED_BUNDLE_KEY_IS_VIDEO);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The entry's content is the video URL and the preview image URL is that same URL with /i
     * appended.
     */
    private void startVideoPlayActivity(ChatEntry chatEntry) {
		Intent intent = new Intent(ChatEntryActivity.this,
		        StreamingMediaPlayActivity.class);
		intent.putExtra("com.torlaren.minhang.streaming_activity.video_url", chatEntry.content);
		intent.putExtra("com.torlaren.minhang.streaming_activity.video_pic_url",
				chatEntry.content + "/i");
		intent.putExtra("com.torlaren.minhang.streaming_activity.play_immediately",
		        false);
		intent.putExtra("com.torlaren.minhang.streaming_activity.use_local_file",
		        false);
		intent.putExtra("com.torlaren.minhang.streaming_activity.hls_supported",
		        false);
		intent.putExtra("com.torlaren.minhang.jia.Type", 0);
		startActivity(intent);
    }
    
    private void startPhotoViewActivity(ChatEntry chatEntry) {
		Intent intent = new Intent(ChatEntryActivity.this,
				PhotoViewActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", chatEntry.content);
		intent.putExtra("com.torlaren.minhang.jia.Type", 0);
		startActivity(intent);
    }

	/**
	 * Fetches every 15 seconds while the activity is resumed, skipping a tick when a poll is
	 * already running but still rescheduling. Once refreshFail is set, a run logs and does not
	 * reschedule, which ends the chain.
	 */
	private class RefreshRunnable implements Runnable {

		@Override
		public void run() {
			if (!getRefreshFailFlag()) {
				if (!getRefreshChatEntry()) {
					chatEntryRefresh();
				}
				handler.postDelayed(this, 15000);
			} else {
				// 如果调用任务失败
				LogUtils.d(TAG, "RefreshChatEntryRunnable:fail to refreash chatEntry");
			}
		}

	}

	/**
	 * For images, a cached original is used to fill the saved path when nothing is there yet and
	 * the album is told about it; otherwise the original is downloaded asynchronously with a
	 * progress layer. Nothing happens when the saved path is null. For videos, a cached file is
	 * saved without a progress layer, while an uncached one is downloaded with progress shown.
	 */
	private void saveMedia(int saveType, String saveUrl) {
		if (saveType == 3) {
			String imagePath = DownloadedImageManager.getInstance()
					.getImagePathIfExist(saveUrl, ImageProtocol.Shrink.ORIGINAL);
			String originalPath = DownloadedImageManager.getInstance()
					.getSavedPath(saveUrl);
			if (originalPath != null) {
				if (imagePath != null) {
					try {
						if (!FileUtil.fileExists(originalPath)) {
							FileUtil.copyFile(originalPath, imagePath);
							ImageUtil.associateImageToAlbum(originalPath);
						}
						String pathString = StorageUtil.getOriginalMediaPath();
						activityToast.show(
								String.format(
										getString(R.string.photo_saved),
										pathString), Toast.LENGTH_LONG);
					} catch (Exception e) {
						activityToast.show(
								getResources().getString(
										R.string.photo_saved_failed),
								Toast.LENGTH_LONG);
					}
				} else {
					// 异步任务,下载图片
					TaskUtil.executeProtocol(new ImageDownloaderTask(saveUrl),
							new DownloadAndSaveCompletionListener(
									1, saveUrl));
					showProgressLayer(getString(R.string.photo_view_downloading));
				}
			}
		} else if (saveType == 4){
			String videoPath = videoManager.getFilePathIfExist(saveUrl);
			if (videoPath != null) {
				TaskUtil.executeProtocol(new SaveVideoTask(saveUrl),
						new DownloadAndSaveCompletionListener(2, saveUrl));
			} else {
				TaskUtil.executeProtocol(new DownLoadVideoTask(saveUrl),
						new DownloadAndSaveCompletionListener(2, saveUrl));
				showProgressLayer(getString(R.string.video_saving));
			}
		}
	}
	
	/**
	 * Downloads the original image into the shared cache with progress reporting, then fills the
	 * saved path the same way saveMedia does for a cached image. Copy failures become HztException
	 * codes, 100000 for an illegal argument and 90001 otherwise.
	 */
	private class ImageDownloaderTask extends AbstractTask {

		private String mSaveUrl;

		public ImageDownloaderTask(String saveUrl) {
			mSaveUrl = saveUrl;
		}

		@Override
		public void execute() throws Exception {
			ImageProtocol protocol = new ImageProtocol(
					DownloadedImageManager.getInstance(), mSaveUrl,
					ImageProtocol.Shrink.ORIGINAL,
					new ImageProtocol.DownloadProgressListener(
							ChatEntryActivity.this));
			protocol.execute();

			String src = DownloadedImageManager.getInstance()
					.getImagePathIfExist(mSaveUrl, ImageProtocol.Shrink.ORIGINAL);
			String originalPath = DownloadedImageManager.getInstance()
					.getSavedPath(mSaveUrl);
			if (!FileUtil.fileExists(originalPath)) {

				try {
					FileUtil.copyFile(originalPath, src);
					ImageUtil.associateImageToAlbum(originalPath);
				} catch (IllegalArgumentException e) {
					throw new HztException(100000);
				} catch (IOException e) {
					throw new HztException(
							90001);
				} catch (Exception e) {
					throw new HztException(90001);
				}

			}
		}
	}

	/**
	 * Copies an already cached video to its saved path and registers it with the album, skipping
	 * both when the saved file exists.
	 */
	private class SaveVideoTask extends AbstractTask {

		private String mSaveUrl;

		public SaveVideoTask(String saveUrl) {
			mSaveUrl = saveUrl;
		}

		@Override
		public void execute() throws Exception {
			String destVideoPath = videoManager.getSavedPath(mSaveUrl);
			if (!FileUtil.fileExists(destVideoPath)) {

				try {
					FileUtil.copyFile(destVideoPath,
							videoManager.getFilePathIfExist(mSaveUrl));
					VideoUtil.associateVideoToAlbum(destVideoPath);
				} catch (IllegalArgumentException e) {
					throw new HztException(100000);
				} catch (IOException e) {
					throw new HztException(90001);
				}
			}
		}
	}

	/**
	 * Downloads the video first, reporting progress to the bar only while the progress layer is
	 * showing, then saves it like SaveVideoTask.
	 */
	private class DownLoadVideoTask extends AbstractTask {

		private String mSaveUrl;

		public DownLoadVideoTask(String saveUrl) {
			mSaveUrl = saveUrl;
		}

		@Override
		public void execute() throws Exception {
			VideoProtocol protocol = new VideoProtocol(mSaveUrl,
					new AbstractProtocol.ProgressListener() {

						@Override
						public void onProgressChanged(int progress) {
							if(isShowing()){
								setProgressBarProgress(progress);
							}
						}
					});
			protocol.execute();
			String destVideoPath = videoManager.getSavedPath(mSaveUrl);
			if (!FileUtil.fileExists(destVideoPath)) {

				try {
					FileUtil.copyFile(destVideoPath,
							videoManager.getFilePathIfExist(mSaveUrl));
					VideoUtil.associateVideoToAlbum(destVideoPath);
				} catch (IllegalArgumentException e) {
					throw new HztException(100000);
				} catch (IOException e) {
					throw new HztException(90001);
				}

			}
		}
	}

	/**
	 * type 1 reports image saves and type 2 video saves; success names the storage folder, 50000
	 * deletes the file for that URL without a toast, and any other code shows a generic failure
	 * toast.
	 */
	private class DownloadAndSaveCompletionListener implements
			ProtocolCompletion {

		private String mSaveUrl;
		int type;

		public DownloadAndSaveCompletionListener(int type, String saveUrl) {
			this.type = type;
			mSaveUrl = saveUrl;
		}

		@Override
		public void onComplete(int code, HztException exception) {
			closeProgressLayer();
			switch (type) {

			case 1:
				if (code == 0) {
					String pathString = StorageUtil.getOriginalMediaPath();
					activityToast.show(String.format(
							getString(R.string.photo_saved), pathString),
							Toast.LENGTH_LONG);
				} else if (code == 50000) {
					String src = DownloadedImageManager.getInstance()
							.getImagePathIfExist(mSaveUrl, ImageProtocol.Shrink.ORIGINAL);
					if (FileUtil.fileExists(src)) {
						FileUtil.fileDelete(src);
						LogUtils.d("originalImageDownLoad",
								"Original picture delete");
					}
				} else {
					activityToast.show("Failed", Toast.LENGTH_LONG);
				}
				break;
			case 2:

				if (code == 0) {
					String pathString = StorageUtil.getOriginalMediaPath();
					activityToast.show(String.format(
							getString(R.string.video_saved), pathString),
							Toast.LENGTH_LONG);
				} else if (code == 50000) {
					String src = videoManager.getSavedPath(mSaveUrl);
					if (FileUtil.fileExists(src)) {
						FileUtil.fileDelete(src);
						LogUtils.d("originalImageDownLoad",
								"Original video delete");
					}
				} else {
					activityToast.show("Failed", Toast.LENGTH_LONG);
				}
				break;
			}
		}

	}

	@Override
	protected boolean onNotificationReceived(PushNotification push) {
		if (push.type == 10
				&& push.chatId != null && push.chatId.length() > 0) {
			if (!mSingleFlag && mChatId != null && push.chatId.equals(mChatId)) {
				chatEntryRefresh();
			}
			return true;
		} else {
			return false;
		}
	}
}
