/*
 * Lets the user compose a post from text with emoji, up to nine images, one video, or a recorded
 * voice clip, then hands the result to PublishInfoChoiceActivity. The main state is shared across
 * methods: imageEntries and isVideo/videoPath hold the picked media, and recordPath/recordSeconds
 * hold the voice clip. inputState is 0 in text mode, 1 in voice mode and 2 while recording.
 * Pickers return through onActivityResult, which changes that state and then calls
 * updatePublishButton. That method uses hasContentToPublish to decide whether the title bar's
 * right button is enabled. The draft text is saved in onPause and offered back in onCreate, and
 * the media state survives recreation through onSaveInstanceState and onRestoreInstanceState.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.CustomEntryPanel;
import com.torlaren.minhang.Tool.CTMViews.views.MyGridView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.emoji.EmojiTextWatcher;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.expression.ExpressionListener;
import com.torlaren.minhang.Tool.expression.ExpressionPanel;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.Tool.util.VideoUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.ImageChooseActivity;
import com.torlaren.minhang.codes.ui.activity.ImageSelectActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.database.entity.PointsOfInterest;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Acts as its own listener for several sources: MediaPlayer completion and error, MediaRecorder
 * limit events, clicks on the bottom buttons, title bar alignment events (LEFT goes back, RIGHT
 * goes on to the choice screen) and emoji picks from the expression panel.
 */
