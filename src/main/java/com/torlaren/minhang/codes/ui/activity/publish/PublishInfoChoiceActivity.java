/*
 * Shows a preview of a post about to be sent, whether text or a voice recording plus images or a
 * video, all handed in through intent extras, and lets the user pick who can see it before
 * publishing. onCreate reads the extras, initViews looks up the views, and showPreview fills them,
 * sizes the picture grid and arms the five-line collapse check. The title bar's right button is
 * enabled only while canPublish holds. Choosing it runs ChoiceSendTask with PublishCallback under
 * a loading dialog, and isPublishing blocks repeats until the callback clears it. Voice playback
 * shares voicePlayer, handler and progressRunnable with DurationTickRunnable.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.VideoUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.helper.member.GridHolder;
import com.torlaren.minhang.codes.ui.activity.CameraActivity;
import com.torlaren.minhang.codes.ui.activity.PublishRangeActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.codes.ui.adapter.PhotoGridAdapter;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.RecentlyWithUserCache;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.PointsOfInterest;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.modules.maths.Size;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PublishInfoChoiceActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaRecorder.OnInfoListener, AlignChangeListener {

    public static final String LOG_TAG = PublishInfoChoiceActivity.class.getSimpleName();
    /**
     * 150 dp in pixels, computed once at class load from HztApp.instance's display metrics, so
     * that instance must exist before this class is first used.
     */
    private static final int MAX_PREVIEW_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0F, HztApp.instance.getResources().getDisplayMetrics());
    String extraText = null;
    /**
     * Starts true; CollapseLinesListener sets it when the text exceeds five lines and
     * ExpandToggleListener flips it on each tap.
     */
    boolean isCollapsed;
    String recordPath;
    String videoPath = null;
    boolean isVideo = false;
    /**
     * Raw list of ImageEntry objects; any entry makes canPublish true, and onSaveInstanceState
     * casts each element to ImageEntry.
     */
    List selectedImages = new ArrayList();
    float latitude = 0.0F;
    float longitude = 0.0F;
    /**
     * Default 7; canPublish gives types 2 and 3 their own rules, and saveNote forwards it to
     * MainActivity and stores it in preferences.
     */
    int noteType = 7;
    ArrayList withPeople = new ArrayList();
    /**
     * Selected visibility range ids such as item_id_private, item_id_class or item_id_friends;
     * null or empty keeps canPublish false.
     */
    ArrayList rangeIds = new ArrayList();
    Handler handler;
    Profile currentProfile;
    MediaPlayer voicePlayer;
    TextView voiceDurationText;
    TextView contentText;
    TextView expandText;
    /**
     * At most one tick is pending: startProgressTimer removes the old runnable before posting a
     * new one, and onDestroy removes it.
     */
    Runnable progressRunnable;
    /**
     * 2 means images and 10 means video for the grid; any other value hides it. Defaults to 1 when
     * the extra is missing and stays 0 when there are no extras at all.
     */
    private int requestType;
    View.OnClickListener expandClickListener;
    private String publishText;
    private ArrayList picUrls;
    private PointsOfInterest location;
    private ImageView rangeIcon;
    private TextView rangeText;
    private RelativeLayout voiceLayout;
    private ImageView voiceIcon;
    private ImageView voiceBar;
    private View optionLayout;
    private ImageView optionIcon;
    private RelativeLayout imageGridLayout;
    private View rangeContainer;
    private TitleActionBar titleBar;
    private MediaRecorder voiceRecorder;
    private boolean isLocked;
    /**
     * Set just before ChoiceSendTask starts and cleared by PublishCallback, so a second publish
     * tap in between only shows the hint toast.
     */
    boolean isPublishing;
    /**
     * 0 means text mode; any other value means voice mode, and showVoiceRecord forces it to 1.
     */
    int inputState;
    /**
     * Recording length shown as the duration label's number and used to size the voice bar;
     * canPublish needs it above 0 in voice mode.
     */
    int recordTime;
    private boolean isVoiceReady;
    /**
     * Set by computeLayoutSizes; the pixel width budget that computeGridItemSize divides between
     * grid cells.
     */
    private int gridWidth;
    private boolean isLayoutReady;
    private TaskListener publishCallback;

    /**
     * Runs before onCreate; the Handler binds to the constructing thread's Looper, which for an
     * activity is the main thread, so posted ticks may update views.
     */
    public PublishInfoChoiceActivity() {
        super();
        picUrls = new ArrayList();
        isPublishing = false;
        inputState = 0;
        recordTime = 0;
        isVoiceReady = false;
        handler = new Handler();
        isLayoutReady = false;
        isCollapsed = true;
        expandClickListener = new ExpandToggleListener(this);
        publishCallback = new PublishCallback(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_publish_info_choice);

        // setContentFailed comes from the base class; when it is set nothing below runs and every
        // view field stays null.
        if (!setContentFailed) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing key gives 1, which neither shows the grid nor builds pictures; 10 also
                // marks the post as video.
                requestType = extras.getInt("requestType", 1);
                publishText = extras.getString("publish_text");
                // picUrls and rangeIds may come back null; buildPicInfos and canPublish both
                // accept a null list.
                picUrls = extras.getStringArrayList("picUrls");
                // A missing extra is replaced with an empty list because canPublish and
                // onSaveInstanceState call size() on it.
                selectedImages = (ArrayList) extras.getSerializable("mSelectedImages");
                if (selectedImages == null) {
                    selectedImages = new ArrayList();
                }
                inputState = extras.getInt("inputState", 0);
                recordTime = extras.getInt("mRecordTime", 0);
                recordPath = extras.getString("recordTempPath");
                rangeIds = extras.getStringArrayList("publish.range_id_list");
                videoPath = extras.getString("mVideoPath");
                if (requestType == 10) {
                    isVideo = true;
                }
            }

            currentProfile = ProfileDao.getProfile();
            cameraTitle = getResources().getString(R.string.publish_action_camera);
            titleBar = (TitleActionBar) findViewById(R.id.title_action_bar);
            titleBar.setTitleActionBarListener(this);
            titleBar.configure(1,
                    getString(R.string.title_bar_publish),
                    titlePicId,
                    cameraTitle,
                    getString(R.string.link_publish));
            // Must run before showPreview, which reads the view fields looked up
            // here.
            initViews();
            showPreview();
        }
    }

    private void initViews() {
        voiceLayout = (RelativeLayout) findViewById(R.id.preview_voice_layout);
        voiceLayout.setOnClickListener(new ChoicePlayPauseClickListener(this));
        voiceIcon = (ImageView) findViewById(R.id.preview_voice_icon);
        voiceBar = (ImageView) findViewById(R.id.preview_voice_bar);
        voiceBar.setOnClickListener(new ChoicePlayPauseToggleListener(this));
        voiceDurationText = (TextView) findViewById(R.id.preview_voice_duration_text);
        contentText = (TextView) findViewById(R.id.preview_content_text);
        expandText = (TextView) findViewById(R.id.expand_toggle_text);
        expandText.setOnClickListener(expandClickListener);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        optionIcon = (ImageView) findViewById(R.id.option_icon);
        optionIcon.setOnClickListener(new VideoPreviewClickListener(this));
        imageGridLayout = (RelativeLayout) findViewById(R.id.image_choice_grid_layout);
        rangeContainer = findViewById(R.id.label_for_reload_container);
        rangeIcon = (ImageView) findViewById(R.id.reload_icon);
        rangeText = (TextView) findViewById(R.id.reload_text);
        rangeContainer.setOnClickListener(new ChoiceReloadClickListener(this));
    }

    private void showPreview() {
        // Registered before the text is set; it fires after the next layout, once the line count
        // is known, and then removes itself.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new CollapseLinesListener(this));
        // Text mode shows the text, or hides the view when it is null or empty; voice mode hides
        // the text and shows the recording bar.
        if (inputState == 0) {
            if (publishText != null && !"".equals(publishText)) {
                contentText.setText(publishText);
            } else {
                contentText.setVisibility(View.GONE);
            }
            voiceLayout.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            showVoiceRecord();
        }

        // Runs once per instance and before refreshImageGrid, which reads the gridWidth and
        // ImageUtil.imageWidthLimit set there.
        if (!isLayoutReady) {
            computeLayoutSizes();
        }
        refreshImageGrid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relabels the range and re-evaluates the publish button on every return to the
        // foreground, including right after onCreate.
        if (rangeIds != null && rangeIds.size() > 0) {
            updateRangeLabel(rangeIds);
        }
        updatePublishButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending tick first, then releases the player, so no tick stays queued once
        // the activity is gone.
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
        stopVoicePlayer();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Stores the user's choices under fixed keys; picUrls, publishText and requestType are not
        // written here and are read again from the intent in onCreate.
        if (bundle != null) {
            bundle.putStringArrayList("com.torlaren.minhang.publish_activity.bundles.with_people", withPeople);
            bundle.putSerializable("com.torlaren.minhang.publish_activity.bundles.location_poi", location);
            bundle.putInt("com.torlaren.minhang.publish_activity.bundles.note_entry", noteType);
            bundle.putBoolean("com.torlaren.minhang.publish_activity.bundles.is_video", isVideo);
            bundle.putInt("com.torlaren.minhang.publish_activity.bundles.input_state", inputState);
            bundle.putStringArrayList("com.torlaren.minhang.publish_activity.bundles.range_item_id", rangeIds);
            bundle.putString("com.torlaren.minhang.publish_activity.bundles.record_path", recordPath);
            bundle.putInt("com.torlaren.minhang.publish_activity.bundles.record_time", recordTime);
            // videoPath goes under the image_url key, and onRestoreInstanceState reads it back
            // from that same key.
            bundle.putString("com.torlaren.minhang.publish_activity.bundles.image_url", videoPath);

            if (selectedImages != null && selectedImages.size() > 0) {
                ArrayList imageJsons = new ArrayList();
                ImageEntry imageEntry;
                // The update clause runs after the body, so each element is cast to ImageEntry
                // first and its JSON added afterwards; the key is skipped when the list is empty.
                for (Iterator iterator = selectedImages.iterator(); iterator.hasNext(); imageJsons.add(imageEntry.toJson())) {
                    imageEntry = (ImageEntry) iterator.next();
                }
                bundle.putStringArrayList("com.torlaren.minhang.publish_activity.bundles.images", imageJsons);
            }
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // Android calls this after onCreate and onStart, so these values replace the intent ones,
        // but showPreview and the grid were already built from the intent values.
        if (bundle != null) {
            withPeople = bundle.getStringArrayList("com.torlaren.minhang.publish_activity.bundles.with_people");
            location = (PointsOfInterest) bundle.getSerializable("com.torlaren.minhang.publish_activity.bundles.location_poi");
            noteType = bundle.getInt("com.torlaren.minhang.publish_activity.bundles.note_entry");
            isVideo = bundle.getBoolean("com.torlaren.minhang.publish_activity.bundles.is_video");
            inputState = bundle.getInt("com.torlaren.minhang.publish_activity.bundles.input_state");
            rangeIds = bundle.getStringArrayList("com.torlaren.minhang.publish_activity.bundles.range_item_id");
            videoPath = bundle.getString("com.torlaren.minhang.publish_activity.bundles.image_url");
            recordPath = bundle.getString("com.torlaren.minhang.publish_activity.bundles.record_path");
            recordTime = bundle.getInt("com.torlaren.minhang.publish_activity.bundles.record_time");
            ArrayList imageJsons = bundle.getStringArrayList("com.torlaren.minhang.publish_activity.bundles.images");
            // Without saved images the list taken from the intent is kept.
            if (imageJsons != null && imageJsons.size() > 0) {
                selectedImages = ImageEntry.parseFilterStringList(imageJsons);
            }
        }
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Needs a range first. Then a video with a path or any selected image is enough. Otherwise the
     * trimmed text must be non-empty with note type 3 and extraText, with type 2 and at least one
     * person, or in text mode; failing that, voice mode needs a non-empty recordPath and
     * recordTime above 0.
     */
    private boolean canPublish() {
        boolean flag;
        if (rangeIds == null || rangeIds.size() == 0) {
            flag = false;
        } else {
            // Example: isVideo true with a null videoPath and no images falls through to the text
            // and voice checks.
            if ((!isVideo || videoPath == null) && selectedImages.size() <= 0) {
                String s = contentText.getText().toString().trim();
                // Each parenthesised group is true when one route to publishing fails, so flag is
                // false only if all four fail. Example: text mode with content " hi " trims to
                // "hi", the third group is false, and flag becomes true.
                if ((noteType != 3 || extraText == null || s == null || s.length() == 0) && (noteType != 2 || withPeople == null || withPeople.size() <= 0 || s == null || s.length() == 0) && (s == null || s.length() == 0 || inputState != 0) && (recordPath == null || recordPath.length() <= 0 || recordTime <= 0 || inputState == 0)) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The button only mirrors canPublish; onAlignChanged checks canPublish again before sending.
     */
    private void updatePublishButton() {
        if (canPublish()) {
            titleBar.setRightButtonClickable(true);
        } else {
            titleBar.setRightButtonClickable(false);
        }
    }

    /**
     * Builds a Note and writes it with its index rows in one database transaction, then opens
     * MainActivity on it and records noteType in preferences. Any failure to build or store
     * becomes ApiException 120001, the code PublishCallback answers with a failure toast.
     */
    final void saveNote(int type, int state, List images, String text, List people, String with, int entry, List app_info, String recorder, float lat, float lng, boolean b, Calendar day, boolean challenged, int requiredScore) {
        Note draft;
        try {
            draft = new Note(type, state, images, text, people, with, entry, app_info, recorder, lat, lng, b, day, challenged, requiredScore);
        } catch (Exception e) {
            throw new ApiException(120001, e, -1);
        }
        // Index row written to each store: the note id plus a combinId built from the creation
        // time in milliseconds and the id.
        Map params = new HashMap();
        params.put("id", draft.id);
        String combinId = CombinIdUtil.buildCombinId(draft.createAt.getTimeInMillis(), draft.id);
        params.put("combinId", combinId);
        try {
            HztApp.database.beginTransaction();
            NoteDao.saveNote(draft);
            // Parent store always; my store when the sender is the current profile; private store
            // when the note is secret; the current profile's user store only when the note is not
            // a draft.
            StoreMgr.forParent().insertDraft(params);
            if (draft.senderId.equals(ProfileDao.getProfile().id)) {
                StoreMgr.forMy().insertDraft(params);
            }
            if (draft.isSecret) {
                StoreMgr.forPrivate().insertDraft(params);
            }
            if (!draft.isDraft()) {
                Profile profile = ProfileDao.getProfile();
                if (profile != null) {
                    StoreMgr.forUser(profile.id).insertDraft(params);
                }
            }
            // endTransaction in finally commits only when this line was reached, so a failure part
            // way leaves no store with a partial set of rows.
            HztApp.database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Save note draft failure", e);
            throw new ApiException(120001, e, -1);
        } finally {
            HztApp.database.endTransaction();
        }
        // Reached only after a committed transaction, since every failure above throws.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("id", draft.id);
        intent.putExtra("combinId", combinId);
        intent.putExtra("entry", noteType);
        startActivity(intent);
        new PrefsHelper(context, "com.torlaren.minhang.draft").putInt("com.torlaren.minhang.draft_entry", noteType);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // Only OK results are handled. Request 15 is the range picker started by
        // openRangeSelector, and the publish button is re-evaluated after any OK result.
        if (resCode == RESULT_OK) {
            switch (reqCode) {
                case 15:
                    // The picker returns the new ids under the same key that carried the current
                    // ones to it.
                    rangeIds = data.getStringArrayListExtra("com.torlaren.minhang.jia.String");
                    updateRangeLabel(rangeIds);
                    break;
            }
            updatePublishButton();
        }
    }

    final void openRangeSelector() {
        Intent intent = new Intent(this, PublishRangeActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.String", rangeIds);
        startActivityForResultWithTitleOrPic(intent, 15, cameraTitle, pendingPicId);
    }

    @Override
    public void onBackPressed() {
        // Back still returns RESULT_OK with the current range ids, so the caller keeps the range
        // chosen here.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("publish.range_id_list", rangeIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        // LEFT acts as back and RIGHT as publish; other alignments do nothing.
        switch (alignment) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
                if (canPublish() && !isPublishing) {
                    // Recent companions are saved before the send. The task reports to
                    // publishCallback, which hides the loading dialog shown next and clears
                    // isPublishing.
                    RecentlyWithUserCache.save();
                    isPublishing = true;
                    TaskUtils.start(new ChoiceSendTask(this), publishCallback);
                    showLoading(getString(R.string.progress_message_publishing));

                } else {
                    // Shown both when nothing publishable is set and while a send is already
                    // running.
                    toast.show(R.string.publish_send_hint_msg, Toast.LENGTH_LONG);
                    break;
                }
        }
    }

    /**
     * Private wins over class, which wins over friends; ids matching none of these leave an empty
     * label. Example: [item_id_friends, item_id_class] gives "@" plus the class string. The
     * argument also replaces rangeIds.
     */
    private void updateRangeLabel(ArrayList rangeindex) {
        rangeIds = rangeindex;
        if (rangeindex.contains("item_id_private")) {
            rangeText.setText(R.string.range_option_private);
        } else {
            String s = "";
            if (rangeindex.contains("item_id_class")) {
                s = (new StringBuilder("@")).append(getString(R.string.range_option_class)).toString();
            } else if (rangeindex.contains("item_id_friends")) {
                s = (new StringBuilder("@")).append(getString(R.string.range_option_friends)).toString();
            }
            rangeText.setText(s);
        }
        rangeIcon.setBackgroundResource(R.drawable.ic_range_public);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (mr != null) {
            boolean flag = false;
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                flag = true;
            } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                flag = true;
            }
            if (flag && voiceRecorder != null) {

            }
        }
    }


    /**
     * Replaces any running tick with a new DurationTickRunnable posted at once. It then reposts
     * itself each second until the remaining time reaches zero or the player is gone.
     */
    final void startProgressTimer() {
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
        progressRunnable = new DurationTickRunnable(this);
        handler.post(progressRunnable);
    }

    final void playVoiceRecord() {
        // recordPath is parsed as a Uri, and any earlier player is released first, so only one
        // plays at a time.
        Uri uri = Uri.parse(recordPath);
        resetVoicePlayer();
        voicePlayer = MediaPlayer.create(this, uri);
        // MediaPlayer.create returns null when it cannot prepare the source, so a missing or
        // unreadable recording shows the hint toast instead of playing.
        if (voicePlayer != null) {
            voicePlayer.setOnErrorListener(this);
            voicePlayer.setOnCompletionListener(this);
            voicePlayer.start();
            startProgressTimer();
        } else {
            toast.show(R.string.session_speek_hint, Toast.LENGTH_LONG);
        }
    }

    /**
     * Releases the player and puts the full recording length back on the label; stopVoicePlayer
     * does the same but stops playback first if it is still playing.
     */
    private void resetVoicePlayer() {
        if (voicePlayer != null) {
            voicePlayer.reset();
            voicePlayer.release();
            voicePlayer = null;
            voiceDurationText.setText(String.valueOf(recordTime + "秒"));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Releasing here makes voicePlayer null, so the next DurationTickRunnable tick stops
        // reposting.
        stopVoicePlayer();
    }

    private void stopVoicePlayer() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            voicePlayer.release();
            voicePlayer = null;
            voiceDurationText.setText(String.valueOf(recordTime + "秒"));
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtils.d(LOG_TAG, "voice error!");
        // Returning false makes MediaPlayer call onCompletion, so an error also releases the
        // player through stopVoicePlayer.
        return false;
    }

    /**
     * Also forces voice mode; with recordTime below 1, the icon, bar and label keep their layout
     * defaults.
     */
    private void showVoiceRecord() {
        isVoiceReady = false;
        inputState = 1;
        if (recordTime >= 1) {
            voiceIcon.setVisibility(View.VISIBLE);
            voiceBar.setVisibility(View.VISIBLE);
            android.view.ViewGroup.LayoutParams voiceBarParams = voiceBar.getLayoutParams();
            voiceBarParams.width = ScreenUtils.getVoiceBubbleWidth(this, recordTime);
            voiceBar.setLayoutParams(voiceBarParams);
            voiceDurationText.setText(String.valueOf(recordTime + "秒"));
        }
    }

    /**
     * Example: a screen width of 1080 with side margins of 20 gives (1080 - 40) * 0.73 = 759.2, so
     * gridWidth is 759 and imageWidthLimit 747; a screen height of 1920 gives imageQuality 600.
     * The ImageUtil values are static and stay set for other code in the process.
     */
    private void computeLayoutSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) imageGridLayout.getLayoutParams();
        int i = 0 + layoutParams.rightMargin;
        gridWidth = (int) ((float) (screenWidth - (i + layoutParams.leftMargin)) * 0.73F);
        ImageUtil.imageQuality = (int) (0.3125F * (float) ScreenUtils.getScreenHeight(context));
        ImageUtil.imageWidthLimit = gridWidth - 12;
        isLayoutReady = true;
    }

    /**
     * The longer side is scaled to imageQuality and the aspect ratio is kept; square images take
     * the first branch. Example: 4000x3000 at 600 gives 600x450. Zero sizes never reach here
     * because buildPicInfos rejects them.
     */
    public ThumbnailSize computeImageSize(PicInfo picInfo) {
        ThumbnailSize thumbnailSize = new ThumbnailSize(this);
        if (picInfo.picWidth >= picInfo.picHeight) {
            thumbnailSize.width = ImageUtil.imageQuality;
            // Multiplied in float and truncated by the cast: a 1000x333 image at 600 gives 199.8,
            // stored as 199.
            thumbnailSize.height = (int) ((1.0F * (float) ImageUtil.imageQuality * (float) picInfo.picHeight) / (float) picInfo.picWidth);
        } else if (picInfo.picWidth < picInfo.picHeight) {
            // Portrait example: 3000x4000 at 600 gives height 600 and width 450.
            thumbnailSize.height = ImageUtil.imageQuality;
            thumbnailSize.width = (int) ((1.0F * (float) ImageUtil.imageQuality * (float) picInfo.picWidth) / (float) picInfo.picHeight);
        }
        return thumbnailSize;
    }

    //计算grid view的大小，使它跟图片的数目刚好匹配。
    private ThumbnailSize computeGridItemSize(List picInfoList, int gridWidth) {
        ThumbnailSize thumbnailSize = new ThumbnailSize(this);
        // Returns the size of the whole grid, allowing 10 px gaps between cells. Example with
        // gridWidth 759: two images give 499x246 and four give a 499 square. Seven or more, or an
        // empty list, give a 759 square. One image uses its own scaled size.
        switch (picInfoList.size()) {
            case 1:
                thumbnailSize = computeImageSize((PicInfo) picInfoList.get(0));
                break;
            case 2:
                thumbnailSize.height = (gridWidth - 20) / 3;
                thumbnailSize.width = (gridWidth - 10) * 2 / 3;
                break;
            case 3:
                thumbnailSize.height = (gridWidth - 20) / 3;
                thumbnailSize.width = gridWidth;
                break;
            case 4:
                thumbnailSize.height = (gridWidth - 10) * 2 / 3;
                thumbnailSize.width = (gridWidth - 10) * 2 / 3;
                break;
            case 5:
                thumbnailSize.height = (gridWidth - 10) * 2 / 3;
                thumbnailSize.width = gridWidth;
                break;
            case 6:
                thumbnailSize.height = (gridWidth - 10) * 2 / 3;
                thumbnailSize.width = gridWidth;
                break;
            default:
                thumbnailSize.height = gridWidth;
                thumbnailSize.width = gridWidth;
                break;
        }
        return thumbnailSize;
    }

    //计算图片显示在grid view中的列数
    private int columnCount(List pictures) {
        int column;
        // One picture gets one column, two or four get two, and every other count, including zero,
        // gets three.
        switch (pictures.size()) {
            default:
                column = 3;
                break;
            case 1:
                column = 1;
                break;
            case 2:
            case 4:
                column = 2;
                break;
        }
        return column;
    }

    private void clearGrid(GridView grid) {
        // Assumes that any adapter set on this grid is a PhotoGridAdapter.
        PhotoGridAdapter adapter = (PhotoGridAdapter) grid.getAdapter();
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * buildPicInfos may throw ApiException for an unreadable image or video. It never returns
     * null, so the null checks below always pass.
     */
    private void refreshImageGrid() {
        boolean hasImage = true;
        View container = imageGridLayout;
        GridHolder gridHolder = new GridHolder();
        gridHolder.gridView = (GridView) imageGridLayout.findViewById(R.id.image_choice_grid);
        // Only image (2) and video (10) requests show the grid; others hide it and drop its
        // adapter.
        if (requestType == 2 || requestType == 10) {
            GridView selectedGrid = gridHolder.gridView;
            List pictures = buildPicInfos();
            int picWidth = ImageUtil.imageWidthLimit;
            ThumbnailSize size = new ThumbnailSize(this);
            if (pictures != null) {
                size = computeGridItemSize(pictures, gridWidth);
                selectedGrid.setLayoutParams(new RelativeLayout.LayoutParams(size.width, size.height));
            }
            android.widget.RelativeLayout.LayoutParams centerParams = new android.widget.RelativeLayout.LayoutParams(50, 50);
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            container.setVisibility(View.VISIBLE);
            if (pictures != null) {
                selectedGrid.setNumColumns(columnCount(pictures));
            }
            // Vertical spacing is used only with more than three pictures, when there is more than
            // one row. Horizontal spacing is used only with more than one picture. Both match the
            // 10 px gaps computeGridItemSize leaves.
            if (pictures != null && pictures.size() > 3) {
                selectedGrid.setVerticalSpacing(10);
            } else {
                selectedGrid.setVerticalSpacing(0);
            }
            if (pictures != null && pictures.size() > 1) {
                selectedGrid.setHorizontalSpacing(10);
            } else {
                selectedGrid.setHorizontalSpacing(0);
            }
            if (pictures != null) {
                // The adapter gets true in its hasImage slot only for video requests, and the
                // whole grid width as its width.
                if (requestType != 10) {
                    hasImage = false;
                }
                PhotoGridAdapter adapter = new PhotoGridAdapter(pictures, this, size.width, hasImage, true, true);
                selectedGrid.setAdapter(adapter);
            } else {
                selectedGrid.setAdapter(null);
            }
        } else {
            container.setVisibility(View.GONE);
            gridHolder.gridView.setAdapter(null);
            clearGrid(gridHolder.gridView);
        }
    }

    /**
     * Returns an empty list when picUrls is null or requestType is neither 2 nor 10. Image URLs go
     * through ImageUtil.compressImageFile and fail with 100000 on a null result or 20004 on a zero
     * side. Video URLs use VideoUtils.getVideoSize, falling back to CameraActivity's preview size,
     * and fail with 20004 if either side is zero.
     */
    public ArrayList buildPicInfos() {
        ArrayList<PicInfo> picInfoList = new ArrayList<PicInfo>();
        if (picUrls != null) {
            for (Iterator iterator = picUrls.iterator(); iterator.hasNext(); ) {
                String picUrl = (String) iterator.next();
                if (requestType != 10) {
                    if (requestType == 2) {
                        PicInfo picInfo = ImageUtil.compressImageFile(picUrl, 512000L);
                        if (picInfo == null)
                            throw new ApiException(100000, -1);
                        if ((picInfo.picWidth == 0) || (picInfo.picHeight == 0)) {
                            throw new ApiException(20004, "picWidth or picHeight can't be 0", -1);
                        }
                        picInfoList.add(picInfo);
                        continue;
                    }
                } else {
                    Size size = VideoUtils.getVideoSize(picUrl);
                    int picWidth = CameraActivity.previewWidth;
                    int picHeight = CameraActivity.previewHeight;
                    if (size != null) {
                        picWidth = size.w;
                        picHeight = size.h;
                    }
                    if (picWidth == 0 || picHeight == 0) {
                        throw new ApiException(20004, "No video size info.", -1);
                    }
                    PicInfo picInfo = new PicInfo(picUrl, picWidth, picHeight);
                    picInfoList.add(picInfo);
                    continue;
                }
            }
        }
        return picInfoList;
    }
}
