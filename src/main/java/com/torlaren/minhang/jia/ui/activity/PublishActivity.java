/*
 * Screen for composing a post from text, a voice clip, up to nine images or one video, with an
 * audience range, a place and people, which it saves as a local draft before starting the app's
 * publish service. onCreate reads the launch type and any preset media from the intent extras and
 * wires the views inside a custom root layout that detects the soft keyboard from height changes.
 * onRestoreInstanceState and onActivityResult update the draft fields, and onResume then redraws
 * range, media, place and people from them. inputState is shared by the record button, the
 * recording timer, the keyboard detector and the publish checks. The Save button runs PublishTask
 * through TaskUtil.executeProtocol; that task writes the note and its store entries in one
 * database transaction and broadcasts the new draft, and onPublishDone then closes the screen or
 * reports a failed save.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.RecentlyWithUserDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.ImageEntry;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.PointsOfInterest;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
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
import com.torlaren.minhang.jia.ui.adapter.RangeAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionTextWatcher;
import com.torlaren.minhang.jia.ui.widget.LinearLayoutResizeListener;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.util.StringUtil;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.util.VideoUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The media player and recorder listener interfaces route playback errors, playback completion and
 * recorder limit events back here; ParamsChangedListener lets the bottom toolbar ask for the edit
 * area to be resized.
 */
