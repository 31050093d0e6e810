/*
 * Records audio in one of two language modes, merges repeated recording sessions into a single
 * mp3, lets the user attach a cover image from the gallery or camera through a crop screen, and
 * starts the uploads for a record entry. The record button alternates between startRecording and
 * stopRecording, and each stop calls mergeRecordings. That call appends the new segment to the
 * previous merged file, deletes the inputs and leaves the result in recordedFile and mergedPath. A
 * cover goes through pickImage or capturePhoto, then onActivityResult and openCropper, and the
 * cropper's result sets imagePath. The upload button validates recordedFile, imagePath,
 * recordEntry and recordDuration, may ask to confirm a replacement, and then submitRecord chooses
 * which upload to start. submitToServer and saveRecord turn an upload result string into the save
 * request; recordDuration, playPosition and uploadMode are static, so their values are shared by
 * every instance.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.request.FileUploadTask;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.FMRecordEntry;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the completion and error listener for player and the click listener for
 * the record, delete and upload buttons. The play button, cover layout, language buttons and title
 * bar use separate listener classes.
 */
public class ElectorRecord extends BaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaRecorder.OnInfoListener, View.OnClickListener {


    /**
     * Set by capturePhoto, which inserts an empty MediaStore row for the camera to write into. The
     * 0x15 branch of onActivityResult queries it, so it must survive until that result arrives.
     */
    private Uri imageUri;


    /**
     * Segment file of the current recording session; deleteTempFiles removes it separately only
     * when called with true.
     */
    File tempRecordFile;


    /**
     * Static, so it keeps its last value across instances; submitRecord sets it to 1, 2 or 3 right
     * after starting an upload.
     */
    private static int uploadMode = 0;


    /**
     * Existing record taken from the intent. Null means a new record, which changes the upload
     * checks in onClick, whether a replacement is confirmed and whether submitToServer updates or
     * creates.
     */
    FMRecordEntry recordEntry;
    com.czt.mp3recorder.Mp3Recorder mp3Recorder;
    /**
     * Absolute paths of raw segments. startRecording clears it and adds one path, mergeRecordings
     * prepends mergedPath to this same list, and deleteTempFiles deletes every path in it.
     */
    ArrayList recordedPaths;
    File recordDir;
    /**
     * Created in onCreate without a source, set to null by releasePlayer, and recreated by
     * playFile when it is null.
     */
    MediaPlayer player;
    /**
     * True while not recording; onClick flips it on each record press, and onCompletion uses it to
     * choose the play button background.
     */
    boolean isIdle = true;


    private Runnable timerRunnable;
    Handler mainHandler = new Handler();


    Runnable playProgressRunnable;
    Handler playHandler = new Handler();


    private RelativeLayout coverContainer;
    private ImageView coverImage;

    /**
     * Decoded cropped cover; onDestroy recycles it.
     */
    private Bitmap coverBitmap = null;

    private RoundedCornersImage userAvatar;
    private TextView userNameText;

    File recordedFile;
    /**
     * Last merged output. Each later merge takes it as the first input, so repeated record
     * sessions accumulate into one growing file.
     */
    String mergedPath;
    TextView timerText;
    LinearLayout recordingLayout;
    private TitleActionBar titleBar;
    private TextView statusText;
    ImageView recordIcon;
    int languageType;
    Button mandarinButton, shanghaineseButton, recordButton, playButton;
    boolean isPlaying = false;
    private Button deleteButton, submitButton;

    private ImageView placeholderImage;

    /**
     * Static; reset to 0 whenever playFile prepares a new data source.
     */
    static int playPosition;
    /**
     * Stays true until playFile first prepares the player built in onCreate. After that a non-null
     * player is only started again and is not given a new source.
     */
    private boolean firstPlay = true;

    private ArrayList localFileNames;

    private final String audioExtension = ".mp3";

    String recordData;

    private String uniqueId;

    FileUploadTask uploadRequest = null;
    String coverUrl = "";

    String bookId;

    TextView mandarinLabel;

