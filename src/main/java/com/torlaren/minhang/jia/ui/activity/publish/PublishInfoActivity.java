/*
 * Lets the user compose a post from text, emoticons, images, one video or a voice recording, then
 * hands the draft to PublishInfoChoiceActivity. Media pickers run as activities started for
 * result. onActivityResult stores the returned image JSON or video path, and onResume redraws the
 * thumbnail grid or the video preview. inputState switches the toolbar between text mode and voice
 * mode, and the record button's touch handler drives a MediaRecorder whose seconds a Timer counts
 * on the UI thread. After each content change, syncPublishButton asks isPublishEnabled whether the
 * title bar's right button may be pressed.
 */
package com.torlaren.minhang.jia.ui.activity.publish;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.ImageEntry;
import com.torlaren.minhang.jia.entity.PointsOfInterest;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.publish_expression.Publish;
import com.torlaren.minhang.jia.publish_expression.PublishExpression;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.AfterCameraActivity;
import com.torlaren.minhang.jia.ui.activity.FilterImageActivity;
import com.torlaren.minhang.jia.ui.activity.ImageChooseActivity;
import com.torlaren.minhang.jia.ui.activity.ImageSelectActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionTextWatcher;
import com.torlaren.minhang.jia.util.InputStreamUtils;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.util.StringUtil;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.util.VideoUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.CustomEntryPanel;
import com.torlaren.minhang.jia.views.MyGridView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Publish so the PublishExpression panel can call back setExpression, setText,
 * showSubmitAttach and showsoftinput. It also listens to its own title bar, media player and
 * recorder events, and receives toolbar tab taps through onClick.
 */