public class PublishActivity extends BaseActivity implements Publish,
        TitleActionBar.TitleActionBarListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener,
        LinearLayoutResizeListener.ParamsChangedListener {
    public static final String TAG = PublishActivity.class.getSimpleName();

    public static final int TYPE_NOTE = 0;

    public static final int TYPE_COMMENT = 1;

    /**
     * Code carried by the HztException that insertDraftNote throws when building or storing the
     * draft fails; onPublishDone checks for it to show the save-failure toast and report the
     * error.
     */
    private static final int ERROR_FAILED_TO_SAVE_DRAFT = 120001;

    public static final int TO_FRIEND = 1;

    /**
     * Input modes held in inputState. STATE_VOICE_RECORDING lasts from a successful recordStart
     * until recorderStop or a failed start returns the screen to STATE_VOICE_RECORD.
     */
    public static final int STATE_TEXT = 0;
    public static final int STATE_VOICE_RECORD = 1;
    public static final int STATE_VOICE_RECORDING = 2;
    public static final int STATE_VOICE_RECORDED = 3;

    private static final int MESSAGE_TEXT_LENGTH_LIMITED = 5000;

    public static final int TO_SELF = 3;

    /**
     * Pixel sizes used by updateMessageViewLocation, converted from dp when the class loads, so
     * HztApp.context must already be set by then: a thumbnail row is 45dp, the edit area never
     * goes below 110dp, 19dp is added on top, and 2dp is the grid's vertical gap.
     */
    private static final int ImageRowHeight = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 45, HztApp.context
                    .getResources().getDisplayMetrics());
    private static final int PublishEditMinHeight = (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, HztApp.context
                    .getResources().getDisplayMetrics());
    private static final int PublishEditHeightExtra = (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, HztApp.context
                    .getResources().getDisplayMetrics());
    private static final int GridViewVerticalSpacing = (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, HztApp.context
                    .getResources().getDisplayMetrics());
    /**
     * Keys for onSaveInstanceState and onRestoreInstanceState; both sides must use the same key
     * for each field, or a recreated screen loses that part of the draft.
     */
    private static final String SAVED_BUNDLE_KEY_WITH_PEOPLE = "com.torlaren.minhang.publish_activity.bundles.with_people";
    private static final String SAVED_BUNDLE_KEY_LOCATION_POI = "com.torlaren.minhang.publish_activity.bundles.location_poi";
    private static final String SAVED_BUNDLE_KEY_NOTE_ENTRY = "com.torlaren.minhang.publish_activity.bundles.note_entry";
    private static final String SAVED_BUNDLE_KEY_IS_VIDEO = "com.torlaren.minhang.publish_activity.bundles.is_video";
    private static final String SAVED_BUNDLE_KEY_INPUT_STATE = "com.torlaren.minhang.publish_activity.bundles.input_state";
    private static final String SAVED_BUNDLE_KEY_RANGE_ITEM_ID = "com.torlaren.minhang.publish_activity.bundles.range_item_id";
    private static final String SAVED_BUNDLE_KEY_VIDEO_PATH = "com.torlaren.minhang.publish_activity.bundles.image_url";
    private static final String SAVED_BUNDLE_KEY_RECORD_PATH = "com.torlaren.minhang.publish_activity.bundles.record_path";
    private static final String SAVED_BUNDLE_KEY_RECORD_TIME = "com.torlaren.minhang.publish_activity.bundles.record_time";
    private static final String SAVED_BUNDLE_KEY_IMAGES = "com.torlaren.minhang.publish_activity.bundles.images";
    private PublishExpression pubExss;
    /**
     * Place name and coordinates copied from the chosen point of interest by updateLocation; they
     * stay null and 0 until a place is picked and are passed as they are into the draft note.
     */
    private String atName = null;
    private float latitude = 0f;
    private float longitude = 0f;
    private Profile myProfile;
    /**
     * Launch type from the intent extra: 1 brings preset images or a video, 2 preset people and 3
     * a preset place. It also picks the edit hint and the title, and it enters the publish rules.
     */
    private int mEntry = TYPE_NOTE;
    private TitleActionBar mTitleActionBar;
    private TextView mWithText;
    private View mWithContainer;
    private EditText messageView;
    private View mLocationView;
    private TextView mLocationText;
    private View mRangeContainer;
    private TextView mRangeText;
    private ImageView voiceOrTextInput;
    private Button toRecord;
    private ImageView mVideoThumbnail;
    private View mVideoViewContainer;

    /**
     * Set by ListenSoftKeyBoardLayout.onMeasure when the measured height crosses the keyboard
     * threshold, so that each show or hide is reported only once.
     */
    private boolean isShowKeyboard = false;
    /**
     * Stops a second publish while one is running: set when the Save button starts PublishTask and
     * cleared in onPublishDone.
     */
    private boolean isPublishing = false;
    private LinearLayout publishEdit;
    private RelativeLayout containerLayout;
    private ImageView expressionButton; // 添加表情
    private ListenSoftKeyBoardLayout publishLayout;
    private RelativeLayout voiceContent, voiceLayout;
    private ImageView voiceRotator, voiceSrc;
    private View mPicSeparator;
    private GridView mImageGridView;
    private ImageThumbAdapter mThumbAdapter;
    /**
     * One of the STATE_ constants; it is changed by entryInputMode, switchToRecordMode,
     * recordStart, setRecordStopUI, setRecordFailUI and state restore, and read by the record
     * button, the emoji button, isPublishEnabled and PublishTask.
     */
    private int inputState = STATE_TEXT;// 默认为文本
    private Timer mRecordTimer;
    /**
     * Length of the current recording in whole seconds, counted once per second by
     * RecordingTimeUpdateTask and reset to 0 by recordStart and by a failed start.
     */
    private int mRecordTime = 0;
    /**
     * True between setRecordingUI and setRecordStopUI; the voice animation listener checks it at
     * each repeat.
     */
    private boolean isRecoding = false;
    private Animation voiceAnimation;
    /**
     * User ids chosen to be with this post, taken from the launch extras, the people picker result
     * or saved state; null means none has been chosen.
     */
    private ArrayList<String> withUsers;
    private String mVideoPath = null;
    private boolean isVideo = false;
    private Handler handler = new Handler();
    private PointsOfInterest mPoi;
    /**
     * Selected audience ids such as item_id_private, item_id_class and item_id_friends; onResume
     * fills in the default set when this is null or empty, and isPublishEnabled refuses while it
     * is empty.
     */
    private ArrayList<String> rangeItemIds;
    /**
     * Chosen images in order; the camera button and the picker entry refuse to add more once 9 are
     * chosen, and the grid shows at most 9 cells.
     */
    private List<ImageEntry> mSelectedImages = new ArrayList<ImageEntry>();

    private TextView recordTimeTv;
    private String recordTempPath = null; // 文件路径
    private MediaPlayer mediaPlayer; // 播放声音
    /**
     * Repeating UI-thread countdown for playback; recorderPlayUI removes any earlier one before
     * posting a new one, so only one is queued at a time.
     */
    private Runnable updatePlayTimeTask;
    private MediaRecorder mRecorder;

    /**
     * Completion for PublishTask. It always hides the progress layer and clears isPublishing; code
     * 0 closes the screen, the draft-save error shows a toast and is reported, and any other
     * non-zero code leaves the screen open with the draft as it was.
     */
    private TaskUtil.ProtocolCompletion onPublishDone = new TaskUtil.ProtocolCompletion() {
        @Override
        public void onComplete(int code, HztException exception) {
            closeProgressLayer();
            if (code == 0) {
                finish();
            } else if (code == ERROR_FAILED_TO_SAVE_DRAFT) {
                UmengAnalyticsUtil.errorReport(exception);
                activityToast.show(R.string.publish_failed_to_save_draft,
                        Toast.LENGTH_SHORT);
            }
            isPublishing = false;
        }
    };

    /**
     * Enter is consumed here and becomes a line break in the message field through
     * insertEndOfLine, so it never reaches the default key handling; every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            insertEndOfLine(messageView);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The root is built in code rather than set from a layout id so that its onMeasure can
        // watch for the soft keyboard; it inflates the real layout into itself.
        publishLayout = new ListenSoftKeyBoardLayout(this, null);
        setContentView(publishLayout);

        // mInitViewFail is an inherited flag; when it is set, none of the views below are looked
        // up or wired.
        if (mInitViewFail)
            return;

        Bundle extras = getIntent().getExtras();
        mPoi = null;

        // The launch type decides which extras are read. Type 2 takes people ids and type 3 a
        // place. Type 1 takes a video path when the flag extra is true, or else images, where a
        // non-empty single string wins over the list. Each image string is parsed as ImageEntry
        // JSON.
        if (extras != null) {
            mEntry = extras.getInt("com.torlaren.minhang.jia.Type");
            switch (mEntry) {
                case 2:
                    withUsers = extras.getStringArrayList("people");
                    break;
                case 3:
                    mPoi = (PointsOfInterest) extras
                            .get("com.torlaren.minhang.jia.Object");
                    break;
                case 1:
                    isVideo = extras
                            .getBoolean("com.torlaren.minhang.jia.flag");
                    String url = extras.getString("com.torlaren.minhang.jia.String");
                    ArrayList<String> urls = extras
                            .getStringArrayList("com.torlaren.minhang.jia.Object");
                    if (isVideo) {
                        mVideoPath = url;
                    } else {
                        if (url != null && url.length() > 0) {
                            addFilteredImage(url);
                        } else {
                            if (urls != null && urls.size() > 0) {
                                for (String str : urls) {
                                    addFilteredImage(str);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        mWithContainer = findViewById(R.id.publish_set_with_container);
        mWithText = (TextView) findViewById(R.id.publish_with_name);
        mWithContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 screens, and screens with no people yet, go straight to the people
                // picker; otherwise a dialog offers adding more or clearing the list, handled by
                // addOrRemovePeople.
                if (mEntry == 2 || withUsers == null
                        || withUsers.size() == 0) {
                    entryPeopleActivity();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PublishActivity.this);
                builder.setItems(R.array.add_remove_people, new addOrRemovePeople());
                builder.setNegativeButton(R.string.common_cancel, null);
                builder.show();
            }
        });

        myProfile = ProfileDao.getCurrent();

        // getTitleString reads mEntry, so this must run after the extras above are read; the same
        // title is handed to every child screen started with startActivityForResultWithTitle.
        curTitle = getTitleString();
        mTitleActionBar = (TitleActionBar) findViewById(R.id.Publish_title);
        mTitleActionBar.setTitleActionBarListener(this);
        mTitleActionBar.setTitleActionBar(1,
                preTitle, preTitlePicId, curTitle, getString(R.string.common_save));

        RelativeLayout actionContainer = (RelativeLayout) findViewById(R.id.Publish_Action_Detail);
        pubExss = new PublishExpression(this, actionContainer, 0);

        publishEdit = (LinearLayout) findViewById(R.id.ll_publish_edit);
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        expressionButton = (ImageView) findViewById(R.id.expression_button);
        expressionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji button acts only in text mode. When the panel is hidden, it closes the
                // keyboard, hides the attachment and voice rows and then shows the panel; when the
                // panel is shown, showSubmitAttach(false) restores the attachment row and hides
                // the panel.
                if (inputState == PublishActivity.STATE_TEXT) {
                    int expVisibility = pubExss.getVisibility();
                    if (expVisibility == View.GONE) {
                        hideSubmitAttach();
                        pubExss.show();
                        containerLayout.setVisibility(View.GONE);
                        voiceLayout.setVisibility(View.GONE);
                    } else {
                        showSubmitAttach(false);
                    }
                }
            }
        });
        // The bottom toolbar reports its layout changes through onChangedListener, which resizes
        // the edit area to fit the thumbnails.
        LinearLayoutResizeListener bottomTool = (LinearLayoutResizeListener)findViewById(R.id.bottom_tool);
        bottomTool.setParamsChangedListener(this);

        messageView = (EditText) findViewById(R.id.note_edit);
        LinearLayout ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        // The hint follows the launch type; 0 and any other value get the generic hint.
        if (mEntry == 1) {
            messageView.setHint(R.string.note_picture_hint);
        } else if (mEntry == 2) {
            messageView.setHint(R.string.note_with_hint);
        } else if (mEntry == 3) {
            messageView.setHint(R.string.note_place_hint);
        } else {
            messageView.setHint(R.string.note_something_hint);
        }

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubmitAttach(true);
            }
        });

        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputState == STATE_TEXT) {
                    showSubmitAttach(true);
                }
            }
        });

        messageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the message field, the enclosing scroll container is kept
                // from taking the gesture so the field can scroll its own text; returning false
                // still lets the EditText handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Always release the scrolling.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                return false;
            }
        });
        // EmotionTextWatcher wraps the plain watcher, so every edit ends in syncPublishButton and
        // the Save button follows whether there is any text.
        messageView.addTextChangedListener(new EmotionTextWatcher(messageView, new InputTextChangeWatcher()));

        // voice
        voiceSrc = (ImageView) findViewById(R.id.voice_src);
        voiceContent = (RelativeLayout) findViewById(R.id.voice_content);
        voiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback acts only when a recording exists with at least one counted second. An
                // existing player is paused or resumed in place; without one, recorderPlay builds
                // a new player from the recorded file.
                if (recordTempPath != null && mRecordTime != 0) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            voiceSrc.setImageResource(R.drawable.voice_play_bt);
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
        recordTimeTv = (TextView) findViewById(R.id.voice_time);

        mVideoViewContainer = (RelativeLayout) findViewById(R.id.publish_video_preview_container);
        mVideoThumbnail = (ImageView) findViewById(R.id.publish_video_preview);
        // Tapping the video thumbnail opens the preview screen with request 16; onActivityResult
        // clears the video when that screen returns the delete flag.
        mVideoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishActivity.this,
                        AfterCameraActivity.class);
                if (isVideo) {
                    intent.putExtra("com.torlaren.minhang.jia.String", mVideoPath);
                    intent.putExtra("com.torlaren.minhang.jia.Type", 2);
                    intent.putExtra("com.torlaren.minhang.jia.flag", true);
                    startActivityForResult(intent, 16);
                }
            }
        });

        voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
        voiceRotator = (ImageView) findViewById(R.id.image_voice_rotator);
        voiceLayout.setVisibility(View.GONE);
        voiceAnimation = AnimationUtils.loadAnimation(this,
                R.anim.voice_animation);
        voiceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Once recording has ended, the rotator loop is cleared at the next repeat
                // boundary, so it stops at the end of a cycle.
                if (!isRecoding) {
                    voiceRotator.clearAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        mImageGridView = (GridView) findViewById(R.id.publish_image_grid);
        mThumbAdapter = new ImageThumbAdapter();
        mImageGridView.setAdapter(mThumbAdapter);
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid holds one cell per image plus a trailing add cell while fewer than 9
                // images are chosen, and position equal to the image count is that add cell. With
                // 3 images, positions 0 to 2 open the filter screen at that image and position 3
                // opens the picker.
                if (position < 0 || position > mSelectedImages.size()) {
                    return;
                }

                if (position == mSelectedImages.size()) {
                    startImageSelectActivity();
                } else {
                    Intent intent = new Intent(PublishActivity.this,
                            FilterImageActivity.class);
                    // The whole list goes to the filter screen as JSON strings with the tapped
                    // index; its result, under request 25, replaces the list wholesale.
                    if (mSelectedImages.size() > 0) {
                        ArrayList<String> filterStringArray = new ArrayList<String>();
                        for (ImageEntry i : mSelectedImages) {
                            filterStringArray.add(i.toJson());
                        }
                        intent.putStringArrayListExtra(
                                "com.torlaren.minhang.jia.filter_image_list",
                                filterStringArray);
                        intent.putExtra("com.torlaren.minhang.jia.Int", position);
                        startActivityForResult(intent, 25);
                    }
                }
            }
        });

        mPicSeparator = findViewById(R.id.publish_pic_separator);

        mRangeContainer = findViewById(R.id.publish_set_range_container);
        mRangeText = (TextView) findViewById(R.id.publish_range_name);
        mRangeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HztApp.clickEReport("发表选择范围");
                entryRangeChooseActivity();
            }
        });

        mLocationText = (TextView) findViewById(R.id.publish_location_name);

        mLocationView = (View) findViewById(R.id.publish_set_location_container);

        mLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HztApp.clickEReport("发表选择范围");
                // Request 12: the place screen returns a point of interest that updateLocation
                // applies at once.
                Intent intent = new Intent(PublishActivity.this,
                        PublishPlaceActivity.class);
                startActivityForResultWithTitle(intent, 12, curTitle,
                        curTitlePicId);
            }
        });

        voiceOrTextInput = (ImageView) findViewById(R.id.voice_or_text_input);
        voiceOrTextInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HztApp.clickEReport("发表内容");
                // Toggles only between text mode and idle voice mode; while a recording is running
                // (STATE_VOICE_RECORDING) this button does nothing.
                if (inputState == STATE_TEXT) {
                    entryInputMode(STATE_VOICE_RECORD, false);
                } else if (inputState == STATE_VOICE_RECORD) {
                    entryInputMode(STATE_TEXT, false);
                }

            }
        });
        toRecord = (Button) findViewById(R.id.press_to_record);
        toRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // The record button acts only in voice modes 1 and 2: a press stops any playback
                // and starts recording, and lifting the finger stops it. Returning true means the
                // button does not also treat the gesture as a click.
                if (inputState == 1 || inputState == 2) {
                    handled = true;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mediaPlayReset();
                        recordStart();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        recorderStop();
                    }
                }

                return handled;
            }
        });

        ImageView cameraButton = (ImageView) findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HztApp.clickEReport("发表图片内容");
                // The camera adds a single image, so it is refused at 9; chooseImage uses request
                // 20, whose result appends that image or switches the draft to a video.
                if (mSelectedImages.size() >= 9) {
                    showImageAlert();
                } else {
                    chooseImage(20);
                }
            }
        });

        ImageView pictureButton = (ImageView) findViewById(R.id.picture_button);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HztApp.clickEReport("选择图片");
                startImageSelectActivity();
            }
        });

        ImageView videoButton = (ImageView) findViewById(R.id.btn_gallery_video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishActivity.this,
                        ImageChooseActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.Type", 31);
                intent.putExtra("com.torlaren.minhang.jia.flag", false);
                intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", 1);
                startActivityForResultWithTitle(intent, 20, curTitle,
                        curTitlePicId);
            }
        });

        videoButton.setVisibility(View.GONE);

        View kbdOverlay = findViewById(R.id.keyboard_overlay);
        View kbdOverlay2 = findViewById(R.id.publish_scroll_view_layout);
        // Touches on the keyboard overlay and on the scroll area close the keyboard and the
        // expression panel when the finger lifts; returning true consumes every touch on these two
        // views.
        View.OnTouchListener hidekbdListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(messageView.getWindowToken(), 0);
                    }
                    if (pubExss.getVisibility() == View.VISIBLE) {
                        pubExss.hidden();
                        containerLayout.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        };

        kbdOverlay.setOnTouchListener(hidekbdListener);
        kbdOverlay2.setOnTouchListener(hidekbdListener);
    }

    /**
     * Shows the pause icon and starts a countdown that shows the remaining whole seconds of
     * playback once a second. Example: a duration of 5300 ms at position 1200 ms leaves 4100 ms,
     * shown as 4''. When less than 1000 ms remain, it shows the play icon and the full recorded
     * length and stops rescheduling.
     */
    private void recorderPlayUI() {
        voiceSrc.setImageResource(R.drawable.voice_pause_bt);// playing

        if (updatePlayTimeTask != null) {
            handler.removeCallbacks(updatePlayTimeTask);
            updatePlayTimeTask = null;
        }
        updatePlayTimeTask = new Runnable() {
            public void run() {
                if (mediaPlayer != null) {
                    int current = mediaPlayer.getDuration()
                            - mediaPlayer.getCurrentPosition();
                    if (current / 1000 == 0) {
                        voiceSrc.setImageResource(R.drawable.voice_play_bt);
                        recordTimeTv.setText(String.valueOf(mRecordTime) + "''");
                    } else {
                        recordTimeTv.setText(String.valueOf(current / 1000) + "''");
                        handler.postDelayed(updatePlayTimeTask, 1000);
                    }
                }
            }
        };

        handler.post(updatePlayTimeTask);
    }

    /**
     * Opens the multi-image picker with the current selection as JSON strings. Its result, under
     * request 31, replaces mSelectedImages, and the grid is redrawn by onResume.
     */
    private void startImageSelectActivity() {
        if (mSelectedImages.size() >= 9) {
            showImageAlert();
        } else {
            Intent intent = new Intent(PublishActivity.this,
                    ImageSelectActivity.class);
            ArrayList<String> selected = new ArrayList<String>();
            for (ImageEntry ie : mSelectedImages) {
                selected.add(ie.toJson());
            }
            intent.putStringArrayListExtra(
                    "com.torlaren.minhang.jia.filter_image_list", selected);

            startActivityForResultWithTitle(intent, 31, curTitle, curTitlePicId);
        }
    }

    /**
     * Parses one ImageEntry JSON string and appends it; the grid is redrawn later by updateImages.
     */
    private void addFilteredImage(String filteredImageString) {
        ImageEntry ie = ImageEntry.fromJson(filteredImageString);
        mSelectedImages.add(ie);
    }

    /**
     * Runs after onCreate, onRestoreInstanceState and onActivityResult, so it redraws every part
     * of the draft from the fields those set. The default range is filled in before
     * setPublishRange, which needs a non-null list. The voice check reads as inputState ==
     * STATE_VOICE_RECORD || (non-empty record path), so a saved recording also brings back voice
     * mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (rangeItemIds == null || rangeItemIds.size() <= 0) {
            rangeItemIds = RangeAdapter.getDefaultRangeIds();
        }
        setPublishRange(rangeItemIds);
        if (isVideo) {
            updateVideo();
        } else {
            updateImages();
        }

        if (mPoi != null) {
            updateLocation(mPoi);
        }
        if (withUsers != null && withUsers.size() > 0) {
            updateWithPeople(withUsers);
        }

        if (inputState == STATE_VOICE_RECORD || recordTempPath != null
                && recordTempPath.length() > 0) {
            switchToRecordMode();
        }

        syncPublishButton();
    }

    @Override
    protected void onPause() {
        // Stops and releases any playback so that the clip does not go on playing while the screen
        // is paused.
        mediaPlayReset();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mediaPlayReset();
        super.onDestroy();
    }

    /**
     * Top of the window's visible display frame, which is the status bar height while the status
     * bar shows; ListenSoftKeyBoardLayout subtracts it when it sets its baseline height.
     */
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Opens the capture-or-choose screen with the given type. For type 20, a camera flag of 2 is
     * passed when more than one image is already chosen and 22 otherwise. The result always comes
     * back under request 20.
     */
    private void chooseImage(final int dest) {
        Intent intent = new Intent(PublishActivity.this,
                ImageChooseActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", dest);
        intent.putExtra("com.torlaren.minhang.jia.flag", false);

        if (dest == 20) {
            int flag = mSelectedImages.size() > 1 ? 2 : 22;
            intent.putExtra("com.torlaren.minhang.imagechoose.cameraflag", flag);
        }

        intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", 1);

        startActivityForResultWithTitle(intent, 20, curTitle, curTitlePicId);
    }

    /**
     * Handles the add/remove people dialog: item 0 reopens the people picker, and item 1 empties
     * the list in place and clears the label.
     */
    private class addOrRemovePeople implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    entryPeopleActivity();
                    break;
                case 1:
                    withUsers.clear();
                    updateWithPeople(withUsers);
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Saves every field needed to rebuild the draft. Images are stored as JSON strings, and only
     * when at least one is chosen, so a restore without them keeps the empty list the field was
     * created with.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putStringArrayList(SAVED_BUNDLE_KEY_WITH_PEOPLE,
                    withUsers);
            outState.putSerializable(SAVED_BUNDLE_KEY_LOCATION_POI,
                    mPoi);
            outState.putInt(SAVED_BUNDLE_KEY_NOTE_ENTRY, mEntry);
            outState.putBoolean(SAVED_BUNDLE_KEY_IS_VIDEO,
                    isVideo);
            outState.putInt(SAVED_BUNDLE_KEY_INPUT_STATE, inputState);
            outState.putStringArrayList(SAVED_BUNDLE_KEY_RANGE_ITEM_ID,
                    rangeItemIds);
            outState.putString(SAVED_BUNDLE_KEY_VIDEO_PATH, mVideoPath);
            outState.putString(SAVED_BUNDLE_KEY_RECORD_PATH, recordTempPath);
            outState.putInt(SAVED_BUNDLE_KEY_RECORD_TIME, mRecordTime);

            if (mSelectedImages != null && mSelectedImages.size() > 0) {
                ArrayList<String> images = new ArrayList<String>();
                for (ImageEntry ie : mSelectedImages) {
                    images.add(ie.toJson());
                }
                outState.putStringArrayList(SAVED_BUNDLE_KEY_IMAGES,
                        images);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Restored values replace what onCreate took from the intent, and onResume redraws them next;
     * a missing image key leaves mSelectedImages unchanged.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            withUsers = savedInstanceState
                    .getStringArrayList(SAVED_BUNDLE_KEY_WITH_PEOPLE);
            mPoi = (PointsOfInterest) savedInstanceState
                    .getSerializable(SAVED_BUNDLE_KEY_LOCATION_POI);
            mEntry = savedInstanceState
                    .getInt(SAVED_BUNDLE_KEY_NOTE_ENTRY);
            isVideo = savedInstanceState
                    .getBoolean(SAVED_BUNDLE_KEY_IS_VIDEO);
            inputState = savedInstanceState.getInt(SAVED_BUNDLE_KEY_INPUT_STATE);
            rangeItemIds = savedInstanceState.getStringArrayList(SAVED_BUNDLE_KEY_RANGE_ITEM_ID);

            mVideoPath = savedInstanceState.getString(SAVED_BUNDLE_KEY_VIDEO_PATH);

            recordTempPath = savedInstanceState.getString(SAVED_BUNDLE_KEY_RECORD_PATH);
            mRecordTime = savedInstanceState.getInt(SAVED_BUNDLE_KEY_RECORD_TIME);
            ArrayList<String> images = savedInstanceState.getStringArrayList(SAVED_BUNDLE_KEY_IMAGES);
            if (images != null && images.size() > 0) {
                mSelectedImages = ImageEntry.parseFilterStringList(images);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Hides the video preview and shows the grid and separator only when images exist;
     * notifyDataSetChanged makes the adapter read mSelectedImages again.
     */
    public void updateImages() {
        mVideoViewContainer.setVisibility(View.GONE);
        if (mSelectedImages.size() == 0) {
            mImageGridView.setVisibility(View.GONE);
            mPicSeparator.setVisibility(View.GONE);
        } else {
            mImageGridView.setVisibility(View.VISIBLE);
            mPicSeparator.setVisibility(View.VISIBLE);
            mThumbAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes the thumbnail to fit an 80dp box while keeping the frame's aspect ratio, with the
     * short side floored at 30dp. Example: a 480x640 frame gets width 480*80/640 = 60dp and height
     * 80dp, while a 1920x400 frame works out near 16dp high and is raised to 30dp. Without a
     * frame, or where grabbing frames is not supported, an 80dp gray square is shown.
     */
    public void updateVideo() {
        if (isVideo) {
            mImageGridView.setVisibility(View.GONE);
            mPicSeparator.setVisibility(View.GONE);
            if (mVideoPath != null && mVideoPath.length() > 0) {
                mVideoViewContainer.setVisibility(View.VISIBLE);
                int maxSize = ViewUtils.dipToPx(this, 80);
                Bitmap bitmap = null;
                if (SystemUtil.isSupportGetVideoFrame()) {
                    bitmap = VideoUtil.getVideoFileBitmap(mVideoPath, false);
                }
                ViewGroup.LayoutParams params = mVideoThumbnail.getLayoutParams();

                if (bitmap != null) {
                    if (bitmap.getHeight() > bitmap.getWidth()) {
                        int maxWidth = bitmap.getWidth() * maxSize
                                / bitmap.getHeight();
                        if (maxWidth < ViewUtils.dipToPx(this, 30)) {
                            maxWidth = ViewUtils.dipToPx(this, 30);
                        }
                        params.width = maxWidth;
                        params.height = maxSize;
                    } else {
                        int maxHeight = bitmap.getHeight() * maxSize
                                / bitmap.getWidth();
                        params.width = maxSize;
                        if (maxHeight < ViewUtils.dipToPx(this, 30)) {
                            maxHeight = ViewUtils.dipToPx(this, 30);
                        }
                        params.height = maxHeight;
                    }
                    mVideoThumbnail.setImageBitmap(bitmap);
                } else {
                    params.height = maxSize;
                    params.width = maxSize;
                    mVideoThumbnail.setLayoutParams(params);
                    mVideoThumbnail.setImageResource(R.color.gray);
                }
            } else {
                mVideoViewContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only afterTextChanged does anything: each edit checks again whether Save is enabled.
     */
    private class InputTextChangeWatcher implements TextWatcher {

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
            syncPublishButton();
        }

    }

    /**
     * Save needs at least one range id. A video path or any image is enough on its own. Otherwise
     * non-empty trimmed text qualifies in text mode, or in any mode for type 3 with a place or
     * type 2 with people, and a recording of at least one second qualifies outside text mode.
     * Example: voice mode with a 5-second recording enables Save, while text mode with only spaces
     * does not.
     */
    private boolean isPublishEnabled() {
        if (rangeItemIds == null || rangeItemIds.size() == 0) {
            return false;
        }

        if (isVideo && mVideoPath != null || mSelectedImages.size() > 0) {
            return true;
        }

        String text = messageView.getText().toString();
        text = text.trim();

        return (mEntry == 3 && atName != null && text != null && text.length() != 0)
                || (mEntry == 2
                && withUsers != null && withUsers.size() > 0
                && text != null && text.length() != 0)
                || (text != null && text.length() != 0 && inputState == STATE_TEXT)
                || (recordTempPath != null && recordTempPath.length() > 0
                && mRecordTime > 0 && inputState != STATE_TEXT);
    }

    /**
     * Makes the title bar's right button clickable exactly when isPublishEnabled holds; it is
     * called after edits, results, resume and recording stops.
     */
    private void syncPublishButton() {
        if (isPublishEnabled()) {
            mTitleActionBar.setRightButtonClickable(true);
        } else {
            mTitleActionBar.setRightButtonClickable(false);
        }
    }

    /**
     * Builds the draft Note and writes it with its store entries, then broadcasts the new draft's
     * id and combined id. If building the note or writing any entry fails, the transaction ends
     * without setTransactionSuccessful, so nothing is committed, and the failure is rethrown as
     * ERROR_FAILED_TO_SAVE_DRAFT.
     */
    private void insertDraftNote(int requestType, int entry, List<String> aboutList,
                                 String text, List<String> picUrls, String recordUrl, int recordTime,
                                 final List<String> with, String atName, float longitude,
                                 float latitude, boolean isPrivate, Calendar userTime, boolean newModel,
                                 int shareType) {
        Note note;
        try {
            note = new Note(requestType, entry, aboutList, text, picUrls,
                    recordUrl, recordTime, with, atName, longitude, latitude,
                    isPrivate, userTime, true, shareType);
        } catch (Exception e) {
            throw new HztException(ERROR_FAILED_TO_SAVE_DRAFT, e);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("id", note.id);
        // The combined id joins the note's creation time and its id; the same map goes into every
        // store and into the broadcast.
        String combinId = MiscUtils.getCombinId(note.createAt.getTimeInMillis(), note.id);
        map.put("combinId", combinId);

        try {
            // All inserts share one transaction, so the note row and its store entries are
            // committed together or not at all; endTransaction in finally closes the transaction
            // either way.
            HztApp.database.beginTransaction();
            NoteDao.insert(note);

            // 把草稿信息插入到全班态度store
            StoreMgr.openHomeStore().insertDraft(map);

            // 把草稿信息插入到我的发表store
            if (note.senderId.equals(ProfileDao.getCurrent().id)) {
                StoreMgr.openMyNotesStore().insertDraft(map);
            }

            // 把草稿信息插入到私密日记store
            if (note.isSecret) {
                StoreMgr.openPrivateNotesStore().insertDraft(map);
            }

            // 把草稿信息插入到用户手记store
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
        // Reached only after a committed transaction, since every failure above has already
        // thrown.
        Intent intent = new Intent("com.torlaren.zella.draftadded");
        intent.putExtra("id", note.id);
        intent.putExtra("combinId", combinId);
        HztApp.context.sendBroadcast(intent);
    }

    /**
     * With true, only the keyboard is requested, and the attachment row is left for the keyboard
     * detector to hide; with false, the attachment row returns, along with the voice row outside
     * text mode. The expression panel is hidden in both cases.
     */
    @Override
    public void showSubmitAttach(boolean isShowInputMethod) {
        if (isShowInputMethod) {
            showsoftinput();
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            if (inputState != STATE_TEXT) {
                voiceLayout.setVisibility(View.VISIBLE);
            }
        }
        pubExss.hidden();
    }

    /**
     * Hides the keyboard using the decor view's window token; a NullPointerException raised here
     * is reported instead of thrown.
     */
    public void hideSubmitAttach() {
        try {
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View docView = getWindow().getDecorView();
            if (docView != null) {
                m.hideSoftInputFromWindow(docView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException e) {
            UmengAnalyticsUtil.errorReport(e);
        }
    }

    /**
     * Inserts the chosen expression at the cursor and puts the cursor just after it. For type 5,
     * the hex after the prefix becomes one code point: 1F600 becomes U+1F600, two chars long, and
     * the cursor moves by text.length() to pass both. Text that is not hex after the prefix makes
     * parseInt throw.
     */
    @Override
    public void setExpression(String text, int resId, int expressionType) {
        if (text == null || text.length() < 1) {
            return;
        }
        // Emoji expressions carry a hex code point after a two-character prefix
        if (expressionType == 5) {
            int[] code = new int[]{Integer.parseInt(
                    text.substring(2, text.length()), 16)};
            String exp = new String(code, 0, 1);
            text = exp;
        }

        StringBuffer messageText = new StringBuffer(messageView.getText()
                .toString());
        int currentSelection = messageView.getSelectionEnd();
        messageText.insert(currentSelection, text);

        messageView.setText(messageText);

        // Set this after above text setting.
        currentSelection += text.length();
        messageView.setSelection(currentSelection);
    }

    /**
     * Appends at the end, then places the cursor backward chars before the end; with 10 chars and
     * backward 1, the cursor lands at index 9.
     */
    @Override
    public void setText(CharSequence text, final int backward) {
        messageView.append(text);
        messageView.setSelection(messageView.getText().length() - backward);
    }

    /**
     * Flag 1 is InputMethodManager.SHOW_IMPLICIT; when the service is null, nothing is shown.
     */
    @Override
    public void showsoftinput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(messageView, 1);
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled child screen leaves the draft unchanged.
     * Place, people, range and video changes are drawn here, while image list changes are drawn by
     * onResume, which runs next.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 12:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        updateLocation((PointsOfInterest) extras
                                .get("com.torlaren.minhang.jia.Object"));
                    }
                    break;
                case 13:
                    withUsers = data
                            .getStringArrayListExtra("people");
                    updateWithPeople(withUsers);
                    break;
                // The video preview reports a deletion through the flag; without it, the video
                // stays.
                case 16:
                    boolean isDelete = data.getBooleanExtra(
                            "com.torlaren.minhang.jia.flag", false);
                    if (isDelete) {
                        mVideoPath = null;
                        updateVideo();
                    }
                    break;
                case 15:
                    rangeItemIds = data
                            .getStringArrayListExtra("com.torlaren.minhang.jia.String");
                    setPublishRange(rangeItemIds);
                    break;

                // A single capture or choice, accepted only for types 20, 30 and 31 with a
                // non-empty path. isVideo follows the returned flag: a video replaces all images
                // and is shown at once, while an image clears any video path and is appended.
                case 20:
                    if (data != null) {
                        String path = data
                                .getStringExtra("com.torlaren.minhang.jia.String");
                        int type = data
                                .getIntExtra("com.torlaren.minhang.jia.Type", -1);

                        if (path != null && path.length() > 0
                                && (type == 20 || type == 30 || type == 31)) {
                            isVideo = data.getBooleanExtra(
                                    "com.torlaren.minhang.jia.flag", false);
                            if (isVideo) {
                                mSelectedImages.clear();
                                mVideoPath = path;
                                updateVideo();
                            } else {
                                if (mVideoPath != null && mVideoPath.length() > 0) {
                                    mVideoPath = null;
                                }
                                addFilteredImage(path);
                            }
                        }
                    }

                    break;

                // The picker (31) and the filter screen (25) return the full image list, which
                // replaces the current one and ends any video selection.
                case 31:
                case 25:
                    if (isVideo) {
                        isVideo = false;
                        mVideoPath = null;
                    }
                    ArrayList<String> filterImageResult = data
                            .getStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list");
                    mSelectedImages.clear();
                    mSelectedImages.addAll(ImageEntry.parseFilterStringList(filterImageResult));

                    break;
                default:
                    break;
            }
            syncPublishButton();
        }
    }

    /**
     * Shows up to the first four people joined by 、, using a user's memo name when the user is
     * known locally and the raw id otherwise; with six ids, only four names appear. Null or an
     * empty list clears the label.
     */
    private void updateWithPeople(List<String> people) {
        if (people == null) {
            mWithText.setText("");
        } else {
            int size = people.size();
            String withName = "";
            for (int i = 0; i < size && i < 4; i++) {
                if (i >= 1) {
                    withName += "、";
                }
                User user = UserDao.getUserByIdIfExist(people.get(i));
                if (user != null) {
                    withName += user.getMemoName();
                } else {
                    withName += people.get(i);
                }
            }
            if (withName.length() > 0) {
                mWithText.setText(withName);
            } else {
                mWithText.setText("");
            }
        }
    }

    private void updateLocation(PointsOfInterest poi) {
        // A null place is ignored, so the earlier choice and its label remain.
        if (poi != null) {
            mPoi = poi;
            latitude = poi.latitude;
            longitude = poi.longitude;
            atName = poi.name;
            mLocationText.setText(getResources().getString(
                    R.string.publish_place_desc_loc_confirmed)
                    + " " + atName);

        }
    }

    private void entryPeopleActivity() {
        // Request 13: passes the current people and whether this is a type 2 screen; the returned
        // list replaces withUsers.
        Intent intent = new Intent(PublishActivity.this,
                PublishPeopleActivity.class);
        intent.putStringArrayListExtra("people",
                withUsers);
        if (mEntry == 2) {
            intent.putExtra("ENTRY_WITH", true);
        } else {
            intent.putExtra("ENTRY_WITH", false);
        }
        startActivityForResultWithTitle(intent, 13,
                curTitle, curTitlePicId);
    }

    private void entryRangeChooseActivity() {
        // Request 15: passes the current range ids; the returned list replaces them through
        // setPublishRange.
        Intent intent = new Intent(this, PublishRangeActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.String", rangeItemIds);
        startActivityForResultWithTitle(intent, 15, curTitle, curTitlePicId);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the expression panel; only a second back leaves the screen.
        if (pubExss.getVisibility() == View.VISIBLE) {
            showSubmitAttach(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
            case RIGHT:
                // Save runs only when publishing is allowed and none is in progress. isPublishing
                // is set on the UI thread before the task starts, so a quick second tap finds it
                // set and queues no second draft. The recently-with list is written first.
                if (isPublishEnabled() && !isPublishing) {
                    RecentlyWithUserDao.writeRecentlyWithUsers();

                    isPublishing = true;
                    TaskUtil.executeProtocol(new PublishTask(),
                            onPublishDone);
                    showProgressLayer(getString(R.string.common_processing));
                }
                break;
            case LEFT:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private String getTitleString() {
        // Maps the launch type to a title; types 0, 2 and any unknown value share the default
        // title.
        int titleId;
        switch (mEntry) {
            case 1:
                titleId = R.string.title_entry_image;
                break;

            case 3:
                titleId = R.string.title_entry_place;
                break;

            case 8:
                titleId = R.string.title_entry_book;
                break;

            case 6:
                titleId = R.string.title_entry_post;
                break;

            case 7:
                titleId = R.string.title_entry_homework;
                break;
            default:
                titleId = R.string.title_entry_thought;
                break;
        }
        return getResources().getString(titleId);
    }

    private void setPublishRange(ArrayList<String> itemIds) {
        rangeItemIds = itemIds;
        if (itemIds.contains("item_id_private")) {
            mRangeText.setText(R.string.publish_range_private);
        } else {
            String range = "";
            if (itemIds.contains("item_id_class")) {
                range += "@" + getString(R.string.publish_range_class);
            }
            if (itemIds.contains("item_id_friends")) {
                if (range.length() > 0) {
                    range += getString(R.string.common_item_splitter);
                }
                range += "@" + getString(R.string.publish_range_friend);
            }
            mRangeText.setText(range);
        }
    }

    /**
     * Puts the screen in idle voice mode. The record button and the clip row are shown, the
     * message field and emoji button are hidden, the keyboard and expression panel are closed, and
     * the stored length is shown (0'' when under one second).
     */
    private void switchToRecordMode() {
        inputState = STATE_VOICE_RECORD;
        containerLayout.setVisibility(View.VISIBLE);
        voiceLayout.setVisibility(View.VISIBLE);
        toRecord.setVisibility(View.VISIBLE);
        toRecord.setText(R.string.voice_record_record);
        toRecord.setBackgroundResource(R.drawable.voice_record_rerecord_button);

        voiceOrTextInput
                .setImageResource(R.drawable.publish_keyboard_button_selector);

        voiceContent.setVisibility(View.VISIBLE);
        if (mRecordTime >= 1) {
            recordTimeTv.setText(String.valueOf(mRecordTime + "''"));
        } else {
            recordTimeTv.setText(String.valueOf("0''"));
        }
        hideSubmitAttach();
        pubExss.hidden();
        messageView.setVisibility(View.GONE);
        expressionButton.setVisibility(View.GONE);
    }

    /**
     * @param state        input state desired
     * @param showKeyBoard whether the soft keyboard is currently shown
     */
    private void entryInputMode(int state, boolean showKeyBoard) {
        // Playback is stopped first in every case. Only two moves are made: to text from a voice
        // mode, and from text to a voice mode; any other pair, including the same state, changes
        // nothing more.
        mediaPlayReset();

        if (state == STATE_TEXT && inputState != STATE_TEXT) { // Text mode
            inputState = STATE_TEXT;

            if (showKeyBoard) { // Keyboard is shown
                containerLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
            } else {
                containerLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
            voiceLayout.setVisibility(View.GONE);
            toRecord.setVisibility(View.GONE);
            voiceContent.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            expressionButton.setVisibility(View.VISIBLE);
            voiceOrTextInput
                    .setImageResource(R.drawable.publish_voice_button_selector);
        } else if (inputState == STATE_TEXT
                && (state == STATE_VOICE_RECORD || state == STATE_VOICE_RECORDING)) {
            switchToRecordMode();
        }
    }

    /**
     * Called on each keyboard show or hide. A shown keyboard closes the expression panel. While
     * the keyboard or the panel is up, the attachment and voice rows are hidden; otherwise they
     * come back. Passing the current state to entryInputMode matches neither of its branches, so
     * its only effect here is to stop playback.
     */
    private void keyboardStateChanged(boolean isShowed) {
        if (isShowed || pubExss.getVisibility() == View.VISIBLE) {
            if (isShowed) {
                pubExss.hidden();
            }
            containerLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            if (inputState == STATE_VOICE_RECORD) {
                voiceLayout.setVisibility(View.VISIBLE);
            }
        }

        entryInputMode(inputState, isShowed);
    }

    /**
     * Starts a fresh player for the recorded file; MediaPlayer.create returns null when the file
     * cannot be opened or prepared, and that case shows a toast instead.
     */
    private void recorderPlay() {
        Uri uri = Uri.parse(recordTempPath);
        mediaPlayReset();
        mediaPlayer = MediaPlayer.create(this, uri);
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();

            recorderPlayUI();
        } else {
            activityToast.show(R.string.voice_play_fail,
                    Toast.LENGTH_LONG);

            voiceSrc.setImageResource(R.drawable.voice_play_bt);
        }
    }

    /**
     * Releases the player without checking whether it is playing and restores the idle clip
     * display; it runs before playback and recording, on mode changes, and on pause and destroy.
     */
    private void mediaPlayReset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            voiceSrc.setImageResource(R.drawable.voice_play_bt);
            recordTimeTv.setText(String.valueOf(mRecordTime + "''"));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion after an error, which then
        // releases the player.
        LogUtils.d(TAG, "voice error!");
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayRelease();
    }

    private void mediaPlayRelease() {
        // Runs at completion: it stops the player if it is still playing, then releases it and
        // shows the play icon with the full length.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            voiceSrc.setImageResource(R.drawable.voice_play_bt);
            recordTimeTv.setText(String.valueOf(mRecordTime + "''"));
        }
    }

    /**
     * Needs mounted external storage; without it, only a toast is shown. Any old temp file is
     * deleted, an existing recorder is reused, and the setters run in the order MediaRecorder
     * requires: source, format, encoder and file, then prepare and start. The limits are 120500 ms
     * and 2 MiB (2097152 bytes), both reported through onInfo. Any exception shows a toast, and
     * setRecordFailUI resets the recording.
     */
    private void recordStart() {
        if (!StorageUtil.isExtMediaMounted()) {
            activityToast
                    .show(R.string.voice_record_no_sd, Toast.LENGTH_LONG);
        } else {
            // 创建临时音频文件保存录制的
            File fPath = new File(AudioManager.getInstance()
                    .getTempFilePath(null));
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
                mRecorder.setMaxDuration(120500);
                mRecorder.setMaxFileSize(1024 * 1024 * 2);
                mRecorder.setOnInfoListener(this);
                mRecorder.prepare();
                mRecorder.start();
                mRecordTime = 0;
                // Ticks start one second after recording begins and repeat every second; each tick
                // increments mRecordTime on the UI thread.
                mRecordTimer = new Timer();
                mRecordTimer.scheduleAtFixedRate(new RecordingTimeUpdateTask(), 1000, 1000);
                setRecordingUI();
                inputState = STATE_VOICE_RECORDING;
            } catch (IOException e) {
                activityToast
                        .show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                setRecordFailUI();
            } catch (RuntimeException e) {
                activityToast
                        .show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                setRecordFailUI();

            } catch (Exception e) {
                activityToast
                        .show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                setRecordFailUI();
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // 800 and 801 are the recorder's max-duration and max-file-size info codes, matching the
        // limits set in recordStart; either one ends the recording as if the button had been
        // released.
        if (mr != null) {
            if ((what == 800 || what == 801) && mRecorder != null) {
                recorderStop();
            }
        }
    }

    private void recorderStop() {

        // Nothing happens when no recorder is active, so a second call from the button release,
        // from onInfo or from the 122-second tick is a no-op.
        if (mRecorder != null) {
            try {
                // The UI returns to record mode first. Timer cancel, recorder stop and release run
                // inside the task passed to TaskUtil.executeProtocol, and its completion only logs
                // a failure.
                final Timer timer = mRecordTimer;
                final MediaRecorder recorder = mRecorder;
                // The field is cleared before the stop task runs, so any later call skips this
                // block while the old recorder is still being stopped.
                mRecorder = null;
                setRecordStopUI();
                TaskUtil.executeProtocol(new AbstractTask() {
                    @Override
                    public void execute() throws Exception {
                        try {
                            timer.cancel();
                            recorder.stop();
                        } finally {
                            recorder.release();
                        }
                    }
                }, new TaskUtil.ProtocolCompletion() {

                    @Override
                    public void onComplete(int resultCode, HztException e) {
                        if (e != null) {
                            LogUtils.e(TAG, "Stop recording failure", e);
                        }
                    }

                });
            } catch (IllegalStateException e) {
                activityToast
                        .show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases and forgets the recorder; setRecordFailUI calls it after a failed start.
     */
    private void recorderRelease() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Switches the button to its release label and pressed look, starts the rotator and shows the
     * count, which recordStart has just reset to 0.
     */
    private void setRecordingUI() {
        voiceLayout.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.VISIBLE);
        toRecord.setText(R.string.voice_record_release);
        toRecord.setBackgroundResource(R.drawable.voice_record_rerecord_button_pressed);
        isRecoding = true;
        voiceRotator.startAnimation(voiceAnimation);
        recordTimeTv.setText(mRecordTime + "''");
    }

    /**
     * Returns to idle voice mode. The clip row replaces the message field only when at least one
     * second was counted, and Save is checked again because the recording may now qualify.
     */
    private void setRecordStopUI() {
        isRecoding = false;
        inputState = STATE_VOICE_RECORD;
        voiceLayout.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.VISIBLE);
        toRecord.setText(R.string.voice_record_record);
        toRecord.setBackgroundResource(R.drawable.voice_record_rerecord_button);
        if (mRecordTime >= 1) {
            voiceContent.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            recordTimeTv.setText(String.valueOf(mRecordTime + "''"));
        }

        syncPublishButton();
    }

    /**
     * Undoes a failed start: releases the recorder, forgets the temp path and the length, cancels
     * any running timer and returns to idle voice mode.
     */
    private void setRecordFailUI() {
        recorderRelease();
        inputState = STATE_VOICE_RECORD;
        toRecord.setText(R.string.voice_record_record);
        toRecord.setBackgroundResource(R.drawable.voice_record_rerecord_button);
        recordTempPath = null;
        mRecordTime = 0;
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
        }
        recordTimeTv.setText(mRecordTime + "''");
    }

    /**
     * Builds the draft from the current screen, hands it to insertDraftNote and then starts the
     * publish service; any exception thrown here ends the task before the service is started.
     */
    private class PublishTask extends AbstractTask {

        @Override
        public void execute() throws Exception {
            String text = messageView.getText().toString();
            text = StringUtil.trimEnd(text);

            int requestType, shareType = 0;
            boolean isPrivate = false;
            List<String> aboutList = null;

            // Request type precedence: video (10), then images (2), then a qualifying recording
            // (17), else plain text (1).
            if (isVideo && mVideoPath != null && mVideoPath.length() != 0) {
                requestType = 10;
            } else {
                if (mSelectedImages.size() > 0) {
                    requestType = 2;
                } else if (recordTempPath != null
                        && recordTempPath.length() > 0 && mRecordTime > 0
                        && inputState != STATE_TEXT) {
                    requestType = 17;
                } else {
                    requestType = 1;
                }
            }
            // A voice note carries no text; otherwise drop any recording
            if (recordTempPath != null && recordTempPath.length() > 0
                    && mRecordTime > 0 && inputState != STATE_TEXT) {
                text = null;
            } else {
                recordTempPath = null;
                mRecordTime = 0;
            }

            // A private post sends no audience list. Otherwise the list holds friend, the current
            // profile's class user id, or both; with both ids selected it is [friend, class user
            // id].
            if (rangeItemIds.contains("item_id_private")) {
                isPrivate = true;
                aboutList = null;
            } else {
                aboutList = new ArrayList<String>();
                if (rangeItemIds.contains("item_id_friends")) {
                    aboutList.add("friend");
                }
                if (rangeItemIds.contains("item_id_class")) {
                    aboutList.add(myProfile.clsUserId);
                }
            }

            // For a video, the single video path goes into the picture list; otherwise each
            // image's actual path goes in, in selection order.
            List<String> picUrls = new ArrayList<String>();
            if (requestType == 10) {
                picUrls.add(mVideoPath);
            } else {
                for (ImageEntry ie : mSelectedImages) {
                    picUrls.add(ie.actualPath);
                }
            }

            insertDraftNote(requestType, mEntry, aboutList, text, picUrls,
                    recordTempPath, mRecordTime, withUsers, atName, longitude,
                    latitude, isPrivate, Calendar.getInstance(), true, shareType);
            HztApp.startPublishService();
        }
    }

    /**
     * Feeds the thumbnail grid from mSelectedImages plus a sentinel add item with id -2. Example:
     * 3 images give 4 cells with add last, and 9 images give 9 cells with no add cell.
     */
    private class ImageThumbAdapter extends BaseAdapter {
        private ImageEntry itemAdd = new ImageEntry();

        public ImageThumbAdapter() {
            itemAdd.id = -2L;
        }

        @Override
        public int getCount() {
            int size = mSelectedImages.size();
            if (size < 9) {
                size++;
            }
            return size;
        }

        @Override
        public ImageEntry getItem(int position) {
            int size = mSelectedImages.size();
            // Positions outside 0..size return null; position size returns the add item, which
            // getCount includes only while fewer than 9 images are chosen.
            if (position < 0 || position > size) {
                return null;
            }

            if (position == size) {
                return itemAdd;
            } else {
                return mSelectedImages.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ImageView imageView;

            if (view == null) {
                view = LayoutInflater.from(PublishActivity.this).inflate(
                        R.layout.publish_image_thumb_item, null);
                imageView = (ImageView) view
                        .findViewById(R.id.publish_image_thumb);
                // The tag keeps the inner ImageView, so recycled cells skip findViewById.
                view.setTag(imageView);
            } else {
                imageView = (ImageView) view.getTag();
            }

            ImageEntry ie = getItem(position);
            long id = ie.id;

            // Positive ids are media store images whose micro thumbnails are fetched synchronously
            // inside getView; -2 is the add cell; any other id is loaded from actualPath through
            // ImageLoader at thumbnail size.
            if (id > 0) {
                imageView.setBackgroundDrawable(null);
                imageView.setImageBitmap(MediaStore.Images.Thumbnails
                        .getThumbnail(getContentResolver(), id,
                                MediaStore.Images.Thumbnails.MICRO_KIND,
                                new BitmapFactory.Options()));
            } else if (id == -2) {
                imageView.setBackgroundResource(R.drawable.btn_add_selector);
                imageView.setImageBitmap(null);
            } else {
                imageView.setBackgroundDrawable(null);
                ImageLoader.load(DownloadedImageManager.getInstance(), ie
                                .actualPath, ImageProtocol.Shrink.THUMBNAIL,
                        imageView, PublishActivity.this);
            }

            return view;
        }
    }

    /**
     * Root view of the screen. It inflates the publish layout into itself and, on each measure,
     * compares the offered height with a baseline taken without the keyboard to detect the soft
     * keyboard. It also keeps the last measure specs so that updateMessageViewLocation can measure
     * it again.
     */
    private class ListenSoftKeyBoardLayout extends LinearLayout {
        private int layoutHeight;
        private int screenHeight;
        public int measureSpecW = 0;
        public int measureSpecH = 0;

        public ListenSoftKeyBoardLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.publish_activity, this);
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureSpecW = widthMeasureSpec;
            measureSpecH = heightMeasureSpec;
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (height != 0) {
                // The baseline is taken from the first non-zero height, or taken again while it
                // equals the full screen height, minus the status bar and, above API 10, the
                // navigation bar. Example: a first height of 1776 px with a 72 px status bar and a
                // 144 px navigation bar gives 1560; a height of 900 then reports the keyboard
                // shown, and 1776 again reports it hidden.
                if (layoutHeight == 0 || layoutHeight == screenHeight) {
                    layoutHeight = height - getStatusBarHeight();
                    if (SystemUtil.getAPILevel() > 10) { // above 2.3
                        layoutHeight -= ViewUtils
                                .getNavigationBarHeight();
                    }
                }
            }
            if (height < layoutHeight && !isShowKeyboard) {
                isShowKeyboard = true;
                keyboardStateChanged(isShowKeyboard);
                LogUtils.d(TAG, "Keyboard is shown");
            } else if (isShowKeyboard && height >= layoutHeight) {
                isShowKeyboard = false;
                keyboardStateChanged(isShowKeyboard);
                LogUtils.d(TAG, "Keyboard is hidden");
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Timer threads must not touch views, so each tick posts its work to the UI thread. At 122
     * counted seconds recording is stopped, a second stop point alongside the recorder's own
     * 120.5-second limit.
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
                recordTimeTv.setText(mRecordTime + "''");
            }
        };
    }

    /**
     * Resizes the edit area to fit the thumbnail rows plus the visible message field or clip row,
     * never going below 110dp. Rows hold 4 cells, so 5 cells give (5-1)/4+1 = 2 rows and 2*45 +
     * 22.5 + 2 + 19, about 133dp, before the field's height is added. The root is then measured
     * again with its saved specs.
     */
    private void updateMessageViewLocation(int top) {
        if (mThumbAdapter != null && mThumbAdapter.getCount() > 0) {
            int rows = (mThumbAdapter.getCount() - 1) / 4 + 1;
            int height = ImageRowHeight * rows + ImageRowHeight / 2 + GridViewVerticalSpacing * (rows - 1);
            height += PublishEditHeightExtra;

            if (messageView.getVisibility() == View.VISIBLE) {
                height += messageView.getHeight();
            } else if (voiceContent.getVisibility() != View.GONE) {
                height += voiceContent.getHeight();
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) publishEdit.getLayoutParams();
            if (height >= PublishEditMinHeight) {
                lp.height = height;
            } else {
                lp.height = PublishEditMinHeight;
            }
            publishEdit.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) publishEdit.getLayoutParams();
            lp.height = PublishEditMinHeight;
            publishEdit.setLayoutParams(lp);
        }

        publishLayout.measure(publishLayout.measureSpecW, publishLayout.measureSpecH);
    }

    @Override
    public void onChangedListener(int l, int t, int r, int b) {
        // Called whenever the bottom toolbar's layout changes, so the edit area is sized again
        // after the toolbar moves.
        updateMessageViewLocation(t);
    }

    /**
     * Shown by the camera button and by the picker entry when 9 images are already chosen.
     */
    private void showImageAlert() {
        Toast.makeText(PublishActivity.this,
                R.string.publish_can_not_add_more_than_9_images,
                Toast.LENGTH_SHORT).show();
    }
}