public class PublishInfoActivity extends BaseActivity implements
	    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaRecorder.OnInfoListener, View.OnClickListener,
	    AlignChangeListener, ExpressionListener {
	public static final String TAG = PublishInfoActivity.class.getSimpleName(); 

    /**
     * Panel opened by the cancel button through onFaceButtonClick; its first entry is hidden in
     * initEntryPanel and its clicks go to ImageSourceCallback.
     */
    CustomEntryPanel entryPanel;
    private RelativeLayout pictureButtonLayout;
    private RelativeLayout videoButtonLayout;
    private RelativeLayout cameraButtonLayout;
    private RelativeLayout locationButtonLayout;
    private RelativeLayout voiceButtonLayout;
    private RelativeLayout cancelVoiceLayout;
    private RelativeLayout voiceToolsLayout;
    private Button recordButton;
    private RelativeLayout finishVoiceLayout;
    private RelativeLayout faceButtonLayout;
    /**
     * Expression panel inside pannel_layout; back, the location button, togglePanelFromKeyboard
     * and onVisibilityChanged all check or change its visibility.
     */
    ExpressionPanel keyboardPanelHelper;
    private LinearLayout contentLayout;

    private View recordingView;
    private Animation recordingAnimation;
    ImageView recordingIcon;
    EditText contentEdit;
    /**
     * Preference file "publish_save_draft"; onPause writes the trimmed text under
     * "publish_save_draft_key" and onCreate reads it once.
     */
    PrefsHelper draftPreferences;

    private MyGridView imageGrid;
    private View videoBackground;
    private ImageView videoThumbnail;
    private View videoPlayIcon;
    private TitleActionBar titleActionBar;
    private ImageView voiceIcon;
    private ImageView voiceBubbleIcon;

    TextView voiceDurationText;
    /**
     * 150dp converted to pixels once, at class load, with the application context's display
     * metrics; it is the longer side of the video thumbnail, e.g. 300px at density 2.0.
     */
    private static final int thumbnailSizePx = (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, HztApp.appContext
                    .getResources().getDisplayMetrics());

    private ImageGridAdapter imageGridAdapter;
    private PointsOfInterest locationPoi;
    private String locationText=null;
    private float latitude=0f;
    private float longitude=0f;
    /**
     * Post type taken from the launching intent (0 when absent) and replaced by the choice
     * screen's result; values 2 and 3 change what hasContentToPublish accepts.
     */
    private int noteEntry=0;
    /**
     * Raw lists saved and restored as string ArrayLists; rangeIds is also replaced from the choice
     * screen's result and sent back to it.
     */
    private ArrayList withPeople=new ArrayList();
    private ArrayList rangeIds = new ArrayList();
    /**
     * At most one refresh runnable is queued on handler at a time; scheduleRefresh replaces it and
     * onDestroy removes it.
     */
    Runnable refreshRunnable;
    private boolean keyboardShown=false;
    boolean voiceShown=false;
    /**
     * 0 means text mode, 1 voice mode (set by the voice button, showRecordedUi and
     * cancelRecording), 2 while a recording runs (set by startRecording).
     */
    int inputState=0;

    /**
     * Recorded length in seconds; reset to 0 when a recording starts and by cancelRecording, shown
     * in voiceDurationText and used to size the voice bubble.
     */
    int recordSeconds=0;
    boolean recording=false;
    /**
     * Set from a capture result only after VideoUtils.isSupportedVideo accepts the file; cleared
     * when images are picked.
     */
    String videoPath=null;

    /**
     * Read by startImageChoose to pick the camera flag and saved with the instance state.
     */
    private int publishType;
    private Profile profile;
    /**
     * Created during construction, so runnables posted here run on the activity's main thread.
     */
    Handler handler=new Handler();
    String recordPath;
    Timer recordTimer;
    MediaPlayer voicePlayer;
    MediaRecorder voiceRecorder;
    /**
     * True when the post carries a video rather than images; picking images through request 25 or
     * 31 clears it together with videoPath.
     */
    boolean isVideo=false;

    /**
     * ImageEntry objects; the picture and camera buttons refuse to open once it holds 9, and a
     * supported video result empties it.
     */
    List imageEntries=new ArrayList();

	private String fromSource;
   
    private ArrayList unusedList = new ArrayList();
    private TaskListener unusedListener = new UploadResultListener(this);

    /**
     * Enter is consumed here and turned into a line break in contentEdit through insertLineBreak;
     * other keys take the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            insertLineBreak(contentEdit);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Inflates the layout and stops early if the base class flagged a failure; otherwise it reads
     * the extras, wires every view and listener, and offers the saved draft back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.publish_info_activity);
        if (setContentFailed) {
            return;
        }
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null) {
            noteEntry = bundle.getInt("com.torlaren.minhang.jia.Type", 0);
            fromSource = bundle.getString("from");
        }
        profile=ProfileDao.getProfile();

        cameraTitle = getTitleText();
        titleActionBar = (TitleActionBar)findViewById(R.id.title_action_bar);
        titleActionBar.setTitleActionBarListener(this);
        // The right button starts disabled; only updatePublishButton or showRecordedUi enables it
        // once there is something to publish.
        titleActionBar.configure(1, fromSource, titlePicId, cameraTitle, "下一步");
        titleActionBar.setRightButtonClickable(false);

       RelativeLayout keyboardPanelLayout = (RelativeLayout) findViewById(R.id.pannel_layout);
       keyboardPanelHelper=new ExpressionPanel(this,keyboardPanelLayout,0);
        contentLayout=(LinearLayout)findViewById(R.id.content_layout);
        initEntryPanel();
        contentEdit = (EditText)findViewById(R.id.content_edit);
        LinearLayout headerLayout= (LinearLayout)findViewById(R.id.content_edit_container);
        contentEdit.setOnClickListener(new PublishClickListener(this));
        headerLayout.setOnClickListener(new ModeSwitchClickListener(this));
        contentEdit.setOnClickListener(new ExpandClickListener(this));
        // EmojiTextWatcher wraps ContentTextWatcher, so text changes pass through the emoji
        // handling before reaching the content watcher.
        contentEdit.addTextChangedListener(new EmojiTextWatcher(contentEdit,new ContentTextWatcher(this)));

        videoBackground = findViewById(R.id.video_bg);
        videoPlayIcon = findViewById(R.id.video_play_icon);
        videoThumbnail = (ImageView)findViewById(R.id.thumbnail);
        videoThumbnail.setOnClickListener(new PreviewClickListener(this));

        // Recording overlay starts hidden; showRecordingUi shows it and the blinking animation
        // while the microphone is live.
        recordingView = (RelativeLayout)findViewById(R.id.recordingLayout);
        recordingIcon =(ImageView)findViewById(R.id.recordingIcon);
        recordingView.setVisibility(View.GONE);
        recordingView.setOnTouchListener(new TouchConsumeListener(this));
        recordingAnimation = AnimationUtils.loadAnimation(this, R.anim.recording_alpha);
        recordingAnimation.setAnimationListener(new BlinkAnimationListener(this));

        imageGrid=(MyGridView)findViewById(R.id.images_layout);
        imageGridAdapter=new ImageGridAdapter(this);
        imageGrid.setAdapter(imageGridAdapter);
        imageGrid.setOnItemClickListener(new ImageItemClickListener(this));
        View bottomView=findViewById(R.id.bottom_layout);
        View contentView=findViewById(R.id.content_root);

        // One listener instance is shared by the bottom bar and the content root, so touching
        // either area runs the same keyboard-hiding handling.
        HideKeyboardTouchListener hideKeyboardTouchListener=new HideKeyboardTouchListener(this);
        initBottomButtons();

        bottomView.setOnTouchListener(hideKeyboardTouchListener);
        contentView.setOnTouchListener(hideKeyboardTouchListener);
            draftPreferences = new PrefsHelper(this, "publish_save_draft");
            // An empty string stands for no draft; a non-empty draft is restored into the editor
            // and a dialog then lets DraftClearListener either clear it or keep it.
            String draft = draftPreferences.getString("publish_save_draft_key", "");
            if (!TextUtils.isEmpty(draft)) {
                contentEdit.setText(draft);

                ViewUtils.showDialogWithButtonRes(PublishInfoActivity.this,
                        "",
                        getResources().getString(R.string.publish_clear_draft_warning),
                        R.string.btn_ok,
                        R.string.publish_clear_draft_keep,
                        new DraftClearListener(this));
            }
    }



    /**
     * Binds the voice playback views, which stay hidden until showRecordedUi reveals them after a
     * recording of at least one second, and connects the entry panel's callback.
     */
    private void initEntryPanel() {
        faceButtonLayout=(RelativeLayout) findViewById(R.id.left_item_view);
        faceButtonLayout.setOnClickListener(new PlayPauseClickListener(this));
        voiceIcon=(ImageView)findViewById(R.id.voice_icon);

        voiceBubbleIcon=(ImageView)findViewById(R.id.voice_bubble);
        voiceIcon.setVisibility(View.GONE);
        voiceBubbleIcon.setVisibility(View.GONE);
        voiceBubbleIcon.setOnClickListener(new PlaybackToggleListener(this));
        voiceDurationText=(TextView)findViewById(R.id.voice_duration_text);

        entryPanel = (CustomEntryPanel) findViewById(R.id.entry_panel);
       entryPanel.setPannelClictListener(new ImageSourceCallback(this));
        entryPanel.hideFirstEntry();
    }

    /**
     * Routes every bottom layout to onClick; the record button alone gets
     * VoiceRecordToggleListener, which drives startRecording and stopRecording.
     */
    private void initBottomButtons() {
        cameraButtonLayout=(RelativeLayout)findViewById(R.id.camera_button);
        pictureButtonLayout=(RelativeLayout)findViewById(R.id.picture_button);
        videoButtonLayout=(RelativeLayout)findViewById(R.id.video_button);
        voiceButtonLayout=(RelativeLayout)findViewById(R.id.voice_button);
        locationButtonLayout=(RelativeLayout)findViewById(R.id.location_button);
        cancelVoiceLayout=(RelativeLayout)findViewById(R.id.cancel_button);
        finishVoiceLayout=(RelativeLayout)findViewById(R.id.finish_layout);
        voiceToolsLayout=(RelativeLayout)findViewById(R.id.voice_tools_button);
        recordButton=(Button)findViewById(R.id.record_button);

        cameraButtonLayout.setOnClickListener(this);
        pictureButtonLayout.setOnClickListener(this);
        videoButtonLayout.setOnClickListener(this);
        voiceButtonLayout.setOnClickListener(this);
        locationButtonLayout.setOnClickListener(this);
        cancelVoiceLayout.setOnClickListener(this);
        finishVoiceLayout.setOnClickListener(this);
        recordButton.setOnClickListener(new VoiceRecordToggleListener(this));

    }

     /**
      * Removes any pending refresh before posting a new CountdownRunnable, so repeated playback
      * starts from playVoice leave only the newest one queued.
      */
     final void scheduleRefresh() {
        if (refreshRunnable!=null) {
            handler.removeCallbacks(refreshRunnable);
            refreshRunnable=null;
        }
        refreshRunnable=new CountdownRunnable(this);
        handler.post(refreshRunnable);
    }

	 /**
	  * Opens the multi-image picker unless 9 images are already chosen, e.g. with 9 entries only
	  * the limit toast appears.
	  */
	 final void openImagePicker() {
        if(imageEntries.size()>=9){
            showImageLimitToast();
        } else {
            Intent picker = new Intent(this, ImageSelectActivity.class);
            ArrayList<String> filterList = new ArrayList<String>();
            for (Object o : imageEntries) {
                ImageEntry entry = (ImageEntry) o;
                // The current selection goes to the picker as JSON strings; the result for request
                // 31 replaces imageEntries wholesale with the list returned.
                filterList.add(entry.toJson());
            }
            picker.putStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list", filterList);
            startActivityForResultWithTitleOrPic(picker, 31, cameraTitle, pendingPicId);
        }
    }

    /**
     * The argument is parsed as ImageEntry JSON rather than used as a file path, and the entry is
     * appended without checking the 9-image limit.
     */
    private void addImageFromJson(String actualPath) {
        ImageEntry imageEntry = ImageEntry.fromJson(actualPath);
        imageEntries.add(imageEntry);
    }


    /**
     * Redraws either the video views or the image grid from the current fields, which picker
     * results and restored state may have changed, then re-evaluates the publish button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(this.isVideo) {
            showVideoViews();
        } else {
            showImageGrid();
        }
        if (inputState !=1 && recordPath!=null && recordPath.length()>0) {

        }
        updatePublishButton();
    }

    @Override
    protected void onPause() {
        // Saving on every pause keeps the draft current; an empty string here means no draft
        // dialog on the next launch.
        super.onPause();
        draftPreferences.putStringSafe("publish_save_draft_key",
                contentEdit.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        // Cancels queued refreshes and the record timer before freeing the player and recorder, so
        // no callback touches released objects after destruction.
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        resetVoicePlayer();
        releaseRecorder();
        super.onDestroy();
    }

    /**
     * Launches ImageChooseActivity with result code 20. The camera flag is 4 when publishType is
     * 2. It is 2 when publishType is 1 or more than one image is held, and 22 otherwise. For
     * example, publishType 0 with one image gives 22, and with two images gives 2.
     */
    void startImageChoose(int intentCode) {
        Intent camera=new Intent(PublishInfoActivity.this, ImageChooseActivity.class);

        camera.putExtra("com.torlaren.minhang.jia.Type", intentCode);
        camera.putExtra("com.torlaren.minhang.jia.flag", false);
        int cameraFlag;
        if(publishType==2){
            cameraFlag= 4;
        }else{
            if(publishType==1||imageEntries.size()>1){
                cameraFlag= 2;
            }else{
                cameraFlag= 22;
            }
        }
        camera.putExtra("com.torlaren.minhang.imagechoose.cameraflag",cameraFlag);
        camera.putExtra("com.torlaren.minhang.camera_activity.length_limitation",1);//设置视频的最长的时间

        startActivityForResultWithTitleOrPic(camera,20,cameraTitle,pendingPicId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Images are stored as JSON strings and only when the list is non-empty; the other fields
        // are written as-is, including nulls.
        if (outState != null) {
            outState.putInt("com.haizitiong.minhang.publish_activity.bundles.publish_type", publishType);
            outState.putStringArrayList("com.torlaren.minhang.publish_activity.bundles.with_people", withPeople);
            outState.putSerializable("com.torlaren.minhang.publish_activity.bundles.location_poi", locationPoi);
            outState.putInt("com.torlaren.minhang.publish_activity.bundles.note_entry", noteEntry);
            outState.putBoolean("com.torlaren.minhang.publish_activity.bundles.is_video", isVideo);
            outState.putInt("com.torlaren.minhang.publish_activity.bundles.input_state", inputState);
            outState.putStringArrayList("com.torlaren.minhang.publish_activity.bundles.range_item_id", rangeIds);

            outState.putString("com.torlaren.minhang.publish_activity.bundles.record_path", recordPath);
            outState.putInt("com.torlaren.minhang.publish_activity.bundles.record_time", recordSeconds);
            outState.putString("com.torlaren.minhang.publish_activity.bundles.image_url", videoPath);
            if (imageEntries!=null && imageEntries.size()>0){
                ArrayList<String>jsons=new ArrayList<String>();
                for (Object o : imageEntries) {
                    ImageEntry entry= (ImageEntry) o;
                    jsons.add(entry.toJson());
                }
                outState.putStringArrayList("com.torlaren.minhang.publish_activity.bundles.images",jsons);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called after onCreate and before onResume, so onResume redraws the grid or video from
        // these fields; imageEntries is replaced only when a non-empty saved list exists.
        if (savedInstanceState != null) {
            withPeople=savedInstanceState.getStringArrayList("com.torlaren.minhang.publish_activity.bundles.with_people");
            locationPoi=(PointsOfInterest)savedInstanceState.getSerializable("com.torlaren.minhang.publish_activity.bundles.location_poi");
            noteEntry=savedInstanceState.getInt("com.torlaren.minhang.publish_activity.bundles.note_entry");
            isVideo=savedInstanceState.getBoolean("com.torlaren.minhang.publish_activity.bundles.is_video");
            inputState=savedInstanceState.getInt("com.torlaren.minhang.publish_activity.bundles.input_state");
            rangeIds = (ArrayList) savedInstanceState.getStringArrayList("com.torlaren.minhang.publish_activity.bundles.range_item_id");
            videoPath=savedInstanceState.getString("com.torlaren.minhang.publish_activity.bundles.image_url");
            recordPath=savedInstanceState.getString("com.torlaren.minhang.publish_activity.bundles.record_path");
            recordSeconds=savedInstanceState.getInt("com.torlaren.minhang.publish_activity.bundles.record_time");
            ArrayList<String> imageJsons=savedInstanceState.getStringArrayList("com.torlaren.minhang.publish_activity.bundles.images");
            if (imageJsons!=null && imageJsons.size()>0){
                imageEntries=ImageEntry.parseFilterStringList(imageJsons);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


	 /**
	  * Video views are hidden; the grid is shown and refreshed only when at least one image
	  * exists, otherwise it is hidden too.
	  */
	 public void showImageGrid(){
        videoBackground.setVisibility(View.GONE);
        videoPlayIcon.setVisibility(View.GONE);
        if(imageEntries.size()==0){
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            imageGridAdapter.notifyDataSetChanged();
        }
    }

	 /**
	  * Does nothing unless isVideo is set; with an empty videoPath it hides the video views and
	  * returns.
	  */
	 public void showVideoViews(){
        if (isVideo) {
            imageGrid.setVisibility(View.GONE);
        } else {
            return;
        }
        if(videoPath!=null && videoPath.length()>0){
            videoBackground.setVisibility(View.VISIBLE);
            videoPlayIcon.setVisibility(View.VISIBLE);
        } else {
            videoBackground.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.GONE);
            return;
        }
        // The thumbnail's longer side is scaled to w with integer division; with w=300, a 640x480
        // frame gives 300x225 and a 480x640 frame gives 225x300.
        int w = thumbnailSizePx;

        Bitmap bitmap = null;
        // Thumbnails are only extracted on Gingerbread or later; a null bitmap falls through to
        // the w-by-w placeholder drawable.
        if (AppInfo.hasGingerbread()) {
            bitmap = (VideoUtils.getVideoThumbnail(videoPath, false));
        }
        Bitmap thumbnail = bitmap;
        ViewGroup.LayoutParams lpThumbnail = videoThumbnail.getLayoutParams();
        if (thumbnail!=null){
            if (thumbnail.getHeight() > thumbnail.getWidth()) {
                lpThumbnail.width = thumbnail.getWidth() * w / thumbnail.getHeight();
                lpThumbnail.height = w;
            } else {
                lpThumbnail.width = w;
                lpThumbnail.height = thumbnail.getHeight() * w / thumbnail.getWidth();
            }
            videoThumbnail.setImageBitmap(thumbnail);
        }else{
            lpThumbnail.height = w;
            lpThumbnail.width = w;
            videoThumbnail.setLayoutParams(lpThumbnail);
            videoThumbnail.setImageResource(R.drawable.phantom_vedio_normal);
        }
    }

	 /**
	  * Decides whether the publish button may be enabled. Any video or image is enough. Text
	  * counts in text mode, or with noteEntry 3 plus locationText, or with noteEntry 2 plus at
	  * least one person in withPeople. A voice clip counts outside text mode only if it lasted at
	  * least a second. For example, text "hi" in voice mode with no recording and noteEntry 0
	  * returns false.
	  */
	 private boolean hasContentToPublish() {
        if((this.isVideo&&videoPath!=null)||imageEntries.size()>0){
            return true;
        }
        String s = contentEdit.getText().toString().trim();
        // && binds tighter than ||, so these are two separate alternatives, each requiring
        // non-empty trimmed text.
        if (noteEntry ==3 && locationText!=null && s!=null && s.length()!=0
                ||noteEntry ==2 && withPeople!=null && withPeople.size()>0 && s!=null && s.length()!=0) {
            return true;
        }
        if (s!=null && s.length()!=0&& inputState==0) {
            return true;
        }
        if (recordPath!=null && recordPath.length()>0 && recordSeconds>0 && inputState!=0) {
            return true;
        }
        return false;
    }

	 /**
	  * Central place that syncs the right title button with hasContentToPublish; called after
	  * results, resume and recording.
	  */
	 final void updatePublishButton() {
        if (hasContentToPublish()) {
            titleActionBar.setRightButtonClickable(true);
        } else {
            titleActionBar.setRightButtonClickable(false);
        }
    }

    /**
     * Showing requests the soft keyboard; in both cases the expression panel is hidden afterwards.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            showKeyboard();
        } else {
            if(inputState!=0){

            }
        }
        keyboardPanelHelper.hide();
    }

    /**
     * Hides the keyboard through the decor view's window token; a NullPointerException is reported
     * through CrashReporter instead of propagating.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getWindow().getDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken()
                        , InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch(NullPointerException e){
            CrashReporter.reportUmError(e);
        }

	}

	@Override
	public void onExpressionSelected(String code, int groupCode, int resType) {
		// Null or empty codes are ignored; for resType 5 a code shorter than the prefix or with
		// non-hex digits throws from substring or parseInt.
		if (code == null || code.length() < 1) {
			return;
		}
		switch(resType) {
			case 5: {
				// the code holds a hexadecimal code point after a two-character prefix
				int[] codePoints = {Integer.parseInt(code.substring(2, code.length()), 16)};
				code = new String(codePoints, 0, 1);
				break;
			}
		}

		// Inserts at the selection end and moves the cursor past the inserted text. For example,
		// with "ab", the cursor at 1 and code "xy", the result is "axyb" with the cursor at 3. The
		// length counts UTF-16 units, so a character outside the basic plane advances the cursor
		// by 2.
		StringBuffer text = new StringBuffer(contentEdit.getText().toString());
		int index = contentEdit.getSelectionEnd();
		text.insert(index,code);
		contentEdit.setText(text);
		int l=code.length();
		int sum=index+l;
		contentEdit.setSelection(sum);
	}

	/**
	 * SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
	 */
	public void showKeyboard() {
	    InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null) {
	        imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
	     }
	}



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker leaves all state and the button
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16: {
                    // Request 16 clears the video when its flag is set; showVideoViews then hides
                    // the video views because videoPath is null.
                    if (data.getBooleanExtra("com.torlaren.minhang.jia.flag", false)) {
                        videoPath = null;
                        showVideoViews();
                    }
                    break;
                }
                case 25:
                case 31: {
                    // Images and video are mutually exclusive, so picking images drops any video
                    // first.
                    if (isVideo) {
                        isVideo = false;
                        videoPath=null;
                    }
                    ArrayList<String> filterList=data.getStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list");
                    imageEntries.clear();
                    imageEntries.addAll(ImageEntry.parseFilterStringList(filterList));
                    break;
                }
                case 20:
                    if (data != null) {
                        String actualPath = data.getStringExtra("com.torlaren.minhang.jia.String");
                        int capturedtype = data.getIntExtra("com.torlaren.minhang.jia.Type", -1);
                        if (actualPath != null && actualPath.length() > 0) {
                            // Capture types 20, 30 and 31 are handled; the boolean flag tells
                            // whether the returned path is a video.
                            if(capturedtype ==20
                                    ||capturedtype ==30|| capturedtype ==31){
                                isVideo=data.getBooleanExtra("com.torlaren.minhang.jia.flag", false);
                                if(isVideo){
                                    Cursor cursor=null;
                                    try {
                                        String[] thumbCols = new String[] {
                                                MediaStore.Video.Media.DATA
                                        };
                                        // Reads the first video row only to check that its path
                                        // contains a separator. It then registers the new file in
                                        // MediaStore with its title, MIME type and path, and
                                        // broadcasts ACTION_MEDIA_MOUNTED for external storage.
                                        // For example, "/a/b/clip.mp4" gives title "clip" and MIME
                                        // type "video/mp4". A name without a dot makes substring
                                        // throw, and that error is logged by the catch below.
                                        cursor = this.managedQuery(
                                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                thumbCols, null, null, null);
                                        int ext = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                                        if (cursor.moveToFirst()) {
                                          String   oldPath = cursor.getString(ext);
                                            if (oldPath!=null&&oldPath.lastIndexOf(File.separator)>-1){
                                                String oldDir=oldPath.substring(0,oldPath.lastIndexOf(File.separator)+1);
                                                String newDir=actualPath.substring(0,actualPath.lastIndexOf(File.separator)+1);
                                                String newName=actualPath.substring(actualPath.lastIndexOf(File.separator)+1);
                                                String newTitle=newName.substring(0,newName.lastIndexOf("."));
                                                String ext2=newName.substring(newName.lastIndexOf(".")+1);
                                                ContentValues values = new ContentValues(3);
                                                values.put(MediaStore.Video.Media.TITLE, newTitle);
                                                values.put(MediaStore.Video.Media.MIME_TYPE, "video/"+ext2);
                                                values.put(MediaStore.Video.Media.DATA, actualPath);
                                                getContentResolver().insert(
                                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                        values);

                                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                                                        Environment.getExternalStorageDirectory()));
                                                sendBroadcast(scanIntent);
                                            }
                                        }

                                    } catch (Exception e) {
                                        LogUtils.e(e.getMessage(), e);
                                        try {
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                cursor.close();
                                            }
                                        }catch (Exception e2){

                                        }
                                    }

                                    // A supported video replaces all images. For an unsupported
                                    // one, isVideo falls back to whether an earlier video path is
                                    // still held, and a toast is shown.
                                    if (VideoUtils.isSupportedVideo(actualPath)) {
                                        this.imageEntries.clear();
                                        videoPath =actualPath;
                                        showVideoViews();
                                    } else {
                                        isVideo = videoPath != null && videoPath.length() > 0;
                                        toast.show("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b\u89c6\u9891\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT);
                                    }
                                }else {
                                    // An image capture drops any video path and appends the image,
                                    // since isVideo was just set false from the flag.
                                    if(videoPath!=null&&videoPath.length()>0){
                                        videoPath=null;
                                    }
                                    addImageFromJson(actualPath);
                                }
                            }
                        }
                    }
                    break;
				case 36: {
					if (data != null) {
						String delete = data.getStringExtra("com.torlaren.minhang.jia.String");
						// "close" from the choice screen clears the editor before finishing, so
						// the onPause that follows saves an empty draft.
						if (delete != null && delete.equals("close")) {
							contentEdit.setText("");
							finish();
						}
						// Without "close", the returned post type (default 1) and the range id
						// list replace the current ones.
						noteEntry = data.getIntExtra("com.torlaren.minhang.jia.Type", 1);
                        rangeIds = (ArrayList) data.getExtras().getStringArrayList("publish.range_id_list");
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs after every successful result, whichever request it answered.
            updatePublishButton();
        }
    }

    @Override
    public void onBackPressed() {
        // When the expression panel is open, back closes it through onVisibilityChanged(false)
        // instead of leaving the screen.
        if(keyboardPanelHelper.getVisibility()== View.VISIBLE){
            onVisibilityChanged(false);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAlignChanged(Alignment align) {
        switch (align) {
            case RIGHT:
                // The right title button leads to the choice screen only when there is content;
                // otherwise it shows the blank-post toast.
                if (hasContentToPublish()) {
                   goToPublishChoice();
                } else {
                    toast.show(R.string.publish_blank_error, Toast.LENGTH_LONG);
                }
                break;
            case LEFT:
                onBackPressed();
                break;
        }
    }

    private String getTitleText() {
        return getResources().getString(R.string.edit_note_shuoshuo);
    }



    /**
     * Releases any earlier player first, then plays the file at recordPath. MediaPlayer.create
     * returns null when it cannot open the file, and that case shows a toast. A successful start
     * also schedules the countdown refresh.
     */
    final void playVoice(){
        Uri uri=Uri.parse(recordPath);
        resetVoicePlayer();
        voicePlayer = MediaPlayer.create(this, uri);
        if(voicePlayer != null){
            voicePlayer.setOnErrorListener(this);
            voicePlayer.setOnCompletionListener(this);
            voicePlayer.start();
            scheduleRefresh();
        }else{
            toast.show(R.string.voice_play_problem, Toast.LENGTH_LONG);
        }
    }

    /**
     * Resets and releases the player and restores the duration label as recordSeconds followed by
     * two apostrophes; with no player it does nothing.
     */
    final void resetVoicePlayer(){
        if (voicePlayer!=null) {
            voicePlayer.reset();
            voicePlayer.release();
            voicePlayer=null;
            voiceDurationText .setText(String.valueOf(recordSeconds+"''"));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.d(TAG, "voice error!");
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
       onVoicePlaybackFinished();
    }

    /**
     * Stops playback if it is still running, releases the player and writes the full recorded
     * length back into the duration label.
     */
    private void onVoicePlaybackFinished() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()){
                voicePlayer.stop();
            }
            voicePlayer.release();
            voicePlayer = null;
            voiceDurationText .setText(String.valueOf(recordSeconds+"秒"));
        }
    }

    /**
     * Needs mounted external storage, otherwise it only shows a toast. It deletes any stale temp
     * file and then reuses or creates the recorder. The setup order (source, format, encoder,
     * output file, then prepare and start) is the order MediaRecorder requires. Any exception goes
     * to cancelRecording, which clears the path and frees the recorder.
     */
    final void startRecording() {

        if (!StorageDirs.isMounted()) {
            toast.show(R.string.sdcard_unmounted, Toast.LENGTH_LONG);
        } else {
            File file=new File(AudioCache.getInstance().getTempFilePath(null));
            if (file!=null&&file.exists()){
                file.delete();
            }
            try {
                recordPath=file.getAbsolutePath();
                if (voiceRecorder == null) voiceRecorder = new MediaRecorder();
                voiceRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                voiceRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                voiceRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                voiceRecorder.setOutputFile(file.getAbsolutePath());
                // Limits of 120500 ms (120.5 seconds) and 2097152 bytes (2 MiB); reaching either
                // triggers onInfo, which stops the recording.
                voiceRecorder.setMaxDuration(120500);
                voiceRecorder.setMaxFileSize(2097152L);
                voiceRecorder.setOnInfoListener(this);

                voiceRecorder.prepare();
                voiceRecorder.start();
                recordSeconds=0;
                recordTimer = new Timer();
                // TickTimerTask runs every 1000 ms after an initial 1000 ms delay, on the Timer's
                // own thread.
                recordTimer.scheduleAtFixedRate(new TickTimerTask(this), 1000, 1000);
                showRecordingUi();
                inputState =2;
            } catch (IllegalStateException e) {
                cancelRecording();
            } catch (IOException e) {
                toast.show(R.string.sound_recorder_problem, Toast.LENGTH_LONG);
                cancelRecording();
            }catch (RuntimeException e){
                toast.show(R.string.sound_recorder_problem, Toast.LENGTH_LONG);
                cancelRecording();
            }catch (Exception e){
                toast.show(R.string.sound_recorder_problem, Toast.LENGTH_LONG);
                cancelRecording();
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only the max-duration and max-filesize events stop the recording, and only while a
        // recorder is held.
        if(mr!=null&&(what== MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED||what== MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
        )&&voiceRecorder!=null){
            stopRecording();
        }
    }

    /**
     * Switches the UI to the recorded state first, then hands the stop and cleanup work to
     * RecordCancelTask on TaskUtils; an IllegalStateException shows a toast.
     */
    final void stopRecording() {
        if (voiceRecorder != null) {
            try {
                showRecordedUi();
               TaskUtils.start(new RecordCancelTask(this), new EmptyResultListener(this));
               // The task owns the recorder now; the next recording makes a new one.
               voiceRecorder = null;
            } catch (IllegalStateException e) {
                toast.show(R.string.sound_recorder_problem, Toast.LENGTH_LONG);
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the recorder and nulls the field, so startRecording creates a fresh one next time.
     */
    final void releaseRecorder() {
        if (voiceRecorder!=null) {
            voiceRecorder.release();
            voiceRecorder = null;
        }
    }



    /**
     * Disables the right title button while the microphone runs, so the choice screen cannot open
     * mid-recording.
     */
    private void showRecordingUi() {
        recordingView.setVisibility(View.VISIBLE);
        recordButton.setText(R.string.release_to_stop);
        recording=true;
        recordingIcon.startAnimation(recordingAnimation);
        titleActionBar.setRightButtonClickable(false);
    }

    /**
     * Returns to voice mode. The voice bubble, sized by ScreenUtils from recordSeconds, appears
     * only for a clip of at least one second. The closing updatePublishButton may disable the
     * button again, e.g. a 0-second clip does not count as content.
     */
    private void showRecordedUi() {
        recording=false;
        inputState =1;
        recordingView.setVisibility(View.GONE);
        titleActionBar.setRightButtonClickable(true);
        recordButton.setText(R.string.selector_voice_record);
        if(recordSeconds >= 1){
            contentEdit.setVisibility(View.GONE);
            voiceIcon.setVisibility(View.VISIBLE);
            voiceBubbleIcon.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp=voiceBubbleIcon.getLayoutParams();
            lp.width= ScreenUtils.getVoiceBubbleWidth(this, recordSeconds);
            voiceBubbleIcon.setLayoutParams(lp);
            voiceDurationText .setText(String.valueOf(recordSeconds+"秒"));
        }
        updatePublishButton();
    }

    /**
     * Discards the clip: path and seconds are cleared, the recorder released and the timer
     * cancelled, leaving the screen in voice mode.
     */
    private void cancelRecording() {
        inputState =1;
        recordButton.setText(R.string.touch_to_record);
        recordButton.setBackgroundResource(R.drawable.shape_publish_bottom_bg_maincolor_less_radius);
        recordPath=null;
        recordSeconds=0;
        releaseRecorder();
        if (recordTimer!=null)
        recordTimer.cancel();
        voiceDurationText .setText(recordSeconds+"秒");
    }

    /**
     * Acts only while the expression panel is gone, hiding the entry panel first so the two panels
     * never show together.
     */
    final void togglePanelFromKeyboard(){
        if(keyboardPanelHelper.getVisibility()== View.GONE){
            if (entryPanel.isShown()) {
                entryPanel.hidePanel();
            }
            keyboardPanelHelper.show();
        }
    }
    /**
     * Opens the entry panel only when neither panel is showing, hiding the keyboard first;
     * otherwise it closes the entry panel.
     */
    private void onFaceButtonClick(){
        if (keyboardPanelHelper.getVisibility() != View.VISIBLE&& !entryPanel.isShown()) {
            hideSoftKeyboard();
            showEntryPanel();
        } else {
            entryPanel.hidePanel();
        }
    }

    private void showEntryPanel() {
        entryPanel.showPanel();
    }

    final void showImageLimitToast(){
        Toast.makeText(this,R.string.pictures_limit,Toast.LENGTH_SHORT).show();
    }

    /**
     * Voice swaps the media buttons for the voice tools and hides the editor and keyboard, and
     * finish restores text mode. Cancel toggles the entry panel. Location opens or closes the
     * expression panel, but only in text mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.picture_button:
                HztApp.logButtonClick("发表页面选择图片");
                openImagePicker();
                break;
            case R.id.video_button:
            {
                HztApp.logButtonClick("发表页面选择视频");
                // The video button reuses request 20 with type 31, so its result is handled by the
                // capture branch in onActivityResult.
                Intent picker = new Intent(this, ImageChooseActivity.class);
                picker.putExtra("com.torlaren.minhang.jia.Type", 31);
                picker.putExtra("com.torlaren.minhang.jia.flag", false);
                picker.putExtra("com.torlaren.minhang.camera_activity.length_limitation",1);
                startActivityForResultWithTitleOrPic(picker, 20, cameraTitle, pendingPicId);
                break;
            }
            case R.id.camera_button:
                HztApp.logButtonClick("发表页面打开相机");
                // The camera refuses to open at 9 images, like openImagePicker.
                if (imageEntries.size()>=9) {
                    showImageLimitToast();
                    return;
                }
                startImageChoose(20);
                break;
            case R.id.voice_button:
                inputState =1;
                pictureButtonLayout.setVisibility(View.GONE);
                videoButtonLayout.setVisibility(View.GONE);
                cameraButtonLayout.setVisibility(View.GONE);
                locationButtonLayout.setVisibility(View.GONE);
                voiceButtonLayout.setVisibility(View.GONE);
                cancelVoiceLayout.setVisibility(View.VISIBLE);
                voiceToolsLayout.setVisibility(View.VISIBLE);
                finishVoiceLayout.setVisibility(View.VISIBLE);
                faceButtonLayout.setVisibility(View.VISIBLE);
                contentEdit.setVisibility(View.GONE);
                hideSoftKeyboard();
                keyboardPanelHelper.hide();
                break;
            case R.id.cancel_button:
                onFaceButtonClick();
                break;
            case R.id.finish_layout:
                inputState =0;
                pictureButtonLayout.setVisibility(View.VISIBLE);
                videoButtonLayout.setVisibility(View.VISIBLE);
                cameraButtonLayout.setVisibility(View.VISIBLE);
                locationButtonLayout.setVisibility(View.VISIBLE);
                voiceButtonLayout.setVisibility(View.VISIBLE);
                cancelVoiceLayout.setVisibility(View.GONE);
                voiceToolsLayout.setVisibility(View.GONE);
                finishVoiceLayout.setVisibility(View.GONE);
                faceButtonLayout.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                entryPanel.hidePanel();
                break;
            case R.id.location_button:
                if (inputState ==0) {
                    if (keyboardPanelHelper.getVisibility()== View.GONE) {
                        hideSoftKeyboard();
                        keyboardPanelHelper.show();
                    } else {
                        onVisibilityChanged(false);
                    }
                }
                break;
        }
    }

    /**
     * Picks the request type in priority order: video 10, images 2, voice 17, text 1. The voice
     * extras are decided by a separate check, so images plus a voice clip send type 2 with the
     * voice path and length. When no voice is used, the clip fields are cleared and the
     * right-trimmed text is sent; otherwise publish_text stays null.
     */
    public void goToPublishChoice() {
        String content = null;
        Intent choice = new Intent(this, PublishInfoChoiceActivity.class);
        String text = StringUtils.trimRight(contentEdit.getText().toString());
        int requestType;
        if (isVideo && videoPath!=null && videoPath.length()!=0) {
            requestType = 10;
        } else if (imageEntries.size()>0) {
            requestType = 2;
        } else if (recordPath!=null&& recordPath.length()>0&&recordSeconds>0&&inputState !=0) {
            requestType = 17;
        } else {
            requestType = 1;
        }

        if (recordPath!=null&& recordPath.length()>0&&recordSeconds>0&&inputState !=0) {
            choice.putExtra("mRecordTime", recordSeconds);
            choice.putExtra("recordTempPath", recordPath);
        } else {
            recordPath=null;
            recordSeconds=0;
            content=text;
        }


        ArrayList<String> path=new ArrayList<String>();
        // Path list holds the single video path for type 10, else each image's actualPath (empty
        // when there are no images).
        if(requestType== 10){
            path.add(videoPath);
        }else {
            for (Object o : imageEntries) {
                ImageEntry entry= (ImageEntry) o;
                path.add(entry.actualPath);
            }
        }
        
        choice.putExtra("com.torlaren.minhang.jia.Type", noteEntry);
        choice.putExtra("inputState", inputState);
        choice.putExtra("publish_text", content);
        choice.putExtra("requestType", requestType);
        choice.putStringArrayListExtra("picUrls", path);
        choice.putExtra("mSelectedImages",(Serializable) imageEntries);
        choice.putExtras(new Bundle());
        choice.putStringArrayListExtra("publish.range_id_list", rangeIds);
        choice.putExtra("mVideoPath",videoPath);
        // Request 36 is answered in onActivityResult, which can close this screen or update
        // noteEntry and rangeIds.
        startActivityForResult(choice,36);
    }


}