public class PublishInfoActivity extends BaseActivity implements Publish, TitleActionBar.TitleActionBarListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener, android.view.View.OnClickListener {
    /**
     * 150 dp converted to pixels with the application's display metrics when the class loads. It
     * is used as the longer side of the video preview, so at a density of 3 it is 450 px.
     */
    private static final int PublishEditMinHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, HztApp.context.getResources().getDisplayMetrics());

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState. Each value must be
     * read back with the same key and the same type it was written with; for example, the images
     * key holds a String list of image JSON.
     */
    private static final String SAVED_BUNDLE_KEY_PUBLISH_TYPE = "com.haizitiong.minhang.publish_activity.bundles.publish_type";
    private static final String SAVED_BUNDLE_KEY_WITH_PEOPLE = "com.torlaren.minhang.publish_activity.bundles.with_people";
    private static final String SAVED_BUNDLE_KEY_LOCATION_POI = "com.torlaren.minhang.publish_activity.bundles.location_poi";
    private static final String SAVED_BUNDLE_KEY_NOTE_ENTRY = "com.torlaren.minhang.publish_activity.bundles.note_entry";
    private static final String SAVED_BUNDLE_KEY_IS_VIDEO = "com.torlaren.minhang.publish_activity.bundles.is_video";
    private static final String SAVED_BUNDLE_KEY_VIDEO_PATH = "com.torlaren.minhang.publish_activity.bundles.image_url";
    private static final String SAVED_BUNDLE_KEY_RANGE_ITEM_ID ="com.torlaren.minhang.publish_activity.bundles.range_item_id";
    private static final String SAVED_BUNDLE_KEY_IMAGES = "com.torlaren.minhang.publish_activity.bundles.images";
    private static final String SAVED_BUNDLE_KEY_RECORD_PATH = "com.torlaren.minhang.publish_activity.bundles.record_path";
    private static final String SAVED_BUNDLE_KEY_RECORD_TIME = "com.torlaren.minhang.publish_activity.bundles.record_time";
    private static final String SAVED_BUNDLE_KEY_INPUT_STATE = "com.torlaren.minhang.publish_activity.bundles.input_state";

    /**
     * Extra key used in both directions with PublishInfoChoiceActivity: goToChoice sends
     * rangeItemIds under it, and the request-36 result returns the updated list under it.
     */
    public static final String EXTRA_RANGE_ID_LIST = "publish.range_id_list";
    private static final int RANGE_NONE = 0;

    /**
     * Error code that onPublishDone singles out to report the exception and show the
     * failed-to-save-draft toast. Any other non-zero code only closes the progress bar.
     */
    private static final int ERROR_FAILED_TO_SAVE_DRAFT = 120001;

    public static final String TAG = PublishInfoActivity.class.getSimpleName();

    /**
     * Modes held in inputState. The voice tab moves STATE_TEXT to STATE_VOICE_RECORD. A successful
     * recordStart moves to STATE_VOICE_RECORDING, and a stop or a failed start returns to
     * STATE_VOICE_RECORD. The keyboard tab goes back to STATE_TEXT.
     */
    public static final int STATE_TEXT = 0;
    public static final int STATE_VOICE_RECORD = 1;
    public static final int STATE_VOICE_RECORDING = 2;
    public static final int STATE_VOICE_RECORDED = 3;

    private String atName = null;
    private float latitude = (float) 0.0;
    private float longitude = (float) 0.0;
    /**
     * Entry type read from the launching intent's extra, default 0, and replaced later by the
     * request-36 result. isPublishEnabled compares it with 2 and 3, and goToChoice forwards it.
     */
    private int mEntry = 0;
    private ArrayList<String> withUsers = new ArrayList<String>();
    /**
     * Range ids filled from the request-36 result and passed on to PublishInfoChoiceActivity under
     * EXTRA_RANGE_ID_LIST.
     */
    private ArrayList<String> rangeItemIds = new ArrayList<String>();
    private boolean isShowKeyboard = false;
    private boolean isPublishing = false;
    private PublishExpression pubExss;
    private LinearLayout publishEdit;
    private EditText mMessageView;
    private TitleActionBar mTitleActionBar;
    private int inputState = STATE_TEXT; // 是否在做语音录音

    private Button mRecordButton;
    private TextView mRecordTimeTv;
    private String mRecordTempPath;
    /**
     * Whole seconds recorded, counted up by RecordingTimeUpdateTask. A value of 0 makes the play
     * toggles do nothing and keeps a voice post from enabling the publish button.
     */
    private int mRecordTime = 0;
    /**
     * True from setRecordingUI until setRecordStopUI. The voice animation's repeat callback clears
     * the animation once this turns false.
     */
    private boolean isRecoding = false;
    private Timer mRecordTimer;
    private MediaRecorder mRecorder;
    private MediaPlayer mediaPlayer;
    private ImageView mVoiceRotator;
    private Animation mVoiceAnimation;
    private RelativeLayout mVoiceContent;
    private ImageView mVoiceLabel;
    private ImageView mVoicePlayButton;
    private String mVideoPath = null;
    private MyGridView mImageGridView;
    private ImageThumbAdapter mThumbAdapter;
    private View mVideoViewContainer;
    private View mVideoPlayButton;
    private ImageView mVideoThumbnail;
    private boolean isVideo = false;
    /**
     * Created with the activity, so the play-time runnable posted to it updates mRecordTimeTv on
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Chosen images in display order. The camera and picker entry points refuse to add more once
     * it holds 9, and choosing a video clears it.
     */
    private List<ImageEntry> mSelectedImages = new ArrayList<ImageEntry>();

    private String mLeftText;
    private PointsOfInterest mPoi;
    private int mPublishType;
    private ArrayList<String> mRangeIds = new ArrayList<String>();
    private Profile myProfile;
    /**
     * The pending countdown runnable. recorderPlayUI removes the previous one before posting a new
     * one, so only the newest keeps re-posting itself.
     */
    private Runnable updatePlayTimeTask;
    private RelativeLayout mPictButton,mVedioButton,mVoiceButton,mEmojiButton,mPlusButton,mKeyboardButton,mCameraButton,mRecordRl,voiceLayout;
    private CustomEntryPanel mPanelView;
    private static final int CAMERA_ALL = 0;
    private static final int CAMERA_PHOTO_ONLY = 1;
    private static final int CAMERA_VIDEO_ONLY = 2;

    /**
     * Completion callback for a publish protocol. A code of 0 finishes the activity. isPublishing
     * is reset for every code, so a later publish can start.
     */
    private TaskUtil.ProtocolCompletion onPublishDone = new TaskUtil.ProtocolCompletion() {
        @Override
        public void onComplete(int errCode, HztException exception) {
            closeProgressBar();
            if (errCode == 0) {
                finish();
            } else if (errCode == ERROR_FAILED_TO_SAVE_DRAFT) {
                UmengAnalyticsUtil.errorReport(exception);
                activityToast.show(R.string.publish_failed_to_save_draft, Toast.LENGTH_SHORT);
            }
            isPublishing = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            insertEndOfLine(mMessageView);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.publish_info_activity);
        // When the base class reports that setting up the view failed, none of the lookups and
        // listeners below are made.
        if (mInitViewFail) {
            return;
        }

        // The launching intent may carry no extras. In that case mEntry stays 0 and mLeftText
        // stays null for the title bar's left button.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            this.mEntry = data.getInt("com.torlaren.minhang.jia.Type", 0);
            this.mLeftText = data.getString("from");
        }
        myProfile = ProfileDao.getCurrent();

        curTitle = getTitleString();

        mTitleActionBar = (TitleActionBar) findViewById(R.id.Publish_title);
        mTitleActionBar.setTitleActionBarListener(this);
        // The right button starts disabled. syncPublishButton in onResume enables it once
        // isPublishEnabled holds.
        mTitleActionBar.setTitleActionBar(1, mLeftText, preTitlePicId, curTitle, "下一步");
        mTitleActionBar.setRightButtonClickable(false);

        RelativeLayout actionContainer = (RelativeLayout) findViewById(R.id.Publish_Action_Detail);
        // The expression panel gets this activity as its Publish callback, so chosen emoticons
        // come back through setExpression and setText.
        pubExss = new PublishExpression((Publish) this, actionContainer, 0);
        publishEdit = (LinearLayout) findViewById(R.id.ll_publish_edit);

        initVoiceViews();

        mMessageView = (EditText) findViewById(R.id.note_edit);
        LinearLayout ll_edit = (LinearLayout) findViewById(R.id.ll_edit);

        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HztApp.clickEReport("发表页面");
                showSubmitAttach(true);
            }
        });

        // Taps on the surrounding edit area open the keyboard only in text mode, because the voice
        // tab hides the message field.
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputState == STATE_TEXT) {
                    showSubmitAttach(true);
                }
            }
        });

        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        showSubmitAttach(true);
            }
        });

        // EmotionTextWatcher wraps InputTextChangeWatcher. That watcher trims overlong text and
        // resyncs the publish button after each edit.
        mMessageView.addTextChangedListener(new EmotionTextWatcher(mMessageView ,new InputTextChangeWatcher() ));

        mVideoViewContainer = findViewById(R.id.publish_video_preview_container);
        mVideoPlayButton = findViewById(R.id.preview_play_button);
        mVideoThumbnail = (ImageView) findViewById(R.id.publish_video_preview);
        // Tapping the preview opens AfterCameraActivity only in video mode. Its request-16 result
        // clears the video when the flag extra comes back true.
        mVideoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishInfoActivity.this,AfterCameraActivity.class);
                if (isVideo) {
                    intent.putExtra("com.torlaren.minhang.jia.String", mVideoPath);
                    intent.putExtra("com.torlaren.minhang.jia.Type", 2);
                    intent.putExtra("com.torlaren.minhang.jia.flag", true);
                    startActivityForResult(intent, 16);
                }
            }
        });

        voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
        mVoiceRotator = (ImageView)this.findViewById(R.id.image_voice_rotator);
        voiceLayout.setVisibility(View.GONE);

        // setRecordingUI starts the rotator animation. The animation is removed on its next repeat
        // after isRecoding turns false, so it stops at the end of a cycle.
        mVoiceAnimation = AnimationUtils.loadAnimation(this, R.anim.voice_animation);
        mVoiceAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (!isRecoding) {
                    mVoiceRotator.clearAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {}
        });

        mImageGridView = (MyGridView) findViewById(R.id.publish_image_grid);
        mThumbAdapter = new ImageThumbAdapter();
        mImageGridView.setAdapter(mThumbAdapter);
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run from 0 to size, where position size is the add tile that
                // ImageThumbAdapter appends while fewer than 9 images are chosen. Anything outside
                // that range is ignored.
                if (position < 0 || position > mSelectedImages.size()) {
                    return;
                }

                if (position == mSelectedImages.size()) {
                    // Add image
                    startImageSelectActivity();
                } else {
                    // Edit image
                    Intent intent = new Intent(PublishInfoActivity.this, FilterImageActivity.class);

                    // FilterImageActivity receives the whole list as JSON plus the tapped index.
                    // Its request-25 result replaces mSelectedImages with the edited list.
                    if (mSelectedImages.size() > 0) {
                        ArrayList<String> filterStringArray = new ArrayList<String>();
                        for (ImageEntry i : mSelectedImages) {
                            filterStringArray.add(i.toJson());
                        }
                        intent.putStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list", filterStringArray);
                        intent.putExtra("com.torlaren.minhang.jia.Int", position);
                        startActivityForResult(intent, 25);
                    }
                }
            }
        });

        final View kbdOverlay = findViewById(R.id.keyboard_overlay);
        final View kbdOverlay2 = findViewById(R.id.publish_scroll_view_layout);
        // Shared by the overlay and the scroll layout. When the finger lifts, it hides the soft
        // keyboard and the expression panel. Returning true consumes every touch event, so the two
        // views pass no touch on to their own handling.
        View.OnTouchListener hidekbdListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mMessageView.getWindowToken(), 0);
                    }
                    if (pubExss.getVisibility() == View.VISIBLE) {
                        pubExss.hidden();
                    }
                }
                return true;
            }
        };

        initMenus();

        kbdOverlay.setOnTouchListener(hidekbdListener);
        kbdOverlay2.setOnTouchListener(hidekbdListener);

    }

    /**
     * Wires the recorded-voice views and the attachment panel. The voice area and the play button
     * share one toggle: with no path or zero seconds it does nothing, an existing player is paused
     * or resumed with the countdown restarted, and with no player recorderPlay builds one. The
     * panel's callbacks open the video chooser, the image selector, the expression panel or the
     * camera chooser; the image and camera paths check the nine-image limit first.
     */
    private void initVoiceViews() {
        mVoiceContent = (RelativeLayout) findViewById(R.id.voice_content);
        mVoiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordTempPath == null) {
                    return;
                }
                if (mRecordTime == 0) {
                    return;
                }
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
        });
        mVoiceLabel = (ImageView) findViewById(R.id.voice_label);
        mVoicePlayButton = (ImageView) findViewById(R.id.voice_play_button);
        mVoiceLabel.setVisibility(View.GONE);
        mVoicePlayButton.setVisibility(View.GONE);
        mVoicePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordTempPath == null) {
                    return;
                }

                if (mRecordTime == 0) {
                    return;
                }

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
        });

        mRecordTimeTv = (TextView) findViewById(R.id.voice_time);

        mPanelView = (CustomEntryPanel) findViewById(R.id.reply_chart_pannel);

        mPanelView.setPannelClictListener(new CustomEntryPanel.PannelClickListener() {
            @Override
            public void videoClickHandle() {
                // Video picking uses request 20, the same code as the camera, so onActivityResult
                // tells a video from a photo only by the result's flag extra.
                Intent intent = new Intent(PublishInfoActivity.this, ImageChooseActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.Type", 31);
                intent.putExtra("com.torlaren.minhang.jia.flag", false);
                intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", 1);
                startActivityForResultWithTitle(intent, 20, curTitle, curTitlePicId);
                mPanelView.hidePanel();
            }

            @Override
            public void photoClickHandle() {
                HztApp.clickEReport("发表点击选择图片");
                startImageSelectActivity();
                mPanelView.hidePanel();
            }

            @Override
            public void emotionClickHandle() {
                showPubExssPannel();
            }

            @Override
            public void cameraClickHandle() {
                HztApp.clickEReport("发表点击相机拍照");
                if (mSelectedImages.size() >= 9) {
                    showImageAlert();
                } else {
                    chooseImage(20);
                    mPanelView.hidePanel();
                }
            }
        });
        mPanelView.hideEmothion();
    }

    /**
     * Binds every toolbar tab to onClick and gives the record button a press-and-hold handler.
     */
    private void initMenus() {
        mCameraButton = (RelativeLayout) findViewById(R.id.tab_rl_camera);
        mPictButton = (RelativeLayout) findViewById(R.id.tab_rl_pict);
        mVedioButton = (RelativeLayout) findViewById(R.id.tab_rl_video);
        mVoiceButton = (RelativeLayout) findViewById(R.id.tab_rl_voice);
        mEmojiButton = (RelativeLayout) findViewById(R.id.tab_rl_emoji);
        mPlusButton = (RelativeLayout) findViewById(R.id.tab_rl_plus);
        mKeyboardButton = (RelativeLayout) findViewById(R.id.tab_rl_keyboard);
        mRecordRl = (RelativeLayout) findViewById(R.id.tab_rl_record);
        mRecordButton = (Button) findViewById(R.id.voice_record_button);

        mCameraButton.setOnClickListener(this);
        mPictButton.setOnClickListener(this);
        mVedioButton.setOnClickListener(this);
        mVoiceButton.setOnClickListener(this);
        mEmojiButton.setOnClickListener(this);
        mPlusButton.setOnClickListener(this);
        mKeyboardButton.setOnClickListener(this);

        mRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only in the two voice states. In text mode it returns false, so the
                // button's default touch handling runs. A press first drops any player of the
                // previous recording through mediaPlayReset and then starts a new recording;
                // lifting the finger stops it.
                boolean result = false;
                if (inputState == PublishInfoActivity.STATE_VOICE_RECORD || inputState == PublishInfoActivity.STATE_VOICE_RECORDING) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mediaPlayReset();
                        recordStart();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        recorderStop();
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Shows a countdown of the seconds left in playback. Each run computes (duration - position) /
     * 1000 with integer division; for example, 5400 ms and 1200 ms give 4. It re-posts itself
     * every second until the value reaches 0, then shows the full mRecordTime. While the player is
     * paused the position stays put, so the same value keeps showing. It stops once mediaPlayer is
     * null.
     */
    private void recorderPlayUI() {
        if (updatePlayTimeTask != null) {
            handler.removeCallbacks(updatePlayTimeTask);
            updatePlayTimeTask = null;
        }

        updatePlayTimeTask = new Runnable() {

            @Override
            public void run() {
                if (mediaPlayer != null) {
                    int second = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
                    if (second == 0) {
                        mRecordTimeTv.setText(String.valueOf(mRecordTime + "秒"));
                    } else {
                        mRecordTimeTv.setText(String.valueOf(second + "秒"));
                        handler.postDelayed(updatePlayTimeTask, 1000);
                    }
                }
            }
        };

        handler.post(updatePlayTimeTask);
    }

    /**
     * Refuses at 9 images. Otherwise it opens ImageSelectActivity with the current choices as
     * JSON. The request-31 result returns the full list, which replaces mSelectedImages.
     */
    private void startImageSelectActivity() {
        if (mSelectedImages.size() >= 9) {
            showImageAlert();
        } else {
            Intent intent = new Intent(PublishInfoActivity.this, ImageSelectActivity.class);
            ArrayList<String> selected = new ArrayList<String>();
            for (ImageEntry ie : mSelectedImages) {
                selected.add(ie.toJson());
            }
            intent.putStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list", selected);
            startActivityForResultWithTitle(intent, 31, curTitle, curTitlePicId);
        }
    }

    /**
     * Parses one image JSON from a camera result and appends it. The camera entry points checked
     * the nine-image limit before the camera opened.
     */
    private void addFilteredImage(String filteredImageString) {
        ImageEntry ie = ImageEntry.fromJson(filteredImageString);
        mSelectedImages.add(ie);
    }

    /**
     * Redraws the media area for the current mode each time the activity returns to the front,
     * which is how values stored in onActivityResult become visible. It then resyncs the publish
     * button.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isVideo) {
            updateVideo();
        } else {
            updateImages();
        }

        if (inputState != STATE_VOICE_RECORD) {
            if (mRecordTempPath != null && mRecordTempPath.length() > 0) {
            }
        }

        syncPublishButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns, in pixels, the top of the decor view's visible display frame.
     */
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Opens ImageChooseActivity with the given type and a camera flag derived from mPublishType
     * and the image count. Type 2 gives 0|4 = 4, and type 1 gives 2. Otherwise, more than one
     * chosen image gives 2, and zero or one gives 22. The result comes back as request 20.
     */
    private void chooseImage(int dest) {
        Intent intent = new Intent(this, ImageChooseActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", dest);
        intent.putExtra("com.torlaren.minhang.jia.flag", false);
        int flag = CAMERA_ALL;
        if (mPublishType == 2) {
            flag |= 4;
        } else if (mPublishType == 1) {
            flag |= 2;
        } else if (mSelectedImages.size() > 1) {
            flag = 2;
        } else {
            flag = 22;
        }

        intent.putExtra("com.torlaren.minhang.imagechoose.cameraflag", flag);
        intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", 1);
        startActivityForResultWithTitle(intent, 20, curTitle, curTitlePicId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(SAVED_BUNDLE_KEY_PUBLISH_TYPE, mPublishType);
            outState.putStringArrayList(SAVED_BUNDLE_KEY_WITH_PEOPLE, withUsers);
            outState.putSerializable(SAVED_BUNDLE_KEY_LOCATION_POI, mPoi);
            outState.putInt(SAVED_BUNDLE_KEY_NOTE_ENTRY, mEntry);
            outState.putBoolean(SAVED_BUNDLE_KEY_IS_VIDEO, isVideo);
            outState.putInt(SAVED_BUNDLE_KEY_INPUT_STATE, inputState);
            outState.putStringArrayList(SAVED_BUNDLE_KEY_RANGE_ITEM_ID,rangeItemIds);
            outState.putString(SAVED_BUNDLE_KEY_RECORD_PATH, mRecordTempPath);
            outState.putInt(SAVED_BUNDLE_KEY_RECORD_TIME, mRecordTime);
            outState.putString(SAVED_BUNDLE_KEY_VIDEO_PATH,mVideoPath);

            // Images are stored only when there is at least one. Otherwise onRestoreInstanceState
            // keeps the empty list the field starts with.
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
    public void onRestoreInstanceState(Bundle savedinstanceState) {
        // Reads back the keys written by onSaveInstanceState. withUsers and rangeItemIds become
        // null if their keys are absent from the Bundle. The image list is replaced only when a
        // non-empty list was saved.
        if (savedinstanceState != null) {
            withUsers = savedinstanceState.getStringArrayList(SAVED_BUNDLE_KEY_WITH_PEOPLE);
            mPoi = (PointsOfInterest) savedinstanceState.getSerializable(SAVED_BUNDLE_KEY_LOCATION_POI);
            mEntry = savedinstanceState.getInt(SAVED_BUNDLE_KEY_NOTE_ENTRY);
            isVideo = savedinstanceState.getBoolean(SAVED_BUNDLE_KEY_IS_VIDEO);
            inputState = savedinstanceState.getInt(SAVED_BUNDLE_KEY_INPUT_STATE);
            rangeItemIds = savedinstanceState.getStringArrayList(SAVED_BUNDLE_KEY_RANGE_ITEM_ID);
            mVideoPath = savedinstanceState.getString(SAVED_BUNDLE_KEY_VIDEO_PATH);
            mRecordTempPath = savedinstanceState.getString(SAVED_BUNDLE_KEY_RECORD_PATH);
            mRecordTime = savedinstanceState.getInt(SAVED_BUNDLE_KEY_RECORD_TIME);

            ArrayList<String> images = savedinstanceState.getStringArrayList(SAVED_BUNDLE_KEY_IMAGES);
            if (images != null && images.size() > 0) {
                mSelectedImages = ImageEntry.parseFilterStringList(images);
            }
        }
        super.onRestoreInstanceState(savedinstanceState);
    }

    /**
     * Image mode. Hides the video preview and shows the grid only when at least one image is
     * chosen, then asks the adapter to rebuild its tiles.
     */
    public void updateImages() {
        mVideoViewContainer.setVisibility(View.GONE);
        mVideoPlayButton.setVisibility(View.GONE);
        if (mSelectedImages.size() == 0) {
            mImageGridView.setVisibility(View.GONE);
        } else {
            mImageGridView.setVisibility(View.VISIBLE);
            mThumbAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Acts only in video mode. An empty path hides the preview. Otherwise, when the device
     * supports getting a frame, the frame is scaled so its longer side equals
     * PublishEditMinHeight; for example, a 480×640 frame with a 450 px limit becomes 337×450 by
     * integer division. With no frame, a gray square of that size is shown instead.
     */
    public void updateVideo() {
        if (isVideo) {
            mImageGridView.setVisibility(View.GONE);
            if (mVideoPath == null || mVideoPath.length() <= 0) {

                mVideoViewContainer.setVisibility(View.GONE);
                mVideoPlayButton.setVisibility(View.GONE);
                return;
            }
            mVideoViewContainer.setVisibility(View.VISIBLE);
            mVideoPlayButton.setVisibility(View.VISIBLE);

            int maxSize = PublishEditMinHeight;

            Bitmap videoFrame = null;
            if (SystemUtil.isSupportGetVideoFrame()) {
                videoFrame = VideoUtil.getVideoFileBitmap(mVideoPath, false);
            }
            ViewGroup.LayoutParams params = mVideoThumbnail.getLayoutParams();
            if (videoFrame != null) {
                if (videoFrame.getHeight() > videoFrame.getWidth()) {
                    params.width = (videoFrame.getWidth() * maxSize) / videoFrame.getHeight();
                    params.height = maxSize;
                } else {
                    params.width = maxSize;
                    params.height = (videoFrame.getHeight() * maxSize) / videoFrame.getWidth();
                }
                mVideoThumbnail.setImageBitmap(videoFrame);
            } else {
                params.height = maxSize;
                params.width = params.height;
                mVideoThumbnail.setLayoutParams(params);
                mVideoThumbnail.setImageResource(R.color.gray);
            }
        }
    }

    /**
     * A video with a path, or any image, is enough on its own. Otherwise the trimmed text decides.
     * Entry type 3 needs atName, entry type 2 needs at least one user in withUsers, and plain text
     * counts only in STATE_TEXT. A recording with a path and at least 1 s counts only outside
     * STATE_TEXT. For example, typed text in voice mode with no recording gives false.
     */
    private boolean isPublishEnabled() {
        if ((isVideo && mVideoPath != null) || (mSelectedImages.size() > 0)) {
            return true;
        }

        String text = mMessageView.getText().toString();
        text = text.trim();


        if ((mEntry == 3 && atName != null && text != null && text.length() != 0)
                || (mEntry == 2 && withUsers != null && withUsers.size() > 0 && text != null && text.length() != 0)
                || (text != null && text.length() != 0 && inputState == STATE_TEXT)
                || (mRecordTempPath != null && mRecordTempPath.length() > 0 && mRecordTime > 0 && inputState != STATE_TEXT)) {
            return true;
        }

        return false;
    }

    /**
     * Called after edits, picker results and recording stops, so the right button always follows
     * isPublishEnabled.
     */
    private void syncPublishButton() {
        if (isPublishEnabled()) {
            mTitleActionBar.setRightButtonClickable(true);
        } else {
            mTitleActionBar.setRightButtonClickable(false);
        }
    }

    /**
     * @param state 软键盘弹出控制
     */
    @Override
    public void showSubmitAttach(boolean state) {
        // True shows the soft keyboard. In both cases the expression panel is hidden, which is how
        // the back key and the emoji tab close it.
        if (state) {
            showsoftinput();
        } else
          if (inputState != STATE_TEXT) {
        }
        pubExss.hidden();
    }

    /**
     * Hides the soft keyboard using the decor view's window token. A NullPointerException goes to
     * the error reporter instead of propagating.
     */
    public void hideSubmitAttach() {
        try{
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View docView=getWindow().getDecorView();
            if( docView!=null ){
                m.hideSoftInputFromWindow(docView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(NullPointerException e)
        {
            UmengAnalyticsUtil.errorReport(e);
        }
    }

    @Override
    public void setExpression(String emotion, int resid, int type) {
        if (emotion != null && emotion.length() >= 1) {
            if (type == 5) {
                // Code point given in hex after a two-character prefix
                emotion = emotion.substring(2, emotion.length());
                int[] code = new int[] { Integer.parseInt(emotion, 16) };
                emotion = new String(code, 0, 1);
            }

            StringBuffer messageText = new StringBuffer(mMessageView.getText().toString());
            int currentSelection = mMessageView.getSelectionEnd();
            messageText.insert(currentSelection, emotion);
            // Replacing the whole text resets the cursor, so the selection is set again right
            // after.
            mMessageView.setText(messageText);
            currentSelection = currentSelection + emotion.length();
            mMessageView.setSelection(currentSelection);
        }
    }

    @Override
    public void setText(CharSequence text, int backward) {
        mMessageView.append(text);
        mMessageView.setSelection(mMessageView.getText().length() - backward);
    }

    @Override
    public void showsoftinput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(mMessageView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 16:
                // Request 16: a true flag extra clears the video path and hides the preview.
                if (data.getBooleanExtra("com.torlaren.minhang.jia.flag", false)) {
                    mVideoPath = null;
                    updateVideo();
                }
                break;

            case 20:
                if (data != null) {
                    String path = data.getStringExtra("com.torlaren.minhang.jia.String");
                    int type = data.getIntExtra("com.torlaren.minhang.jia.Type", -1);
                    // Only result types 20, 30 and 31 with a non-empty path are taken. The flag
                    // extra then decides between video and photo.
                    if (path != null && path.length() > 0 && (type == 20 || type == 30 || type == 31)) {
                        isVideo = data.getBooleanExtra("com.torlaren.minhang.jia.flag", false);
                        if (isVideo) {
                            Cursor mediaCursor = null;
                            try {
                                Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                String[] projection = { MediaStore.Video.Media.DATA };
                                // The first row of the media store query only has to hold a path
                                // with a separator before the new file is registered. If the query
                                // returns no rows, nothing is inserted.
                                mediaCursor = managedQuery(baseUri, projection, null, null, null);
                                int column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                                if (mediaCursor.moveToFirst()) {
                                    String itemData = mediaCursor.getString(column_index);
                                    if (itemData != null && itemData.lastIndexOf(File.separator) > -1) {
                                        String lastItemPath = itemData.substring(0, itemData.lastIndexOf(File.separator) + 1);
                                        String videoItemPath = path.substring(0, path.lastIndexOf(File.separator) + 1);
                                        String videoTile = path.substring(path.lastIndexOf(File.separator) + 1);
                                        // For a path such as /sdcard/DCIM/clip.mp4, this gives the
                                        // title clip and the MIME type video/mp4. A file name
                                        // without a dot makes substring throw, and the catch below
                                        // logs it.
                                        String orwTitle = videoTile.substring(0, videoTile.lastIndexOf("."));
                                        String suffix = videoTile.substring(videoTile.lastIndexOf(".") + 1);

                                        // Register the video with the media store
                                        ContentValues values = new ContentValues(3);
                                        values.put(MediaStore.Video.VideoColumns.TITLE, orwTitle);
                                        values.put("mime_type", "video/" + suffix);
                                        values.put(MediaStore.Video.Media.DATA, path);

                                        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                                        // Sends a media-mounted broadcast for the external storage
                                        // root, asking the system to rescan it for the new file.
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                    }
                                }
                            } catch (Exception e) {
                            	LogUtils.e(e.getMessage(), e);
                                try {
                                    if (Build.VERSION.SDK_INT < 14) {
                                        mediaCursor.close();
                                    }
                                } catch (Exception e1) {
                                }
                            }
                            // Reached even when registration failed. The video replaces any images
                            // and becomes the single attachment.
                            mSelectedImages.clear();
                            mVideoPath = path;
                            updateVideo();
                        } else {
                            // A photo result drops any video path. isVideo is already false from
                            // the flag extra, so onResume shows the grid.
                            if (mVideoPath != null && mVideoPath.length() > 0) {
                                mVideoPath = null;
                            }
                            addFilteredImage(path);
                        }
                    }
                }
                break;

            case 31:
            case 25:
                // Both the selector and the filter return the complete list, so it replaces
                // mSelectedImages instead of being appended. Leaving video mode first lets
                // onResume show the grid.
                if (isVideo) {
                    isVideo = false;
                    mVideoPath = null;
                }
                ArrayList<String> filterImageResult = data.getStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list");
                mSelectedImages.clear();
                mSelectedImages.addAll(ImageEntry.parseFilterStringList(filterImageResult));
                break;

            case 36:
                if (data != null) {
                    // The next screen can ask this one to close with the string close. In either
                    // case its entry type (default 1) and range list are read back for the next
                    // attempt.
                    String result = data.getStringExtra("com.torlaren.minhang.jia.String");
                    if (result !=null && result.equals("close")) {
                        finish();
                    }
                    mEntry = data.getIntExtra("com.torlaren.minhang.jia.Type", 1);
                    rangeItemIds = data.getExtras().getStringArrayList(EXTRA_RANGE_ID_LIST);
                }
                break;

            default:
                break;
            }

            syncPublishButton();
        }
    }

    @Override
    public void onBackPressed() {
        if (pubExss.getVisibility() == View.VISIBLE) {
            showSubmitAttach(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
        // LEFT behaves like the back key, so an open expression panel closes before the screen
        // does.
        case LEFT:
            onBackPressed();
            break;

        case RIGHT:
            // The next step opens only when isPublishEnabled holds. Otherwise the
            // forum_send_null_message toast is shown.
            if (isPublishEnabled()) {
                goToChoice();
            } else {
                activityToast.show(R.string.forum_send_null_message, Toast.LENGTH_LONG);
            }
            break;
        default:
            break;
        }
    }

    private String getTitleString() {
        String string = getResources().getString(R.string.title_entry);
        return string;
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.tab_rl_camera:
            HztApp.clickEReport("发表页面打开相机");
            if (mSelectedImages.size() >= 9) {
                showImageAlert();
            } else {

                chooseImage(20);
            }
 			break;
    	case R.id.tab_rl_pict:
            HztApp.clickEReport("发表页面选择图片");
            startImageSelectActivity();
       	    break;
    	case R.id.tab_rl_video:
            HztApp.clickEReport("发表页面选择视频");
            Intent intent = new Intent(this, ImageChooseActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.Type", 31);
            intent.putExtra("com.torlaren.minhang.jia.flag", false);
            intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", 1);
            startActivityForResultWithTitle(intent, 20, curTitle, curTitlePicId);
        	break;
        case R.id.tab_rl_voice:
            // Voice mode hides the text field and the keyboard. Any recorded path and seconds
            // stay, so isPublishEnabled can count them.
            inputState = STATE_VOICE_RECORD;
            mPictButton.setVisibility(View.GONE);
            mVedioButton.setVisibility(View.GONE);
            mCameraButton.setVisibility(View.GONE);
            mEmojiButton.setVisibility(View.GONE);
            mVoiceButton.setVisibility(View.GONE);
            
            mPlusButton.setVisibility(View.VISIBLE);
            mRecordRl.setVisibility(View.VISIBLE);
            mKeyboardButton.setVisibility(View.VISIBLE);
            mVoiceContent.setVisibility(View.VISIBLE);
            mMessageView.setVisibility(View.GONE);
            hideSubmitAttach();
            pubExss.hidden();
        	break;
        case R.id.tab_rl_emoji:
            // Works only in text mode. It toggles the expression panel and hides the keyboard when
            // opening the panel.
            if (inputState == STATE_TEXT) {
                int expVisibility = pubExss.getVisibility();
                if (expVisibility == View.GONE) {
                    hideSubmitAttach();
                    pubExss.show();
                } else {
                    showSubmitAttach(false);
                }
            }
        	break;
        case R.id.tab_rl_plus:
            togglePannel();
        	break;
        case R.id.tab_rl_keyboard:
            // Back to text mode. An earlier recording stays in its fields but no longer counts,
            // because isPublishEnabled and goToChoice accept it only outside STATE_TEXT.
            inputState = STATE_TEXT;
            mPictButton.setVisibility(View.VISIBLE);
            mVedioButton.setVisibility(View.VISIBLE);
            mCameraButton.setVisibility(View.VISIBLE);
            mEmojiButton.setVisibility(View.VISIBLE);
            mVoiceButton.setVisibility(View.VISIBLE);
            
            mPlusButton.setVisibility(View.GONE);
            mRecordRl.setVisibility(View.GONE);
            mKeyboardButton.setVisibility(View.GONE);
            mVoiceContent.setVisibility(View.GONE);
            mMessageView.setVisibility(View.VISIBLE);
            
            mPanelView.hidePanel();
        	break;
    	}
    }

    /**
     * Builds the request for PublishInfoChoiceActivity. requestType follows the attachment
     * precedence: 10 for a video, 2 for images, 17 for a usable recording, and 1 for text only.
     */
    public void goToChoice() {
        Intent intent = new Intent(this, PublishInfoChoiceActivity.class);
        String text = mMessageView.getText().toString();
        text = StringUtil.trimEnd(text);

        int requestType = 1;
        if (isVideo && mVideoPath != null && mVideoPath.length() != 0) {
            requestType = 10;
        } else if (mSelectedImages.size() > 0) {
            requestType = 2;
        } else if (mRecordTempPath != null && mRecordTempPath.length() > 0 && mRecordTime > 0 && inputState != STATE_TEXT) {
            requestType = 17;
        }

        // A usable recording in voice mode sends its path and seconds and drops the text. In every
        // other case the recording fields are cleared here, so continuing from text mode discards
        // the recording.
        if (mRecordTempPath != null && mRecordTempPath.length() > 0 && mRecordTime > 0 && inputState != STATE_TEXT) {
            text = null;
            intent.putExtra("mRecordTime", mRecordTime);
            intent.putExtra("recordTempPath", mRecordTempPath);
        } else {
            mRecordTempPath = null;
            mRecordTime = 0;
        }

        // For requestType 10, picUrls holds the one video path. Otherwise it holds each image's
        // actualPath in order, which may be none.
        ArrayList<String> picUrls = new ArrayList<String>();
        if (requestType == 10) {
            picUrls.add(mVideoPath);
        } else {
            for (ImageEntry ie : mSelectedImages) {
                picUrls.add(ie.actualPath);
            }
        }

        intent.putExtra("com.torlaren.minhang.jia.Type", mEntry);
        intent.putExtra("inputState", inputState);
        intent.putExtra("publish_text", text);
        intent.putExtra("requestType", requestType);
        intent.putStringArrayListExtra("picUrls", picUrls);
        intent.putExtra("mSelectedImages", (Serializable) mSelectedImages);

        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putStringArrayListExtra(EXTRA_RANGE_ID_LIST, rangeItemIds);
        intent.putExtra("mVideoPath", mVideoPath);
        // Request 36. onActivityResult either finishes on close or keeps the returned entry type
        // and ranges.
        startActivityForResult(intent, 36);
    }

    private void entryInputMode(int state, boolean isShowKeyBoard) {
        // Only the STATE_TEXT branch changes anything: it moves inputState back to text and shows
        // the message field.
        if (state == STATE_TEXT) {
            if (inputState != STATE_TEXT) {
                inputState = STATE_TEXT;
                mMessageView.setVisibility(View.VISIBLE);
            }
        } else if (state == STATE_VOICE_RECORD) {
            if (inputState == STATE_TEXT) {
                return;
            }
            if (isShowKeyBoard) {
            }
        } else if (state == STATE_VOICE_RECORDING) {

        } else if (state == STATE_VOICE_RECORDED) {

        }
    }

    private void keyboardStateChanged(boolean isShowed) {
        // When the keyboard is shown, the expression panel is hidden. The current mode is then
        // passed to entryInputMode.
        if (isShowed || pubExss.getVisibility() == View.VISIBLE) {
            if (isShowed) {
                pubExss.hidden();
            }
        } else if (inputState == STATE_VOICE_RECORD) {
        }
        entryInputMode(inputState, isShowed);
    }

    private void recorderPlay() {
        // Releases any old player, then builds a new one from the temp file path and starts it
        // with the countdown. MediaPlayer.create returns null when the file cannot be opened, and
        // that case shows a toast.
        Uri uri = Uri.parse(mRecordTempPath);
        mediaPlayReset();
        mediaPlayer = MediaPlayer.create(this, uri);
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);

            mediaPlayer.start();

            recorderPlayUI();
        } else {
            activityToast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
        }
    }

    private void mediaPlayReset() {
        // Used before a new recording: drops the player and shows the total length again.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mRecordTimeTv.setText(String.valueOf(mRecordTime + "''"));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.d(TAG, "voice error!");

        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayRelease();
    }

    private void mediaPlayRelease() {
        // Stops the player if it is playing, releases it, and nulls the field so the next tap
        // builds a fresh one through recorderPlay. Then it restores the total-time label.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            mRecordTimeTv.setText(String.valueOf(mRecordTime + "秒"));
        }
    }

    private void recordStart() {
        // Records into AudioManager's temp file, deleting any earlier file at that path first. The
        // recorder is capped at 120500 ms and 2097152 bytes (2 MiB); reaching either cap makes
        // onInfo stop it. inputState becomes STATE_VOICE_RECORDING only after start succeeds. Any
        // failure shows a toast and resets the recording fields through setRecordFailUI.
        if (!StorageUtil.isExtMediaMounted()) {
            activityToast.show(R.string.voice_record_no_sd, Toast.LENGTH_LONG);
        } else {
            File fPath = new File(AudioManager.getInstance().getTempFilePath(null));
            if (fPath != null && fPath.exists()) {
                fPath.delete();
            }

            try {
                // The path is stored before prepare, so a failure before start leaves it set until
                // setRecordFailUI clears it.
                mRecordTempPath = fPath.getAbsolutePath();
                if (mRecorder == null) {
                    mRecorder = new MediaRecorder();
                }
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(fPath.getAbsolutePath());
                mRecorder.setMaxDuration(120500);
                mRecorder.setMaxFileSize(2097152L);
                mRecorder.setOnInfoListener(this);
                mRecorder.prepare();
                mRecorder.start();

                // Reset only after start succeeds, so each new recording counts from 0. The first
                // tick arrives 1 s later and then every second.
                mRecordTime = 0;
                mRecordTimer = new Timer();
                mRecordTimer.scheduleAtFixedRate(new RecordingTimeUpdateTask(), 1000, 1000);

                setRecordingUI();
                inputState = STATE_VOICE_RECORDING;
            } catch (IOException e) {
                activityToast.show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                setRecordFailUI();
            } catch (RuntimeException e) {
                activityToast.show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                setRecordFailUI();
            } catch (Exception e) {
                activityToast.show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                setRecordFailUI();
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Reaching either the duration cap or the file-size cap ends the recording the same way a
        // finger lift does.
        if (mr != null && ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) || (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED))) {
            if (mRecorder != null) {
                recorderStop();
            }
        }
    }

    private void recorderStop() {
        // Shows the stop UI first, using the current mRecordTime. Then it gives
        // TaskUtil.executeProtocol a task that cancels the timer and stops the recorder; the
        // finally releases the recorder even if stop throws. The completion callback ignores the
        // result.
        if (mRecorder != null) {
            try {
                setRecordStopUI();
                TaskUtil.executeProtocol(new AbstractTask() {
                    @Override
                    public void execute() throws Exception {
                        mRecordTimer.cancel();
                        try {
                            mRecorder.stop();
                        } finally {
                            recorderRelease();
                        }
                    }
                }, new TaskUtil.ProtocolCompletion() {
                    @Override
                    public void onComplete(int errCode, HztException exception) {

                    }
                });

            } catch (IllegalStateException e) {
                activityToast.show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                e.printStackTrace();
            }

        }
    }

    private void recorderRelease() {
        // Frees the recorder. recordStart makes a new one when this field is null.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void setRecordingUI() {
        // Shows the recording overlay, relabels the button and starts the rotator. isRecoding lets
        // the animation listener stop the rotator later.
        voiceLayout.setVisibility(View.VISIBLE);
        mRecordButton.setText(R.string.voice_record_release);

        isRecoding = true;
        mVoiceRotator.startAnimation(mVoiceAnimation);
    }

    private void setRecordStopUI() {
        // Returns to STATE_VOICE_RECORD. A recording of at least 1 s replaces the text field with
        // the voice label and a play button whose width ViewUtils derives from the seconds.
        // Shorter recordings leave those views as they were.
        isRecoding = false;
        inputState = STATE_VOICE_RECORD;
        voiceLayout.setVisibility(View.GONE);
        mRecordButton.setText(R.string.pressed_to_talk);

        if (mRecordTime >= 1) {
            mMessageView.setVisibility(View.GONE);
            mVoiceLabel.setVisibility(View.VISIBLE);
            mVoicePlayButton.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams para = mVoicePlayButton.getLayoutParams();
            para.width = ViewUtils.setUpPlayButtonWidthByTime(this,mRecordTime);
            mVoicePlayButton.setLayoutParams(para);

            mRecordTimeTv.setText(String.valueOf(mRecordTime + "秒"));
        }
        syncPublishButton();
    }

    private void setRecordFailUI() {
        // Clears the path and seconds so isPublishEnabled and goToChoice ignore the failed
        // attempt, and cancels the timer if one was made.
        inputState = STATE_VOICE_RECORD;
        mRecordButton.setText(R.string.voice_record_record);
        mRecordButton.setBackgroundResource(R.drawable.voice_record_rerecord_button);
        mRecordTempPath = null;
        mRecordTime = 0;
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
        }
        mRecordTimeTv.setText(mRecordTime + "秒");
    }

    /**
     * A TimerTask runs on the Timer's own thread, so the increment is posted to the UI thread and
     * mRecordTime changes on one thread only. At 122 ticks the recording is stopped, shortly after
     * the recorder's own 120.5 s cap.
     */
    private class RecordingTimeUpdateTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(runner);
        }

        Runnable runner = new Runnable() {
            @Override
            public void run() {
                mRecordTime++;
                if (mRecordTime >= 122) {
                    recorderStop();
                }
            }
        };
    }

    private void showPubExssPannel() {
        // Opens the expression panel only when it is hidden, closing the attachment panel first.
        if (pubExss.getVisibility() == View.GONE) {
            if(mPanelView.isShown()){
                mPanelView.hidePanel();
            }
            pubExss.show();
        }
    }
    
    private void togglePannel(){

        // If the expression panel or the attachment panel is showing, only the attachment panel is
        // hidden. Otherwise the keyboard is hidden and the attachment panel is shown.
        int expVisibility = pubExss.getVisibility();
        if(expVisibility == View.VISIBLE || mPanelView.isShown()) {
            mPanelView.hidePanel();
        } else{
            hideSubmitAttach();
            showEntryPannel();
        }
    }
    
    private void showEntryPannel() {
        mPanelView.showPanne();
    }

    private void showImageAlert() {
        Toast.makeText(PublishInfoActivity.this, R.string.publish_can_not_add_more_than_9_images, Toast.LENGTH_SHORT).show();
    }

    /**
     * Grid adapter over mSelectedImages with a trailing add tile. The add tile is itemAdd, whose
     * id of -2 tells getView to draw the add button.
     */
    private class ImageThumbAdapter extends BaseAdapter {
        private ImageEntry itemAdd = new ImageEntry();

        public ImageThumbAdapter() {
            itemAdd.id = -2;
        }

        @Override
        public int getCount() {
            int size = mSelectedImages.size();
            if (size < 9 && size != 0) {
                size++;
            }
            return size;
        }

        @Override
        public ImageEntry getItem(int position) {
            int size = mSelectedImages.size();
            if (position < 0 || position > size) {
                return null;
            }
            return position == size ? itemAdd : mSelectedImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(PublishInfoActivity.this).inflate(R.layout.publish_image_thumb_item, null);
                imageView = (ImageView) view.findViewById(R.id.publish_image_thumb);
                view.setTag(imageView);
            } else {
                imageView = (ImageView) view.getTag();
            }

            ImageEntry ie = getItem(position);
            long id = ie.id;
            if (id > 0) {
                imageView.setBackgroundDrawable(null);
                imageView.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options()));
            } else if (id == -2) {
                imageView.setBackgroundResource(R.drawable.btn_add_normal);
                imageView.setImageBitmap(null);
            } else {
                imageView.setBackgroundDrawable(null);
                ImageLoader.load(DownloadedImageManager.getInstance(), ie.actualPath, ImageProtocol.Shrink.THUMBNAIL, imageView, PublishInfoActivity.this);
            }
            return view;
        }
    }

    /**
     * Limits the text to 2000 bytes when encoded as GB2312 and resyncs the publish button after
     * each edit.
     */
    private class InputTextChangeWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            try {
                String publishContentText = mMessageView.getText().toString();
                // Only focused, non-empty edits are measured, so text set while the field lacks
                // focus skips the limit.
                if(mMessageView.isFocused() && (publishContentText.length() != 0)){
                    byte[] byBuffer = publishContentText.getBytes("gb2312");
                    if (byBuffer.length > 2000) {
                        activityToast.show( "字数达到上限了", Toast.LENGTH_SHORT);
                        publishContentText = InputStreamUtils.subString(publishContentText, 2000);
                        // The new cursor goes one before the old start. If that is 0 or past the
                        // trimmed text, it goes to the end; for example, a cursor at 1 moves to
                        // the end.
                        int index = mMessageView.getSelectionStart() - 1;
                        mMessageView.setText(publishContentText);
                        if (index == 0 || index > publishContentText.length()) {
                            index = publishContentText.length();
                        }
                        mMessageView.setSelection(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("minhang", "字符转换错误：" + e.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                String str = s.toString();
                Log.e("minhang", "输入字符String的长度：" + str.length()+ "----- 字符串为：" + str);
                byte[] byBuffer = str.getBytes("gb2312");
                Log.e("minhang", "输入字符byte[]的长度：" + byBuffer.length);

                str = InputStreamUtils.subString(str,10);
                Log.e("minhang", "subString之后，输入字符String的长度：" + str.length()+ "----- 字符串为：" + str);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("minhang", "字符转换错误：" + e.toString());
            }

            syncPublishButton();
                    }
    }

}
