/*
 * Shows a preview of a post built on an earlier screen (text or a recorded voice clip, plus photos
 * or a video), lets the user choose who can see it, and on send saves it as a draft note in the
 * local database and starts the publish service. onCreate reads everything from intent extras,
 * then initViews binds views and click handlers, and setUpViews picks text or voice display and
 * lays out the photo grid through calcImageSize, doPhoto, getImages and getPhotoContainerHeight.
 * The send button's state comes from isPublishEnabled, which is checked again in onResume, after
 * activity results and on every click. Sending runs PublishTask through TaskUtil, which calls
 * insertDraftNote, and onPublishDone handles the result. Voice playback shares mediaPlayer,
 * handler and updatePlayTimeTask across the click handlers, the countdown and the release paths.
 */
package com.torlaren.minhang.jia.ui.activity.publish;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.RecentlyWithUserDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.entity.ImageEntry;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.PointsOfInterest;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.AfterCameraActivity;
import com.torlaren.minhang.jia.ui.activity.CameraActivity;
import com.torlaren.minhang.jia.ui.activity.PublishRangeActivity;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;
import com.torlaren.minhang.jia.ui.adapter.TimelinePhotoAdapter;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.SpfUtil;
import com.torlaren.minhang.jia.util.StringUtil;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.util.VideoUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.MyGridView;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.helpers.TimeNoteItemViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class PublishInfoChoiceActivity extends BaseActivity implements
		TitleActionBar.TitleActionBarListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener {
	public static final String TAG = PublishInfoChoiceActivity.class.getSimpleName();

	/**
	 * Key for the visibility item ids, read from the launching intent in onCreate and sent back in
	 * the result from onBackPressed.
	 */
	public static final String EXTRA_RANGE_ID_LIST = "publish.range_id_list";

	public static final int TO_FRIEND = 1;
	public static final int TO_SELF = 3;

	public static final int TYPE_NOTE = 0;
	public static final int TYPE_COMMENT = 1;

	/**
	 * Keys for onSaveInstanceState and onRestoreInstanceState; the selected images are stored
	 * under SAVED_BUNDLE_KEY_IMAGES as a list of JSON strings.
	 */
	private static final String SAVED_BUNDLE_KEY_WITH_PEOPLE = "com.torlaren.minhang.publish_activity.bundles.with_people";
	private static final String SAVED_BUNDLE_KEY_LOCATION_POI = "com.torlaren.minhang.publish_activity.bundles.location_poi";
	private static final String SAVED_BUNDLE_KEY_NOTE_ENTRY = "com.torlaren.minhang.publish_activity.bundles.note_entry";
	private static final String SAVED_BUNDLE_KEY_INPUT_STATE = "com.torlaren.minhang.publish_activity.bundles.input_state";
	private static final String SAVED_BUNDLE_KEY_RANGE_ITEM_ID = "com.torlaren.minhang.publish_activity.bundles.range_item_id";
	private static final String SAVED_BUNDLE_KEY_RECORD_PATH = "com.torlaren.minhang.publish_activity.bundles.record_path";
	private static final String SAVED_BUNDLE_KEY_VIDEO_PATH = "com.torlaren.minhang.publish_activity.bundles.image_url";
	private static final String SAVED_BUNDLE_KEY_RECORD_TIME = "com.torlaren.minhang.publish_activity.bundles.record_time";
	private static final String SAVED_BUNDLE_KEY_IS_VIDEO = "com.torlaren.minhang.publish_activity.bundles.is_video";
	private static final String SAVED_BUNDLE_KEY_IMAGES = "com.torlaren.minhang.publish_activity.bundles.images";


	/**
	 * setUpViews, isPublishEnabled and PublishTask only test for STATE_TEXT versus anything else,
	 * so every non-text state counts as voice content.
	 */
	public static final int STATE_TEXT = 0; // 文本
	public static final int STATE_VOICE_RECORD = 1; // 默认录音状态
	public static final int STATE_VOICE_RECORDING = 2; // 录音中状态
	public static final int STATE_VOICE_RECORDED = 3; // 录音好了状态

	// 最小高度从此开始
	private static final int PublishEditMinHeight = (int) TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, HztApp.context
					.getResources().getDisplayMetrics());

	/**
	 * Code of the HztException thrown by insertDraftNote; onPublishDone compares the result code
	 * with it to show the draft-failure toast.
	 */
	private static final int ERROR_FAILED_TO_SAVE_DRAFT = 120001;
	private Profile myProfile;
	
	private PointsOfInterest mPoi;
	/**
	 * Recorded voice file path, parsed as a Uri for playback; voice counts as content only when
	 * this is non-empty, mRecordTime is above zero and inputState is not STATE_TEXT.
	 */
	private String mRecordTempPath;
	private String atName = null;
	private float longitude = 0f, latitude = 0f; // gps 经纬度
	/**
	 * Starts at 7 and survives recreation through the saved bundle; isPublishEnabled compares it
	 * with TO_SELF and 2, and it goes into the Note, the MainActivity intent and the draft
	 * preferences.
	 */
	private int mEntry = 7;
	private ArrayList<String> withUsers = new ArrayList<String>();
	/**
	 * Chosen visibility item ids such as "item_id_private", "item_id_class" and "item_id_friends";
	 * the extras or the saved bundle can set it to null, and isPublishEnabled then returns false.
	 */
	private ArrayList<String> mRangeItemIds = new ArrayList<String>(); 
	private boolean isShowKeyboard = false;
	/**
	 * Blocks a second send while a PublishTask is running; set just before the task starts and
	 * cleared in onPublishDone whatever the result.
	 */
	private boolean isPublishing = false; // 是否正在提交一个发布信息操作

	private MyGridView mImageGridView;
	private ImageThumbAdapter mThumbAdapter;
	private RelativeLayout containerLayout;
	private RelativeLayout mPhotoContainer;
	private TextView mMessageTextView;
	private TextView mPackUpOrOpen;

	private View mRangeContainer;
	private ImageView mRangeIcon;
	private TextView mRangeText;
	private TitleActionBar mTitleActionBar;

	private ImageView mVoiceLabel;
	private ImageView mVoicePlayButton;
	private RelativeLayout mVoiceContent;
	private TextView mRecordTimeTv;

	private View mVideoViewContainer;
	private ImageView mVideoThumbnail;
	private View mVideoPlayButton;

	/**
	 * Comes from the extras (default STATE_TEXT) and is forced to STATE_VOICE_RECORD by
	 * setRecordStopUI when a voice post is shown.
	 */
	private int inputState = STATE_TEXT;
	private MediaRecorder mRecorder;
	private Timer mRecordTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Length of the recording in whole seconds, shown with the "秒" suffix and used to size the
	 * play button.
	 */
	private int mRecordTime = 0;
	private boolean isRecoding = false;
	private Handler handler = new Handler();
	/**
	 * Countdown runnable that reposts itself every second while playback has time left; at most
	 * one instance is kept, and it is removed before a new one is made and in onDestroy.
	 */
	private Runnable updatePlayTimeTask;
	private String mVideoPath = null;
	/**
	 * Set only when requestType is 10; it enables the thumbnail click and makes PublishTask send
	 * mVideoPath as the single media path.
	 */
	private boolean isVideo = false;

	private String mPublishText;
	/**
	 * Defaults to 1 when the extra is missing; doPhoto shows the grid only for 2 or 10, and
	 * getImages uses it to decide how each path is measured.
	 */
	private int requestType;
	/**
	 * Images carried from the previous screen; never null after onCreate because a missing extra
	 * is replaced by an empty list, so size() calls elsewhere are safe.
	 */
	private List<ImageEntry> mSelectedImages = new ArrayList<ImageEntry>();

	/**
	 * Media paths for the preview grid; the extra may set this to null, and getImages then returns
	 * an empty list.
	 */
	private ArrayList<String> picUrls = new ArrayList<String>();
	/**
	 * calcImageSize sets these, and doPhoto reads photoContainerWidth to size the grid.
	 */
	private boolean isCalcPhotoWidth = false;
	private int photoContainerWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 是否透明处理
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.publish_info_choice_activity);

		// When mInitViewFail is set, nothing is read from the extras and no views are bound.
		if (!mInitViewFail) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				requestType = extras.getInt("requestType", 1);
				mPublishText = extras.getString("publish_text");
				picUrls = extras.getStringArrayList("picUrls");
				// The serialized list is cast without a check; a missing extra gives null, which
				// is replaced so later code can call size() on it.
				mSelectedImages = (ArrayList<ImageEntry>) extras.getSerializable("mSelectedImages");
				if (mSelectedImages == null) {
					mSelectedImages = new ArrayList<ImageEntry>();
				}
				inputState = extras.getInt("inputState", 0);
				mRecordTime = extras.getInt("mRecordTime", 0);
				mRecordTempPath = extras
						.getString("recordTempPath");
				// Can leave mRangeItemIds null, which replaces the empty list from the field
				// initializer; onResume and isPublishEnabled both check for null.
				mRangeItemIds = extras.getStringArrayList(EXTRA_RANGE_ID_LIST);
				mVideoPath = extras.getString("mVideoPath");
				// 10 is the only value that marks the post as a video.
				if (requestType == 10) {
					isVideo = true;
				}
			}
			// Kept for PublishTask, which reads clsUserId from it when the class range is chosen.
			myProfile = ProfileDao.getCurrent();
			curTitle = this.getResources().getString(R.string.pubish_choice);
			mTitleActionBar = (TitleActionBar) findViewById(R.id.Publish_title);
			mTitleActionBar.setTitleActionBarListener(this);
			// The right-hand button is the send action; syncPublishButton turns its clickability
			// on and off afterwards.
			mTitleActionBar.setTitleActionBar(1, getString(R.string.common_back), preTitlePicId, curTitle, getString(R.string.common_send));

			// initViews must come first, because setUpViews and doPhoto use the views it binds.
			initViews();
			setUpViews();
		}
	}

	private void initViews() {
		mVoiceContent = (RelativeLayout) findViewById(R.id.voice_content);
		// Tapping the voice area toggles play and pause of the existing player; when there is no
		// player (first tap, or after onCompletion released it) recorderPlay creates one and
		// playback starts again from the beginning.
		mVoiceContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecordTempPath != null && mRecordTime != 0) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						} else {
							mediaPlayer.start();
							recorderPlayUI();
						}
					} else {
						recorderPlay();
					}
				}
			}
		});
		mVoiceLabel = (ImageView) findViewById(R.id.voice_label);
		mVoicePlayButton = (ImageView) findViewById(R.id.voice_play_button);
		// Same toggle as the voice area, so either view controls one shared mediaPlayer.
		mVoicePlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecordTempPath != null && mRecordTime != 0) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						} else {
							mediaPlayer.start();
							recorderPlayUI();
						}
					} else {
						recorderPlay();
					}
				}
			}
		});
		mRecordTimeTv = (TextView) findViewById(R.id.voice_time);
		
		mMessageTextView = (TextView) findViewById(R.id.publish_comtent_text);
		
		mPackUpOrOpen = (TextView) findViewById(R.id.pack_up_and_open);
		mPackUpOrOpen.setOnClickListener(PackUpOrOpenClickListener);

		mVideoViewContainer = (RelativeLayout) findViewById(R.id.publish_video_preview_container);

		mVideoThumbnail = (ImageView) findViewById(R.id.publish_video_preview);
		// Only video posts react; AfterCameraActivity is started with request code 16, which
		// onActivityResult does not handle beyond calling syncPublishButton on RESULT_OK.
		mVideoThumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HztApp.clickEReport("发表视频按钮");
				Intent intent = new Intent(PublishInfoChoiceActivity.this, AfterCameraActivity.class);
				if (isVideo) {
					intent.putExtra("com.torlaren.minhang.jia.String", mVideoPath);
					intent.putExtra("com.torlaren.minhang.jia.Type", 2);
					intent.putExtra("com.torlaren.minhang.jia.flag", true);
					startActivityForResult(intent, 16);
				}
			}
		});
		
		mPhotoContainer = (RelativeLayout) findViewById(R.id.photo_container);
		
		mRangeContainer = findViewById(R.id.publish_set_range_container);
		mRangeIcon = (ImageView) findViewById(R.id.range_img_label);
		mRangeText = (TextView) findViewById(R.id.publish_range_name);
		// Opens the visibility chooser; its result comes back to onActivityResult under request
		// code 15.
		mRangeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				entryRangeChooseActivity();
			}
		});
	}
	
	private void setUpViews () {
		// getLineCount is only valid after layout, so the check waits for the first global layout
		// and then removes itself, which makes the collapse happen once; text longer than 5 lines
		// is cut to 5 with an ellipsis and the show-all toggle is shown.
		ViewTreeObserver observer = mMessageTextView.getViewTreeObserver(); 
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){ 
		        @Override 
		        public void onGlobalLayout() {
		        	ViewTreeObserver obs = mMessageTextView.getViewTreeObserver(); 
		        	obs.removeGlobalOnLayoutListener(this); 
		        	if (mMessageTextView.getLineCount() > 5) {
		        		isPickUp = true;
		        		mPackUpOrOpen.setVisibility(View.VISIBLE);
		        		mPackUpOrOpen.setText(R.string.show_all_text);
		        		mMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
		        		mMessageTextView.setLines(5);
		        	}
		        } 
		});
		
		// Text and voice are shown one at a time; an empty text hides the message view, but the
		// view still keeps its content for isPublishEnabled and PublishTask to read.
		if (inputState == STATE_TEXT) {
			if (mPublishText != null && !"".equals(mPublishText)) {
				mMessageTextView.setText(mPublishText);
			} else {
				mMessageTextView.setVisibility(View.GONE);
			}
			mVoiceContent.setVisibility(View.GONE);
		} else {
			mMessageTextView.setVisibility(View.GONE);
			mVoiceContent.setVisibility(View.VISIBLE);
			// Also sets inputState to STATE_VOICE_RECORD, which keeps the post in voice mode for
			// the publish checks.
			setRecordStopUI();
		}
		// Must run before doPhoto, because doPhoto reads photoContainerWidth and
		// ImageUtil.HOME_TIMELINE_PHOTO_WIDTH, which are set here.
		if (!isCalcPhotoWidth) {
			// 发表说说时重新计算照片图片的宽度
			calcImageSize();
		}
		doPhoto();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after a restore, because onRestoreInstanceState comes after onCreate; here the
		// range label catches up with restored ids before the send button is synced.
		if (mRangeItemIds != null && mRangeItemIds.size() > 0) {
			setPublishRange(mRangeItemIds);
		}
		syncPublishButton();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the pending countdown before releasing the player, so no callback runs against
		// this activity after it is destroyed.
		if (updatePlayTimeTask != null) {
			handler.removeCallbacks(updatePlayTimeTask);
			updatePlayTimeTask = null;
		}
		mediaPlayRelease();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (null != outState) {
			outState.putStringArrayList(SAVED_BUNDLE_KEY_WITH_PEOPLE, withUsers);
			outState.putSerializable(SAVED_BUNDLE_KEY_LOCATION_POI, mPoi);
			outState.putInt(SAVED_BUNDLE_KEY_NOTE_ENTRY, mEntry);
			outState.putBoolean(SAVED_BUNDLE_KEY_IS_VIDEO, isVideo);
			outState.putInt(SAVED_BUNDLE_KEY_INPUT_STATE, inputState);
			outState.putStringArrayList(SAVED_BUNDLE_KEY_RANGE_ITEM_ID,
					mRangeItemIds);
			outState.putString(SAVED_BUNDLE_KEY_RECORD_PATH, mRecordTempPath);
			outState.putInt(SAVED_BUNDLE_KEY_RECORD_TIME, mRecordTime);
			outState.putString(SAVED_BUNDLE_KEY_VIDEO_PATH, mVideoPath);

			// Images are saved only when there are some; on restore a missing key leaves
			// mSelectedImages as onCreate set it. requestType, picUrls and the text are not saved
			// here, because onCreate reads them again from the launching intent.
			if (mSelectedImages != null && mSelectedImages.size() > 0) {
				ArrayList<String> images = new ArrayList<String>();
				for (ImageEntry ie : mSelectedImages) {
					images.add(ie.toJson());
				}
				outState.putStringArrayList(SAVED_BUNDLE_KEY_IMAGES, images);
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate and setUpViews, so restored values override the extras for
		// publishing and for the range label in onResume, but not for the views already built;
		// withUsers and mRangeItemIds may come back null.
		if (savedInstanceState != null) {
			withUsers = savedInstanceState
					.getStringArrayList(SAVED_BUNDLE_KEY_WITH_PEOPLE);
			mPoi = (PointsOfInterest) savedInstanceState
					.getSerializable(SAVED_BUNDLE_KEY_LOCATION_POI);
			mEntry = savedInstanceState.getInt(SAVED_BUNDLE_KEY_NOTE_ENTRY);
			isVideo = savedInstanceState.getBoolean(SAVED_BUNDLE_KEY_IS_VIDEO);
			inputState = savedInstanceState
					.getInt(SAVED_BUNDLE_KEY_INPUT_STATE);
			mRangeItemIds = savedInstanceState
					.getStringArrayList(SAVED_BUNDLE_KEY_RANGE_ITEM_ID);
			mVideoPath = savedInstanceState
					.getString(SAVED_BUNDLE_KEY_VIDEO_PATH);
			mRecordTempPath = savedInstanceState
					.getString(SAVED_BUNDLE_KEY_RECORD_PATH);
			mRecordTime = savedInstanceState
					.getInt(SAVED_BUNDLE_KEY_RECORD_TIME);

			ArrayList<String> images = savedInstanceState
					.getStringArrayList(SAVED_BUNDLE_KEY_IMAGES);
			if (images != null && images.size() > 0) {
				mSelectedImages = ImageEntry.parseFilterStringList(images);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * A visibility range is always required. After that, a video with a path or any selected image
	 * is enough; otherwise the trimmed text or a valid recording decides. Example: range
	 * ["item_id_friends"], no media, text "  " in STATE_TEXT gives false; the same range with a
	 * 4-second recording in voice state gives true.
	 */
	private boolean isPublishEnabled() {
		if (mRangeItemIds == null || mRangeItemIds.size() == 0)
			return false;
		// With media attached, the text and voice rules below are not checked at all.
		if ((isVideo && mVideoPath != null)
				|| mSelectedImages.size() > 0) {
			return true;
		}

		boolean enable = false;
		String text = mMessageTextView.getText().toString();
		text = text.trim();
		// The first two branches need both a target (atName or withUsers) and text, depending on
		// mEntry; the last two cover plain text in text mode and a recording in voice mode.
		if (mEntry == TO_SELF && atName != null
				&& (text != null && text.length() != 0)) {
			// @某人时，文本必填
			enable = true;
		} else if (mEntry == 2 && withUsers != null
				&& withUsers.size() > 0
				&& (text != null && text.length() != 0)) {
			// @好友时文本必填
			enable = true;
		} else if ((text != null && text.length() != 0)
				&& inputState == STATE_TEXT) {
			enable = true;
		} else if ((mRecordTempPath != null && mRecordTempPath.length() > 0
					&& mRecordTime > 0 && inputState != STATE_TEXT)) {
			enable = true;
		}

		return enable;
	}

	/**
	 * Called from onResume and after OK activity results; the click handler checks
	 * isPublishEnabled again, so this only controls how the button looks and whether it can be
	 * pressed.
	 */
	private void syncPublishButton() {
		if (isPublishEnabled()) {
			mTitleActionBar.setRightButtonClickable(true);
		} else {
			mTitleActionBar.setRightButtonClickable(false);
		}
	}

	/**
	 * Builds a Note and indexes it in one database transaction, then opens MainActivity on it and
	 * stores the entry in preferences. Any failure to build or store the note becomes an
	 * HztException with ERROR_FAILED_TO_SAVE_DRAFT, which reaches onPublishDone as the result
	 * code.
	 */
	private void insertDraftNote(int requestType, int entry,
			List<String> aboutList, String text, List<String> picUrls,
			String voicePath, int len, List<String> with, String atName,
			float longitude, float latitude, boolean isPrivate,
			Calendar userTime, boolean isDraft, int shareType) {
		Note note;
		try {
			note = new Note(requestType, entry, aboutList, text, picUrls,
					voicePath, len, with, atName, longitude, latitude,
					isPrivate, userTime, isDraft, shareType);
		} catch (Exception e) {
			throw new HztException(ERROR_FAILED_TO_SAVE_DRAFT, e);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", note.id);
		// The combined id comes from the note's creation time in milliseconds and its id; it goes
		// both into every store row and into the MainActivity intent.
		String combinId = MiscUtils.getCombinId(
				note.createAt.getTimeInMillis(), note.id);
		map.put("combinId", combinId);

		// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// the note and every store entry together.
		try {
			HztApp.database.beginTransaction();
			NoteDao.insert(note);

			StoreMgr.openParentNotesStore().insertDraft(map);

			// The "my notes" store gets the entry only when the sender is the current profile.
			if (note.senderId.equals(ProfileDao.getCurrent().id)) {
				StoreMgr.openMyNotesStore().insertDraft(map);
			}

			if (note.isSecret) {
				StoreMgr.openPrivateNotesStore().insertDraft(map);
			}

			// The current user's own store gets the entry only when the Note does not report
			// itself as a draft; a null current profile skips it.
			if (!note.isDraft()) {
				Profile profile = ProfileDao.getCurrent();
				if (profile != null) {
					StoreMgr.openUserNotesStore(profile.id).insertDraft(map);
				}
			}

			HztApp.database.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(TAG, "Save note draft failure", e);
			throw new HztException(ERROR_FAILED_TO_SAVE_DRAFT, e);
		} finally {
			HztApp.database.endTransaction();
		}
		// Runs only after the transaction has committed; an exception above leaves this method
		// before any navigation.
		Intent mIt = new Intent(PublishInfoChoiceActivity.this, MainActivity.class);
		mIt.putExtra("id", note.id);
		mIt.putExtra("combinId", combinId);
		mIt.putExtra("entry", mEntry);
		startActivity(mIt);
		// Stores the entry value in the "com.torlaren.minhang.draft" preferences file.
		SpfUtil sft = new SpfUtil(mActivity, "com.torlaren.minhang.draft");
		sft.putIntPrefs("com.torlaren.minhang.draft_entry", mEntry);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled; request 15 returns the chosen ids under the
		// "com.torlaren.minhang.jia.String" extra, and any other OK result only syncs the send
		// button again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 15:
				mRangeItemIds = data
						.getStringArrayListExtra("com.torlaren.minhang.jia.String");
				setPublishRange(mRangeItemIds);
				break;
			default:
				break;
			}
			syncPublishButton();
		}
	}

	/**
	 * Passes the current ids under the same extra key that onActivityResult reads the chooser's
	 * answer from.
	 */
	private void entryRangeChooseActivity() {
		Intent intent = new Intent(this, PublishRangeActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", mRangeItemIds);
		startActivityForResultWithTitle(intent, 15, curTitle, curTitlePicId);
	}

	/**
	 * Runs through TaskUtil.executeProtocol and reports to onPublishDone. mRangeItemIds is not
	 * null here, because the click handler only starts the task after isPublishEnabled returned
	 * true.
	 */
	private class PublishTask extends AbstractTask {
		@Override
		public void execute() throws Exception {
			String text = mMessageTextView.getText().toString();
			text = StringUtil.trimEnd(text);
			// The request type follows a priority: video with a path is 10, else any selected
			// image is 2, else a valid recording is 17, else plain text stays 1. Example: a video
			// plus three images gives 10, and only the video path is sent.
			int requestType = 1;
			if (isVideo && mVideoPath != null && mVideoPath.length() != 0) {
				requestType = 10;
			} else if (mSelectedImages.size() > 0) {
				requestType = 2;
			} else if ((mRecordTempPath != null && mRecordTempPath.length() > 0
					&& mRecordTime > 0 && inputState != STATE_TEXT)) {
				requestType = 17;
			}
			// 音频和文本只能存在一个
			if (mRecordTempPath == null || mRecordTempPath.length() <= 0
					|| mRecordTime <= 0
					|| inputState == STATE_TEXT) {
				mRecordTempPath = null;
				mRecordTime = 0;
			} else {
				text = null;
			}

			// A private range sends no audience list and marks the note private; otherwise the
			// list gets "friend" and/or the class user id. Example: ["item_id_friends",
			// "item_id_class"] gives ["friend", clsUserId].
			List<String> aboutList = null;
			boolean isPrivate = false;
			if (mRangeItemIds.contains("item_id_private")) {
				isPrivate = true;
			} else {
				aboutList = new ArrayList<String>();
				if (mRangeItemIds.contains("item_id_friends")) {
					aboutList.add("friend");
				}
				if (mRangeItemIds.contains("item_id_class")) {
					aboutList.add(myProfile.clsUserId);
				}
			}

			int shareType = 0;
			List<String> picUrls = new ArrayList<String>();
			// Video posts send the video path as the only media path; all others send each
			// selected image's actualPath, which can be an empty list.
			if (requestType == 10) {
				picUrls.add(mVideoPath);
			} else {
				for (ImageEntry ie : mSelectedImages) {
					picUrls.add(ie.actualPath);
				}
			}
			// The note is always saved as a draft stamped with the current time, and the publish
			// service is started only after the draft was saved without an exception.
			insertDraftNote(requestType, mEntry, aboutList, text, picUrls,
					mRecordTempPath, mRecordTime, withUsers, atName, longitude,
					latitude, isPrivate, Calendar.getInstance(), true, shareType);

			HztApp.startPublishService();
		}
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		switch (clicked) {
		case RIGHT:
			// isPublishing is set before the task starts, so a second tap during the save shows
			// the same toast as an invalid post instead of starting a second task.
			if (isPublishEnabled() && !isPublishing) {
				RecentlyWithUserDao.writeRecentlyWithUsers();
				isPublishing = true;
				TaskUtil.executeProtocol(new PublishTask(), onPublishDone);
				showProgressLayer(getString(R.string.common_processing));
			} else {
				activityToast.show(R.string.forum_send_null_message, 1);
			}
			break;
		case LEFT:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK with the current range ids, even when nothing was published.
		Intent intent = new Intent();
		intent.putStringArrayListExtra(EXTRA_RANGE_ID_LIST, mRangeItemIds);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Private wins over every other id, and class wins over friends for the label. Example:
	 * ["item_id_friends", "item_id_class"] shows "@" plus the class string; ids with none of the
	 * three show an empty label. The icon switches to its pressed state in every case.
	 */
	private void setPublishRange(ArrayList<String> itemIds) {
		mRangeItemIds = itemIds;
		if (itemIds.contains("item_id_private")) {
			mRangeText.setText(R.string.publish_range_private);
		} else {
			String range = "";
			if (itemIds.contains("item_id_class")) {
				range += ("@" + getString(R.string.publish_range_class));
			} else if (itemIds.contains("item_id_friends")) {
				range += ("@" + getString(R.string.publish_range_friend));
			}
			mRangeText.setText(range);
		}
		mRangeIcon.setBackgroundResource(R.drawable.icon_range_pressed);
	}

	/**
	 * Code 0 closes the screen with the "close" result. ERROR_FAILED_TO_SAVE_DRAFT reports the
	 * error and shows a toast. Any other code only hides the progress. In every case isPublishing
	 * is cleared so the user can try again.
	 */
	private TaskUtil.ProtocolCompletion onPublishDone = new TaskUtil.ProtocolCompletion() {
		@Override
		public void onComplete(int code, HztException exception) {
			closeProgressBar();
			if (code == 0) {
				closeLoadingLayer();
				Intent intent = new Intent();
				intent.putExtra("com.torlaren.minhang.jia.String",
						"close");
				setResult(RESULT_OK, intent);
				finish();
			} else if (code == ERROR_FAILED_TO_SAVE_DRAFT) {
				UmengAnalyticsUtil.errorReport(exception);
				activityToast.show(R.string.publish_failed_to_save_draft,
						Toast.LENGTH_SHORT);
			}

			isPublishing = false;
		}
	};

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (null != mr) {
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
					|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
				if (mRecorder != null) {
				}
			}
		}
	}

	private void showImageAlert() {
		Toast.makeText(this, R.string.publish_can_not_add_more_than_9_images,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 更新录音界面显示
	 */
	private void recorderPlayUI() {
		// Removes any earlier countdown first, so only one runnable updates the label.
		if (updatePlayTimeTask != null) {
			handler.removeCallbacks(updatePlayTimeTask);
			updatePlayTimeTask = null;
		}
		updatePlayTimeTask = new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null) {
					// Remaining whole seconds, by integer division. Example: duration 5400 ms at
					// position 1200 ms gives 4, shows "4秒" and reposts after one second. Under one
					// second left gives 0, shows the full mRecordTime and stops reposting.
					int current = (mediaPlayer.getDuration() - mediaPlayer
							.getCurrentPosition()) / 1000;
					if (current == 0) {
						mRecordTimeTv.setText(String.valueOf(mRecordTime + "秒"));
					} else {
						mRecordTimeTv.setText(String.valueOf(current + "秒"));
						handler.postDelayed(updatePlayTimeTask, 1000);
					}
				}
			}
		};
		handler.post(updatePlayTimeTask);
	}
	
	/**
	 * 录音播放
	 */
	private void recorderPlay() {
		// Any earlier player is released before the new one is made; MediaPlayer.create returns
		// null when it cannot prepare the source, and then only the failure toast is shown.
		Uri uri = Uri.parse(mRecordTempPath);
		mediaPlayReset();
		mediaPlayer = MediaPlayer.create(PublishInfoChoiceActivity.this, uri);
		if (mediaPlayer != null) {
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.start();
			recorderPlayUI();
		} else {
			activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Releases the player and puts the label back to the full recording length; it does nothing
	 * when there is no player.
	 */
	private void mediaPlayReset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			mRecordTimeTv.setText(String.valueOf(mRecordTime + "秒"));
		}
	}

	/**
	 * Releasing the player on completion sets mediaPlayer to null, so the next tap goes through
	 * recorderPlay and starts from the beginning.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayRelease();
	}
	
	private void mediaPlayRelease() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			mRecordTimeTv.setText(String.valueOf(mRecordTime + "秒"));
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.d(TAG, "voice error!");
		return false;
	}

	/**
	 * The play controls and the time label appear only for recordings of at least one second;
	 * shorter ones leave them as the layout defines them.
	 */
	private void setRecordStopUI() {
		isRecoding = false;
		inputState = STATE_VOICE_RECORD;
		if (mRecordTime >= 1) {
			mVoiceLabel.setVisibility(View.VISIBLE);
			mVoicePlayButton.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams para = mVoicePlayButton.getLayoutParams();
			// The button width depends on the recording length and is worked out by ViewUtils.
			para.width = ViewUtils.setUpPlayButtonWidthByTime(this, mRecordTime);
			mVoicePlayButton.setLayoutParams(para);
			mRecordTimeTv.setText(String.valueOf(mRecordTime + "秒"));
		}
	}

	/**
	 * true means the long text is collapsed to 5 lines; it starts true and setUpViews sets it
	 * again when it collapses the text.
	 */
	private boolean isPickUp = true;
	/**
	 * Expanding removes the ellipsis and turns off single-line mode so the full text wraps;
	 * collapsing restores the 5-line ellipsized form.
	 */
	View.OnClickListener PackUpOrOpenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isPickUp) {
				isPickUp = false;
				mPackUpOrOpen.setText(R.string.collapse_text);
				mMessageTextView.setEllipsize(null);
				mMessageTextView.setSingleLine(isPickUp);
			} else {
				isPickUp = true;
				mPackUpOrOpen.setText(R.string.show_all_text);
				mMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
				mMessageTextView.setLines(5);
			}
		}
	};
	
	/**
	 * The grid width is 73% of the screen width minus the container's horizontal margins. Example:
	 * a 1080 px screen with 30 px margins on each side gives (1080 - 60) * 0.73 = 744.
	 */
	private void calcImageSize() {
		int showW = 0; // 显示的照片的宽度
		int displayWidth = ViewUtils.getDisplayWidth(mActivity);

		int autherWidth = 0;
		int autherPhotoWidth = autherWidth;

		View photoWrapper = mPhotoContainer;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) photoWrapper.getLayoutParams();
		int photoWrapperWidth = 12;
		int marginAll = lp.rightMargin + autherPhotoWidth + lp.leftMargin;
		showW = (int) ((displayWidth - marginAll) * 0.73f);
		photoContainerWidth = showW;
		// These are static ImageUtil fields, so the values written here reach every user of
		// ImageUtil: the photo height limit is 31.25% of the screen height, and the timeline photo
		// width is the grid width minus 12.
		ImageUtil.MAX_PHOTO_SHOW_HEIGHT = (int) (ViewUtils.getDisplayHeight(mActivity) * 0.3125f);
		ImageUtil.HOME_TIMELINE_PHOTO_WIDTH = photoContainerWidth
				- photoWrapperWidth;
		isCalcPhotoWidth = true;
	}
	
	/**
	 * Fits a single image so its longer side is at most MAX_PHOTO_SHOW_HEIGHT and keeps its aspect
	 * ratio; smaller images keep their own size. Example: 1200x800 with a limit of 600 gives
	 * 600x400.
	 */
	public CurrentImageContainer getOnePictSize(ImageUtil.Image image) {
		CurrentImageContainer cImageContainer = new CurrentImageContainer();
		// Square images take this branch, so the two branches between them cover every pair of
		// sizes.
		if (image.picWidth >= image.picHeight) {// 宽大于高
			if (image.picWidth > ImageUtil.MAX_PHOTO_SHOW_HEIGHT) {
				cImageContainer.width = ImageUtil.MAX_PHOTO_SHOW_HEIGHT;
				cImageContainer.height = (int) (ImageUtil.MAX_PHOTO_SHOW_HEIGHT
						* 1.0f * image.picHeight / image.picWidth);
			} else {
				cImageContainer.width = image.picWidth;
				cImageContainer.height = image.picHeight;
			}
		} else if (image.picWidth < image.picHeight) {// 宽小于高
			if (image.picHeight > ImageUtil.MAX_PHOTO_SHOW_HEIGHT) {
				cImageContainer.height = ImageUtil.MAX_PHOTO_SHOW_HEIGHT;
				cImageContainer.width = (int) (ImageUtil.MAX_PHOTO_SHOW_HEIGHT
						* 1.0f * image.picWidth / image.picHeight);
			} else {
				cImageContainer.width = image.picWidth;
				cImageContainer.height = image.picHeight;
			}
		}
		return cImageContainer;
	}
	
	/**
	 * Grid size by image count, using a 6 px gap. Example for width 744: two images give 492x244,
	 * four give a 492x492 square, five or six give 744x492, and seven or more give a 744x744
	 * square.
	 */
	private CurrentImageContainer getPhotoContainerHeight(List<ImageUtil.Image> images,
			int photoContainerWidth) {
		int photoMargin = 6;
		CurrentImageContainer cImageContainer = new CurrentImageContainer();
		switch (images.size()) {
		case 1:
			ImageUtil.Image image = images.get(0);
			cImageContainer = getOnePictSize(image);
			break;
		case 2:
			// Two images fill one row of a three-column layout, so the height is one third of the
			// width after two gaps and the width is two thirds.
			cImageContainer.height = (photoContainerWidth - photoMargin * 2) / 3;
			cImageContainer.width = (photoContainerWidth - photoMargin) * 2 / 3;
			break;
		case 3:
			cImageContainer.height = (photoContainerWidth - photoMargin * 2) / 3;
			cImageContainer.width = photoContainerWidth;
			break;
		case 4:
			cImageContainer.height = (photoContainerWidth - photoMargin) * 2 / 3;
			cImageContainer.width = (photoContainerWidth - photoMargin) * 2 / 3;
			break;
		case 5:
			cImageContainer.height = (photoContainerWidth - photoMargin) * 2 / 3;
			cImageContainer.width = photoContainerWidth;
			break;
		case 6:
			cImageContainer.height = (photoContainerWidth - photoMargin) * 2 / 3;
			cImageContainer.width = photoContainerWidth;
			break;
		default:
			// Counts above six, and zero, use a square as wide as the whole container.
			cImageContainer.height = photoContainerWidth;
			cImageContainer.width = photoContainerWidth;
			break;
		}
		return cImageContainer;
	}
	
	/**
	 * Pixel width and height handed to the grid's layout params and to TimelinePhotoAdapter.
	 */
	public class CurrentImageContainer {
		public int width;
		public int height;
	}
	
	/**
	 * Two and four images use two columns (a row pair or a 2x2 square), one image uses one column,
	 * and every other count, zero included, uses three.
	 */
	private int getProperNumColumns(List<ImageUtil.Image> images) {
		int columns;
		switch (images.size()) {
		case 1:
			columns = 1;
			break;
		case 2:
		case 4:
			columns = 2;
			break;
		case 3:
		case 5:
		case 6:
		default:
			columns = 3;
			break;
		}
		return columns;
	}
	
	/**
	 * Asks the grid's TimelinePhotoAdapter to clear its photos, but only while an adapter is still
	 * attached.
	 */
	private void cleanPhotoGridView(GridView gv) {
		TimelinePhotoAdapter adapter = (TimelinePhotoAdapter) gv.getAdapter();
		if (adapter != null) {
			adapter.cleanPhotoes();
		}
	}
	
	/**
	 * Builds the photo or video preview grid from getImages, sized by getPhotoContainerHeight and
	 * getProperNumColumns; every other request type hides the container and detaches the adapter.
	 */
	private void doPhoto() {
		RelativeLayout photoContainer = mPhotoContainer;
		TimeNoteItemViewHolder.PhotoHolder photoHolder = new TimeNoteItemViewHolder.PhotoHolder();
		photoHolder.photoGv = (GridView) mPhotoContainer.findViewById(R.id.photo_grid);
		// 2 and 10 are the request types that getImages can turn into a non-empty list.
		if (requestType == 2 || requestType == 10) {
			final GridView gv = photoHolder.photoGv;
			List<ImageUtil.Image> images = getImages();
			int photoMargin = 6;// 格之间额外共占用空间
			int timelinePhotoWidth = ImageUtil.HOME_TIMELINE_PHOTO_WIDTH;// 每个槽的整体宽度
			CurrentImageContainer mCurrentImageContainer = new CurrentImageContainer();
			if (images != null) {
				mCurrentImageContainer = getPhotoContainerHeight(images,
						photoContainerWidth);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						mCurrentImageContainer.width, mCurrentImageContainer.height);
				gv.setLayoutParams(lp);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					50, 50);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			photoContainer.setVisibility(View.VISIBLE);
			if (images != null) {
				gv.setNumColumns(getProperNumColumns(images));
			}
			// Vertical gaps are needed only when the images fill more than one row (more than
			// three images); horizontal gaps only when there is more than one image.
			if (images != null && images.size() > 3) {
				gv.setVerticalSpacing(photoMargin);
			} else {
				gv.setVerticalSpacing(0);
			}
			if (images != null && images.size() > 1) {
				gv.setHorizontalSpacing(photoMargin);
			} else {
				gv.setHorizontalSpacing(0);
			}
			if (images != null) {
				// The adapter gets the grid width and whether the items are video, so it can size
				// and mark each cell.
				TimelinePhotoAdapter adapter = new TimelinePhotoAdapter(images,
						mActivity, mCurrentImageContainer.width,
						(requestType == 10), true, true);
				gv.setAdapter(adapter);
			} else {
				gv.setAdapter(null);
			}
		} else {
			photoContainer.setVisibility(View.GONE);
			photoHolder.photoGv.setAdapter(null);
			cleanPhotoGridView(photoHolder.photoGv);
		}
	}
	
	/**
	 * Turns each path in picUrls into an ImageUtil.Image with its pixel size, for the grid layout;
	 * request types other than 2 and 10 add nothing and give an empty list.
	 */
	public ArrayList<ImageUtil.Image> getImages() {
		ArrayList<ImageUtil.Image> images = new ArrayList<ImageUtil.Image>();
		if (picUrls == null) {
			return images;
		}
		for (String url : picUrls) {
			// Video size comes from VideoUtil; when that returns null, the CameraActivity default
			// size is used, and a zero side throws HztException 20004.
			if (requestType == 10) {
				ImageUtil.Image image = null;
				int picWidth = 0;
				int picHeight = 0;
				VideoUtil.Size videoSize = VideoUtil.getVideoSize(url);
				if (null != videoSize) {
					picWidth = videoSize.width;
					picHeight = videoSize.height;
				} else {
					picWidth = CameraActivity.mVideoDefaultWidth;
					picHeight = CameraActivity.mVideoDefaultHeight;
				}
				// A zero side would break the aspect-ratio division in getOnePictSize, so it is
				// rejected here.
				if (picWidth == 0 || picHeight == 0) {
					throw new HztException(20004,
							"No video size info.");
				}
				image = new ImageUtil.Image(url, picWidth, picHeight);
				images.add(image);
			} else if (requestType == 2) {
				// A null result from compressPicture throws HztException 100000, and a zero side
				// throws 20004.
				ImageUtil.Image image = ImageUtil.compressPicture(url,
						512000L);
				if (image == null) {
					throw new HztException(100000);
				}
				if (image.picWidth == 0 || image.picHeight == 0) {
					throw new HztException(
							20004,
							"picWidth or picHeight can't be 0");
				}
				images.add(image);
			}
		}
		return images;
	}

	/**
	 * Thumbnail adapter over mSelectedImages with an extra "add" tile (id -2) at the end.
	 */
	private class ImageThumbAdapter extends BaseAdapter {
		private ImageEntry itemAdd = new ImageEntry();
		public ImageThumbAdapter() {
			itemAdd.id = -2;
		}
		
		@Override
		public int getCount() {
			int count = mSelectedImages.size();
			// The add tile is shown only when there are between 1 and 8 images. Example: 3 images
			// give 4 cells with the tile at position 3; 9 images give 9 cells and no tile; 0
			// images give none.
			return (count < 9 && count != 0) ? count + 1 : count;
		}

		@Override
		public ImageEntry getItem(int position) {
			int dataSize = mSelectedImages.size();
			// Position dataSize is the add tile; positions outside 0..dataSize return null.
			if (position >= 0 && position <= dataSize) {
				return position == dataSize ? itemAdd : mSelectedImages
						.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(PublishInfoChoiceActivity.this)
						.inflate(R.layout.publish_image_thumb_item, null);
				ImageView iv = (ImageView) view
						.findViewById(R.id.publish_image_thumb);
				view.setTag(iv);
			}
			ImageView imageView = (ImageView) view.getTag();
			ImageEntry ie = getItem(position);

			long id = ie.id;
			// Positive ids load a MediaStore micro thumbnail, -2 shows the add button drawable,
			// and any other id loads actualPath through ImageLoader as a thumbnail.
			if (id > 0) {
				imageView.setBackgroundDrawable(null);
				imageView.setImageBitmap(MediaStore.Images.Thumbnails
						.getThumbnail(getContentResolver(), id,
								MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options()));
			} else if (id == -2) {
				imageView.setBackgroundResource(R.drawable.btn_add_normal);
				imageView.setImageBitmap(null);
			} else {
				imageView.setBackgroundDrawable(null);
				ImageLoader.load(
						DownloadedImageManager.getInstance(),
						ie.actualPath,
						ImageProtocol.Shrink.THUMBNAIL, imageView,
						PublishInfoChoiceActivity.this);
			}
			return view;
		}
	}

}