    /**
     * Static, and the shown code only resets it to 0 in onDestroy. The upload check rejects a
     * recorded file while this value is below 60 * 1000.
     */
    static int recordDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elector_record);
        uniqueId = TimeFormatter.currentTimestamp();
        recordedPaths = new ArrayList();
        // The firstPlay branch of playFile gives this player its data source and listeners.
        player = new MediaPlayer();
        initViews();
        bindListeners();
        Intent intent = getIntent();
        // 语言类型：20011 普通话，20012 上海话
        languageType = intent.getIntExtra("com.torlaren.jia.electorrecord.language_type_key", 20011);
        recordEntry = (FMRecordEntry) getIntent().getSerializableExtra("com.torlaren.jia.electorrecord.fmrecord_key");
        // An extra of -1 asks for a choice. An entry that has Mandarin but no Shanghainese gets
        // 20012; every other case, including a null entry, gets 20011.
        if (this.languageType == -1) {
            if (recordEntry != null && !TextUtils.isEmpty(recordEntry.mandarin) && TextUtils.isEmpty(recordEntry.shanghainese)) {
                this.languageType = 20012;
            } else {
                this.languageType = 20011;
            }
        }
        bookId = intent.getStringExtra("bookId");
        // Runs only after languageType has been resolved, because the button backgrounds depend on
        // its final value.
        updateLanguageButtons();
        // recordDir must exist before loadLocalFiles lists it and startRecording or
        // mergeRecordings create files in it.
        String recordPath = Environment.getExternalStorageDirectory().getPath() + "/HZT_RECORD";
        recordDir = new File(recordPath);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        loadLocalFiles();
        showUserInfo();
    }

    private void loadLocalFiles() {
        localFileNames = new ArrayList();
        if (!StorageDirs.isMounted()) {
            toast.show(R.string.storage_not_mounted_error,
                    Toast.LENGTH_LONG);
        } else {
            File[] files = recordDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // The extension is taken from the first dot and lowercased. "clip.AMR" gives
                    // ".amr" and is kept, "a.b.amr" gives ".b.amr" and is skipped, and the .mp3
                    // files this screen writes are never listed.
                    if (files[i].getName().indexOf(".") >= 0 && files[i].getName().substring(files[i].getName().indexOf(".")).toLowerCase().equals(".amr")) {
                        localFileNames
                                .add(files[i].getName());
                    }
                }
            }
        }
    }

    private void initViews() {
        titleBar = (TitleActionBar) findViewById(R.id.record_titlebar);
        placeholderImage = (ImageView) findViewById(R.id.holder_cover);
        userAvatar = (RoundedCornersImage) findViewById(R.id.poster_icon);
        userNameText = (TextView) findViewById(R.id.poster_name);
        playButton = (Button) findViewById(R.id.play_btn);
        mandarinLabel = (TextView) findViewById(R.id.record_label);
        timerText = (TextView) findViewById(R.id.record_time);
        mandarinButton = (Button) findViewById(R.id.sel_mandarin);
        shanghaineseButton = (Button) findViewById(R.id.sel_shanghainese_btn);
        recordButton = (Button) findViewById(R.id.record_btn);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        submitButton = (Button) findViewById(R.id.upload_btn);
        recordIcon = (ImageView) findViewById(R.id.record_icon);
        statusText = (TextView) findViewById(R.id.record_status);
        recordingLayout = (LinearLayout) findViewById(R.id.record_indicator);
        coverContainer = (RelativeLayout) findViewById(R.id.cover_layout);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        titleBar.configure(3, getResources()
                .getString(R.string.elector_record_title_str), 0, getString(R.string.common_back), "");
        titleBar.applyThemeColors();
        // Record, delete and upload clicks reach onClick below, while the cover layout and the
        // play button get their own listener objects.
        titleBar.setTitleActionBarListener(new ElectorRecordBackListener(this));
        coverContainer.setOnClickListener(new ShowOptionsClickListener(this));
        recordButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        playButton.setOnClickListener(new PlayToggleListener(this));
    }

    private void showUserInfo() {
        // The entry's cover, avatar and name are shown only when the entry has a non-empty cover.
        // Otherwise the local profile is shown, even when an entry was passed.
        if (recordEntry != null && !TextUtils.isEmpty(recordEntry.cover)) {
            ImageLoader.display(DownloadedImageCache.getImageDirName(), recordEntry.cover, ImageSize.ORIGINAL,
                    coverImage, this, R.drawable.elector_record_cover);
            // userGender is parsed from a string to an int here and then mapped by getGenderIcon.
            ImageLoader.display(DownloadedImageCache.getImageDirName(), recordEntry.userIcon, ImageSize.ORIGINAL,
                    userAvatar, this, getGenderIcon(Integer.parseInt(recordEntry.userGender)));
            userNameText.setText(recordEntry.userName);
        } else {
            Profile profile = ProfileDao.getProfile();
            ImageLoader.display(DownloadedImageCache.getImageDirName(), profile.icon, ImageSize.ORIGINAL,
                    userAvatar, this, getGenderIcon(profile.gender));
            userNameText.setText(profile.name);
        }
    }

    /**
     * Gender 1 and 2 select the two female drawables. Every other value, including 0 or a negative
     * number, keeps the male default.
     */
    public static int getGenderIcon(int gender) {
        int res = R.drawable.profile_choice_msg_male;
        switch (gender) {
            case 1:
                res = R.drawable.profile_choice_female1_selector;
                break;
            case 2:
                res = R.drawable.profile_choice_female;
                break;
        }

        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens a chooser over gallery images; the result comes back with request code 0x14 and is
     * handled in onActivityResult.
     */
    final void pickImage() {
        Intent newintent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        newintent.setType("image/*");
        startActivityForResult(Intent.createChooser(newintent, null), 0x14);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null unless a path is resolved below; openCropper does nothing for a null path, so
        // the pick is then dropped without a message.
        String imgPath = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x14:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        // uri.getPath() is only the fallback when the query returns no cursor; a
                        // cursor replaces it with the DATA column of its first row.
                        imgPath = uri.getPath();
                        Cursor cursor = managedQuery(uri,
                                new String[] {MediaStore.Images.Media.DATA},
                                null, null, null);
                        if (cursor != null) {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            imgPath = cursor.getString(column_index);
                        }
                        openCropper(requestCode, imgPath);
                    } else {
                        Toast.makeText(this, R.string.and_no_pick_image, Toast.LENGTH_LONG).show();
                    }

                    break;
                case 0x15:
                    if (resultCode == RESULT_OK) {
                        String[] cols = new String[] {MediaStore.Images.Media.DATA};
                        // Queries the row that capturePhoto inserted into MediaStore and handed to
                        // the camera.
                        Cursor cursor = managedQuery(imageUri, cols, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndexOrThrow(cols[0]);
                            cursor.moveToFirst();
                            imgPath = cursor.getString(columnIndex);
                            // The cursor is closed here only below ICE_CREAM_SANDWICH. On newer
                            // levels it stays open and is left to the activity, which manages
                            // cursors returned by managedQuery.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                cursor.close();
                            }
                        }
                        openCropper(requestCode, imgPath);
                    }
                    break;
                case 24:
                    // Request 24 is the cropper's result. Its extra holds the cropped file path,
                    // which becomes imagePath and is used by the upload checks and submitRecord.
                    imagePath = data.getStringExtra("com.torlaren.minhang.jia.String");
                    if (data != null) {
                        try {
                            coverBitmap = BitmapFactory.decodeFile(imagePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed decode leaves coverBitmap null and shows the placeholder, but
                        // imagePath stays set, so the upload still counts a cover as present.
                        if (coverBitmap != null) {
                            coverImage.setVisibility(View.VISIBLE);
                            coverImage.setImageBitmap(coverBitmap);
                        } else {
                            placeholderImage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    private void openCropper(int requestCode, String imgPath) {
        if (imgPath != null) {
            // The original request code travels as image_source, and the cropper's result returns
            // as request 24.
            Intent i = new Intent(this, CropImageActivity.class);
            i.putExtra("image_path", imgPath);
            i.putExtra("image_source", requestCode);
            i.putExtra("crop_type", 2);
            startActivityForResult(i, 24);
        }
    }

    private void startRecording() {
        if (!StorageDirs.isMounted()) {
            toast.show(R.string.storage_not_mounted_error,
                    Toast.LENGTH_LONG);
        } else {
            // Clearing the list means each session adds only its own segment to the next merge,
            // with earlier audio coming in through mergedPath.
            recordedPaths.clear();
            tempRecordFile = new File(recordDir, TimeFormatter.currentTimestamp() + ".mp3");
            mp3Recorder = new com.czt.mp3recorder.Mp3Recorder(tempRecordFile);
            try {
                // The recorder writes straight into tempRecordFile until stopRecording stops it.
                mp3Recorder.start();
                // The path is listed only after start() returns without throwing.
                recordedPaths.add(tempRecordFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An IllegalStateException from stop() is shown to the user as a toast rather than thrown.
     */
    final void stopRecording() {
        // 防止null报错
        if (mp3Recorder != null) {
            try {
                mp3Recorder.stop();
            } catch (IllegalStateException e) {
                toast.show(R.string.recorder_hasnot_start, Toast.LENGTH_LONG);
                e.printStackTrace();
            }
        }
    }

    public void mergeRecordings(List fileNames, boolean deleteRecord) {
        // The previous merged file goes first and is copied whole. Each later input is copied
        // starting from byte offset 4 of what is read.
        if (!TextUtils.isEmpty(mergedPath)) {
            fileNames.add(0, mergedPath);
        }
        // Every merge writes a new timestamp-named file instead of appending to the old one.
        File newfile = new File(recordDir, TimeFormatter.currentTimestamp() + ".mp3");
        if (!newfile.exists()) {
            try {
                newfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream newOutputStream = null;
        try {
            newOutputStream = new FileOutputStream(newfile);
        } catch (IOException e) {
            e.printStackTrace();
            // If the output cannot be opened, the method returns before recordedFile changes or
            // anything is deleted, so the segments stay on disk.
            return;
        }
        for (int i = 0; i < fileNames.size(); i++) {
            File file = new File((String) fileNames.get(i));
            try {
                FileInputStream fi = new FileInputStream(file);
                // The buffer is sized from available(), so a local file is normally read in one
                // call. A merged file of 10,000 bytes plus a 3,000-byte segment gives 10,000 +
                // 2,996 = 12,996 bytes.
                byte[] b = new byte[fi.available()];
                int len = b.length;
                if (i == 0) {
                    while (fi.read(b) > 0) {
                        newOutputStream.write(b);
                    }
                } else {
                    // 后续文件跳过前4个字节后追加
                    while (fi.read(b) > 0) {
                        newOutputStream.write(b, 4, len - 4);
                    }
                }
                newOutputStream.flush();
                fi.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            newOutputStream.flush();
            newOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordedFile = newfile;
        mergedPath = recordedFile.getAbsolutePath();
        Log.e("ElectorRecord", "file:" + recordedFile);
        // In both shown callers fileNames is recordedPaths, so this deletes the old merged file
        // prepended above and the new segment. Only the new merged file is left.
        deleteTempFiles(deleteRecord);
    }

    /**
     * The merged output is not in recordedPaths when this runs, so it is never deleted here.
     * tempRecordFile is also deleted only when deleteRecord is true.
     */
    void deleteTempFiles(boolean deleteRecord) {
        for (int i = 0; i < recordedPaths.size(); i++) {
            File file = new File((String) recordedPaths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        if (tempRecordFile != null && deleteRecord)
            tempRecordFile.delete();
    }

    /**
     * 释放播放器资源
     */
    private void releasePlayer() {
        // Progress callbacks are cancelled only when a player exists; setting player to null makes
        // the next playFile build a fresh one.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            if (playProgressRunnable != null) {
                playHandler.removeCallbacks(playProgressRunnable);
                playProgressRunnable = null;
            }
        }
    }

    /**
     * 释放录音资源
     */
    private void releaseRecorder() {
        // Stops and drops the recorder and cancels the timer and progress callbacks, so none fire
        // after destroy.
        if (mp3Recorder != null) {
            if (mp3Recorder.isRecording()) {
                mp3Recorder.stop();
            }
            mp3Recorder = null;
            if (timerRunnable != null) {
                mainHandler.removeCallbacks(timerRunnable);
                timerRunnable = null;
            }
            if (playProgressRunnable != null) {
                playHandler.removeCallbacks(playProgressRunnable);
                playProgressRunnable = null;
            }
        }
    }

    /**
     * 播放文件
     */
    void playFile(File file) {
        if (file != null) {
            Uri playerUri = Uri.fromFile(file);
            if (player != null) {
                // There are three paths. The first call on the onCreate player sets its source,
                // prepares it and starts from 0. Later calls with that player only start it again,
                // and after onCompletion has released it the else branch builds a new player.
                if (firstPlay) {
                    player.setOnErrorListener(this);
                    player.setOnCompletionListener(this);
                    try {
                        player.setDataSource(playerUri.getPath());
                        player.prepare();
                        Log.e("ElectorRecord", playerUri.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    playPosition = 0;
                    startProgressUpdates();
                    player.start();
                    firstPlay = false;
                } else {
                    startProgressUpdates();
                    player.start();
                }
            } else {
                // This path is used after releasePlayer. Listeners are attached again because the
                // new player has none, and start runs only if prepare succeeded.
                player = new MediaPlayer();
                player.setOnErrorListener(this);
                player.setOnCompletionListener(this);
                try {
                    player.setDataSource(playerUri.getPath());
                    player.prepare();
                    playPosition = 0;
                    startProgressUpdates();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }
        // recordDuration is static, so it is reset here to keep the next instance from starting
        // with this one's duration.
        recordDuration = 0;
        releasePlayer();
        releaseRecorder();
        // Passing true also deletes the current segment file. The merged file is not in
        // recordedPaths and stays in recordDir.
        deleteTempFiles(true);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // isIdle true shows the play style, otherwise the stop-play style; the player is then
        // released, so the next play creates a new one.
        if (isIdle) {
            playButton.setBackgroundResource(R.drawable.pubilc_record_btn_playplay_style);
        } else {
            playButton.setBackgroundResource(R.drawable.pubilc_record_btn_stopplay_style);
        }
        releasePlayer();
        recordButton.setEnabled(true);
        isPlaying = false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        if (mediaRecorder != null && (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)) {
            if (mp3Recorder != null) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_btn:
                LogUtils.e("record satrt0.............0");
                if (isIdle) {
                    // Playback is stopped before recording starts, and the play button stays
                    // disabled until the recording is stopped.
                    if (player != null) {
                        player.stop();
                    }
                    LogUtils.e("record satrt1.............1");
                    startRecording();
                    LogUtils.e("record satrt.............2");
                    recordButton.setBackgroundResource(R.drawable.public_record_btn_stop_style);
                    playButton.setEnabled(false);
                    isIdle = false;
                    timerText.setVisibility(View.GONE);
                    recordingLayout.setVisibility(View.VISIBLE);
                    playButton.setBackgroundResource(R.drawable.pubilc_record_btn_stopplay_style);
                    // startTimer runs its first tick at once on this thread, so the timer display
                    // updates before the blink starts.
                    startTimer();
                    LogUtils.e("record satrt.............3");
                    startBlink(recordIcon);
                    LogUtils.e("record satrt.............4");
                } else {
                    // Stopping must come before merging, so that the recorder has finished writing
                    // the segment the merge reads.
                    stopRecording();
                    mergeRecordings(recordedPaths, false);
                    recordButton.setBackgroundResource(R.drawable.public_record_btn_style);
                    playButton.setBackgroundResource(R.drawable.pubilc_record_btn_playplay_style);
                    stopTimer();
                    isIdle = true;
                    playButton.setEnabled(true);
                    stopBlink(recordIcon);
                    timerText.setVisibility(View.VISIBLE);
                    timerText.setText("00:00");
                    timerText.setTextColor(getResources().getColor(R.color.black));
                    recordingLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.delete_btn:
                // Deletion happens only after a confirmation; TimerResetCallback handles the yes
                // button.
                ViewUtils.showDialogWithButtonRes(this, getString(R.string.FTA_dialog_title),
                        getResources().getString(R.string.FTA_elector_record_dialog_msg)
                        , R.string.common_yes, R.string.common_cancel, new TimerResetCallback(this));
                break;
            case R.id.upload_btn:
                // When isRecording() returns true, the same stop-and-merge steps as the record button run
                // first, so the segment in progress is part of recordedFile before validation.
                if (mp3Recorder != null) {
                    if (mp3Recorder.isRecording()) {
                        stopRecording();
                        mergeRecordings(recordedPaths, false);
                        recordButton.setBackgroundResource(R.drawable.public_record_btn_style);
                        stopTimer();
                        isIdle = true;
                        playButton.setEnabled(true);
                        stopBlink(recordIcon);
                        timerText.setVisibility(View.VISIBLE);
                        timerText.setText("00:00");
                        timerText.setTextColor(getResources().getColor(R.color.black));
                        recordingLayout.setVisibility(View.GONE);
                    }
                }
                String msg = null;
                boolean showAlert = false;
                // The checks run in order. A new record with a 90-second file and no cover fails
                // the first two checks and hits the third, giving the empty-cover message; any
                // recorded file under 60 * 1000 is rejected first, whatever the cover.
                if (recordedFile != null && !TextUtils.isEmpty(recordedFile.getAbsolutePath()) && recordDuration < 60 * 1000) {
                    showAlert = true;
                    msg = getString(R.string.FTA_elector_record_timer_miss_msg);
                } else if (recordEntry == null && recordedFile == null && TextUtils.isEmpty(imagePath)) {
                    showAlert = true;
                    msg = getString(R.string.FTA_elector_record_file_cover_required);
                } else if (recordEntry == null && TextUtils.isEmpty(imagePath)) {
                    showAlert = true;
                    msg = getString(R.string.FTA_elector_record_empty_cover_msg);
                } else if (recordEntry == null && recordedFile == null && !TextUtils.isEmpty(imagePath)) {
                    showAlert = true;
                    msg = getString(R.string.FTA_elector_record_file_cover_required);
                }
                if (showAlert) {
                    ViewUtils.showDialogWithCode(this, getString(R.string.FTA_dialog_title)
                            , msg, R.string.common_yes,
                            new DialogNoopCallback(this));
                    return;
                }
                // This if has no braces, so its body is the inner if-else only. A confirmation is
                // asked only when the entry already has a recording and the existing language
                // matches; an entry with only Shanghainese recorded in 20011 goes straight to
                // submitRecord.
                if (getRecordState(recordEntry) == 0 && recordedFile != null && !TextUtils.isEmpty(recordedFile.getAbsolutePath()))
                    if (hasShanghainese(recordEntry) && languageType == 20012) {
                        String titleStr = getString(R.string.FTA_elector_record_confirm_replace);
                        ViewUtils.showDialogWithButtonRes(this, getString(R.string.FTA_dialog_title),
                                titleStr, R.string.common_yes, R.string.common_cancel, new ConfirmRetryCallback(this));
                        return;
                    } else if (hasMandarin(recordEntry) && languageType == 20011) {
                        String titleStr = getString(R.string.FTA_elector_record_confirm_replace_mandarin);
                        ViewUtils.showDialogWithButtonRes(this, getString(R.string.FTA_dialog_title),
                                titleStr, R.string.common_yes, R.string.common_cancel, new ConfirmCallback(this));
                        return;
                    }
                submitRecord();
                break;
        }
    }

    final void submitRecord() {
        // When both a file and a cover exist, only the image upload is started here with isExport
        // true. uploadMode then tells the two image-upload cases apart.
        if (recordedFile != null && !TextUtils.isEmpty(recordedFile.getAbsolutePath()) && !TextUtils.isEmpty(imagePath)) {
            showLoading(getString(R.string.elector_record_search));
            uploadRecord(true, imagePath);
            uploadMode = 1;
        } else if ((!TextUtils.isEmpty(imagePath) && recordedFile == null)) {
            showLoading(getString(R.string.elector_record_search));
            uploadRecord(false, imagePath);
            uploadMode = 2;
        } else if (recordedFile != null && !TextUtils.isEmpty(recordedFile.getAbsolutePath()) && TextUtils.isEmpty(imagePath)) {
            showLoading(getString(R.string.elector_record_search));
            // This is the only branch that uploads the audio directly, and it applies when there
            // is no cover.
            uploadRecordFile(false, recordedFile.getAbsolutePath());
            uploadMode = 3;
        } else {
            // Reached when neither a cover nor a recorded file is present; CancelDialogCallback
            // handles the dialog buttons.
            ViewUtils.showDialogWithButtonRes(this, getString(R.string.FTA_dialog_title),
                    getResources().getString(R.string.FTA_elector_record_file_cover_required),
                    R.string.common_yes, R.string.common_cancel, new CancelDialogCallback(this));
        }
    }

    private void startTimer() {
        // run() is called directly, so the first tick happens synchronously on the calling thread;
        // stopTimer later removes pending posts of this runnable from mainHandler.
        timerRunnable = new TimerTickRunnable(this);
        timerRunnable.run();
    }

    /**
     * 更新进度条
     */
    private void startProgressUpdates() {
        // Posted to playHandler with a 1 ms delay; releasePlayer and releaseRecorder remove it.
        playProgressRunnable =
                new ElectorRecordTimerTask(this);
        playHandler.postDelayed(playProgressRunnable, 1);
    }

    public void stopTimer() {
        if (mainHandler != null && timerRunnable != null) {
            mainHandler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
    }

    private void startBlink(View view) {
        if (view != null) {
            recordIcon.setBackgroundResource(R.drawable.public_record_style);
            statusText.setTextColor(getResources().getColor(R.color.tabhost_text_selected));
            // Fades from opaque to invisible in 200 ms and back in reverse forever, a 400 ms
            // cycle, until stopBlink clears it.
            final Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(animation);
        }

    }

    void stopBlink(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * 上传图片
     */
    private void uploadRecord(boolean isExport, String path) {
        // On failure the loading view is hidden and a toast is shown; uploadRecordFile below only
        // prints the stack trace.
        try {
            uploadRequest = new FileUploadTask(105, path, -1, -1, null, (long) 500 * 1024,
                    90002);
            // UrlLoadCallback receives isExport, which is true only when submitRecord saw both a
            // cover and a recorded file.
            trackThread(TaskUtils.start(uploadRequest, new UrlLoadCallback(this, isExport)));
        } catch (Exception e) { // FileUploadTask throws FileNotFoundException undeclared
            hideLoading();
            Toast.makeText(this, getString(R.string.upload_fail_no_exit), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 上传录音
     */
    void uploadRecordFile(boolean isExport, String path) {
        try {
            uploadRequest =
                    new FileUploadTask(97, path,
                            -1, -1, null, (long) 1024 * 1024 * 1024, 90003);
            trackThread(TaskUtils.start(uploadRequest, new RecordDataCallback(this, isExport)));
        } catch (Exception e) { // FileUploadTask throws FileNotFoundException undeclared
            e.printStackTrace();
        }
    }

    private boolean hasMandarin(FMRecordEntry entry) {
        return !(entry == null || TextUtils.isEmpty(entry.mandarin));
    }

    private boolean hasShanghainese(FMRecordEntry entry) {
        return !(entry == null || TextUtils.isEmpty(entry.shanghainese));
    }

    // 0：已有录音；1：无录音也无封面；2：无录音但有封面
    private int getRecordState(FMRecordEntry entry) {
        // Returns 0 when either language has a recording, otherwise 1 without a cover and 2 with
        // one. A null entry gives 1, so the replacement confirmation in onClick never appears for
        // new records.
        return (entry == null || TextUtils.isEmpty(entry.shanghainese)) && (entry == null || TextUtils.isEmpty(entry.mandarin)) ?
                (entry == null || TextUtils.isEmpty(entry.cover)) ? 1 : 2 : 0;
    }

    private String imagePath;

    // 20001：替换已有记录；20000：新建记录
    void submitToServer(String result) {

        // The result goes into the slot of the current language. An entry that has only
        // Shanghainese, recorded in 20011, has state 0 and is updated with code 20001 and its id
        // instead of being created again.
        if (languageType == 20011) {
            if (hasMandarin(recordEntry)) {
                saveRecord(20001, recordEntry.id, bookId, result, "", coverUrl);
            } else if (getRecordState(recordEntry) == 0) {
                saveRecord(20001, recordEntry.id, bookId, result, "", coverUrl);
            } else {
                saveRecord(20000, "", bookId, result, "", coverUrl);
            }
        } else {
            if (hasShanghainese(recordEntry)) {
                saveRecord(20001, recordEntry.id, bookId, "", result, coverUrl);
            } else if (getRecordState(recordEntry) == 0) {
                saveRecord(20001, recordEntry.id, bookId, "", result, coverUrl);
            } else {
                saveRecord(20000, "", bookId, "", result, coverUrl);
            }
        }
    }

    /**
     * 上传录音信息到服务器
     */
    final void saveRecord(int actionCode, String catId, String articleId, String mandarin, String shanghainese, String coverUrl) {
        // The author fields come from the user of the current account, not from recordEntry.
        User user = UserRepository.getUser(AccountDao.getCurrentAccount().userid);
        final FMRecordEntry entry = new FMRecordEntry();
        entry.userId = user.id;
        entry.userName = user.name;
        entry.userIcon = user.url;
        entry.updateAt = System.currentTimeMillis();
        entry.createAt = System.currentTimeMillis();
        entry.cover = coverUrl;
        // Each non-empty JSON result is reduced to "url,len,md5". For example
        // {"url":"u","len":"5","md5":"m"} gives "u,5,m", and a missing key leaves an empty part,
        // as in "u,,m".
        StringBuffer fileInfoBuf = new StringBuffer();
        if (!TextUtils.isEmpty(mandarin.toString())) {
            JSONObject fileInfo = null;
            try {
                fileInfo = new JSONObject(mandarin.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fileInfoBuf.append(fileInfo.optString("url", "") + ",");
            fileInfoBuf.append(fileInfo.optString("len", "") + ",");
            fileInfoBuf.append(fileInfo.optString("md5", ""));
        }

        StringBuffer shanghaineseInfoBuf = new StringBuffer();
        if (!TextUtils.isEmpty(shanghainese.toString())) {
            JSONObject shanghaineseFileInfo = null;
            try {
                shanghaineseFileInfo = new JSONObject(
                        shanghainese.toString());
                shanghaineseInfoBuf.append(shanghaineseFileInfo.optString("url", "") + ",");
                shanghaineseInfoBuf.append(shanghaineseFileInfo.optString("len", "") + ",");
                shanghaineseInfoBuf.append(shanghaineseFileInfo.optString("md5", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The local entry keeps the comma-joined strings, while the request below is built from
        // the raw JSON strings together with languageType.
        entry.mandarin = fileInfoBuf.toString();
        entry.shanghainese = shanghaineseInfoBuf.toString();
        trackThread(TaskUtils.start(BookApiRequest.buildPostItem(actionCode, catId, articleId, mandarin, shanghainese, coverUrl, languageType), new
                FmRecordSaveCallback(this, entry)));
    }

    private int bindListeners() {
        mandarinButton.setOnClickListener(new SelectFirstModeListener(this));
        shanghaineseButton.setOnClickListener(new SelectSecondModeListener(this));
        // Called before languageType is read from the intent, so the returned value is the field's
        // default and onCreate ignores it.
        return languageType;
    }

    private void updateLanguageButtons() {
        // Only 20011 and 20012 change the backgrounds; any other value leaves both buttons as they
        // are.
        if (languageType == 20011) {
            shanghaineseButton.setBackgroundResource(R.drawable.selection_guangfu_pressed);
            mandarinButton.setBackgroundResource(R.drawable.selection_pumutong_normal);
        } else if (languageType == 20012) {
            mandarinButton.setBackgroundResource(R.drawable.selection_pumutong_pressed);
            shanghaineseButton.setBackgroundResource(R.drawable.selection_guangfu_normal);
        }
    }

    void requestPermissions(String[] values) {
        // Shows the given strings as a list dialog, and ChoiceDialogListener receives the same
        // array to map the chosen item.
        DialogHelper.showItemDialog(this, null, values, null, new ChoiceDialogListener(this, values));
    }

    final void capturePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // Inserting empty ContentValues creates a MediaStore row for the camera to fill;
                // the uri is kept in imageUri for the 0x15 branch.
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 0x15);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.elector_capture_hint), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.elector_no_sdcard), Toast.LENGTH_LONG).show();
        }
    }

}
