/*
 * Runs one chat conversation screen. The chat id, single-chat flag and single user id come from
 * the launching intent, and the chat and user are loaded from the local DAOs. It wires a
 * pull-to-refresh message list, text and emoji input, a voice recorder with preview playback, and
 * image and video pickers. Sending, history fetches, deletes and downloads run as TaskUtils
 * background tasks, and their helper callbacks update the adapter and the loading UI. onResume
 * reloads the chat, title and name-visibility preference and posts the refresh runnable. onPause
 * removes it and stops playback, onDestroy releases the recorder and player, and other screens
 * report back through onActivityResult by request code.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.CustomEntryPanel;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.expression.ExpressionListener;
import com.torlaren.minhang.Tool.expression.ExpressionPanel;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.Tool.emoji.EmojiTextWatcher;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.adapter.ChatEntryAdapter;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.widget.AudioPlayerView;
import com.torlaren.minhang.codes.ui.widget.DurationViewUpdater;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is itself the listener for preview-player completion and errors, recorder limits,
 * title-bar button presses and emoji selection, so each of those callbacks lands in a method
 * below.
 */
public class ChatEntryActivity extends BaseActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaRecorder.OnInfoListener, AlignChangeListener, ExpressionListener {
    static final String TAG = ChatEntryActivity.class.getSimpleName();
    /**
     * Passed to InputLengthCallback for typed text. onExpressionSelected checks the same limit of
     * 500 as a literal.
     */
    private final int maxInputLength = 500;
    /**
     * voiceState starts at stateRecording (1). It becomes statePlaying when the recorded preview
     * starts and returns to stateRecording when a recording is too short.
     */
    public final int stateRecording = 1;
    public final int statePlaying = 2;
    public final int stateSending = 3;
    private AudioCache audioCache = AudioCache.getInstance();
    private final int typeImage = 1;
    private final int typeVideo = 2;
    /**
     * recordPath is set by startRecording and read by playRecordedVoice. imagePath and videoPath
     * are filled in onActivityResult just before sendMessage(3) or sendMessage(4).
     */
    String recordPath, imagePath, videoPath;
    ChatEntryAdapter adapter;
    Chat chat;
    TitleActionBar titleActionBar;
    PullToRefreshListView listView;
    CustomEntryPanel entryPanel;
    EditText inputEdit;
    boolean sendPending;
    boolean singleChat;
    String chatId, singleUserId;
    private String nameVisibleValue;
    Object lock = new Object();
    Calendar historyCalendar;
    boolean hasDraft, initialized;
    /**
     * isVideo tells the shared picker request code 20 whether the result is a video or an image.
     * It is saved in the instance state because the picker may return to a recreated activity.
     */
    private boolean loadingFlag, pendingFlag, isVideo;
    /** True until the first history fetch completes. */
    boolean isFirstLoad = true;
    /** Set while the last history fetch has failed; the 15 s poll stops then. */
    private boolean failed;
    private PrefsHelper pf;
    MediaRecorder recorder;
    Button sendButton;
    MediaPlayer mediaPlayer;
    ImageView playImageView;
    TextView playHintText;
    TextView playDurationText;

    private View inputPanel;
    private Button cancelButton;
    private Button sendVoiceButton;
    private RelativeLayout playbackLayout;
    private RelativeLayout recordTimerLayout;
    RelativeLayout recordOverlay;
    private TextView recordTimeText;
    private RelativeLayout inputLayout;

    Handler handler = new Handler();
    /**
     * Read by updateInputMode: true shows the hold-to-record button, false shows the text field.
     */
    Boolean voiceMode = false;

    int voiceState = 1;

    Runnable recordTimer;
    Runnable playProgressRunnable;
    int recordSeconds;

    private User user;

    Button voiceButton;
    private Button recordButton;
    private ExpressionPanel expressionPanel;
    private Button emojiButton;
    private View touchArea;
    VideoCache videoCache = VideoCache.getInstance();
    Handler messageHandler = new ChatMessageHandler(this);
    private RefreshChatEntryRunnable refreshRunnable;
    private AudioPlayerView audioPlayer;

    private final int modeText = 1;
    private final int modeVoice = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentFailed comes from BaseActivity; when the layout could not be set, nothing else
        // here is initialised.
        setContentView(R.layout.chat_entry_activtiy);
        if (this.setContentFailed)
            return;

        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is no chat or user to show, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        singleChat = bundle
                .getBoolean("com.torlaren.minhang.chat_entry_activity.single_flag");
        chatId = bundle
                .getString("com.torlaren.minhang.chat_entry_activity.chat_id");
        singleUserId = bundle
                .getString("com.torlaren.minhang.chat_entry_activity.single_user_id");
        // chat stays null when only a single user id is given, and later code then falls back to
        // singleUserId and user.
        if (chatId != null)
            this.chat = ChatDao.getChatById(chatId);

        if (singleUserId != null)
            this.user = UserRepository.getUser(singleUserId);

        titleActionBar = (TitleActionBar) this
                .findViewById(R.id.activity_chat_entry_actionbar);
        titleActionBar.setTitleActionBarListener(this);
        int r = R.drawable.drawable_7f02042b;
        int midAction = 1;
        // A chat with the account's own default id gets a different title bar: midAction 3 and no
        // right drawable (r = 0).
        if (this.isSelfChat()) {
            midAction = 3;
            r = 0;
        }

        this.cameraTitle = this.getResources().getString(R.string.chat_list_title);

        titleActionBar.configure(midAction, this.getResources().getString(
                R.string.common_back), 0, cameraTitle, 0, null, r);

        listView = (PullToRefreshListView) this
                .findViewById(R.id.activity_chat_entry_list_view);
        listView.setPullLoadEnable(false);
        listView.setHeaderHints(
                this.getResources().getString(R.string.loading_label),
                this.getResources().getString(R.string.pull_down_load_more_label),
                this.getResources().getString(R.string.release_load_more_label));
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        touchArea = findViewById(R.id.activity_chat_entry_touch_area);
        touchArea.setOnTouchListener(new HideKeyboardTouchListener(this));
        audioPlayer = (AudioPlayerView) this.findViewById(R.id.activity_chat_entry_audio_player);

        initRecordViews();
        initInputViews();

        // The same prefix names the preferences file, and with "." plus the chat id appended it is
        // the per-chat key that holds "true" or "false".
        pf = new PrefsHelper(this, "com.torlaren.minhang.jia.namevisiable");
        if (chat != null) {
            syncNameVisibility();
        } else {
            this.nameVisibleValue = "false";
        }

        // Any stored value other than the string "true" turns sender names off in the adapter.
        adapter = new ChatEntryAdapter(this, this, this.nameVisibleValue
                .equals("true") ? true : false);
        listView.setAdapter(adapter);

        initialized = true;
    }

    /**
     * Reconciles the per-chat name-visibility preference with chat.showName (0 or 1). If the
     * preference is missing, it is seeded from showName. For example, showName 1 stores "true" and
     * showName 0 stores "false". A stored value that is neither "true" nor "false" is copied into
     * nameVisibleValue but changes nothing else.
     */
    private void syncNameVisibility() {
        int i;
        String currentNv = pf.getString(
                "com.torlaren.minhang.jia.namevisiable" + "."
                        + this.chatId, null);

        i = chat.showName;

        // A stored preference wins over chat.showName. When the two disagree, showName is
        // rewritten and saved, and a flag request is sent in the background. Failures are only
        // logged.
        if (currentNv != null) {
            this.nameVisibleValue = currentNv;
            if ("true".equals(currentNv)) {
                if (i == 0) {
                    try {
                        chat.showName = 1;
                        ChatDao.saveChat(chat);
                        TaskUtils.start(ChatRequest.ofFlag(true, chatId), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("false".equals(currentNv)) {
                if (i == 1) {
                    try {
                        chat.showName = 0;
                        ChatDao.saveChat(chat);
                        TaskUtils.start(ChatRequest.ofFlag(true, chatId), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Any showName other than 1 is stored as "false".
            if (i == 1) {
                pf.putString(
                        "com.torlaren.minhang.jia.namevisiable"
                                + "." + this.chatId, "true");
                this.nameVisibleValue = "true";
            } else {
                pf.putString(
                        "com.torlaren.minhang.jia.namevisiable"
                                + "." + this.chatId, "false");
                this.nameVisibleValue = "false";
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatId != null) {
            chat = ChatDao.getChatById(chatId);
            if (chat == null) {
                this.finish();
                return;
            }
            // The chat's own type overrides the single_flag extra read in onCreate.
            singleChat = chat.type == 0;
            if (chat.name != null && chat.name.length() > 0)
                cameraTitle = chat.name;
            else if (chat.type == 0 && chat.getOther() != null) {
                cameraTitle = chat.getOther().getFullName();
            } else {
                cameraTitle = chat.getChatDisplayName();
            }

            // A single chat opened by chat id learns its partner here, so isSelfChat and the
            // settings screen have a user id to use.
            if (singleChat && singleUserId == null) {
                user = chat.getOther();
                if (user != null)
                    singleUserId = user.id;
            }

            String nv = pf.getString(
                    "com.torlaren.minhang.jia.namevisiable" + "."
                            + this.chatId, null);
            // The preference may have been changed on the settings screen; the adapter is only
            // updated and redrawn when the value actually differs.
            if (nv != null && !nv.equals(nameVisibleValue)) {
                nameVisibleValue = nv;
                adapter.setShowSenderName(nameVisibleValue.equals("true") ? true
                        : false);
                adapter.notifyDataSetChanged();
            }
            if (nv != this.nameVisibleValue)
                nameVisibleValue = nv;
        } else {
            // With no chat id this path relies on user having been loaded in onCreate from
            // singleUserId.
            singleChat = true;
            cameraTitle = user.getFullName();
        }
        titleActionBar.setMiddleText(cameraTitle);

        // 输入法处于激活状态时收起表情和附加面板
        if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .isActive(inputEdit)) {
            expressionPanel.hide();
            entryPanel.hidePanel();
        }
        // 启动刷新聊天记录的任务
        startRefreshRunnable();
        // Clears push notifications for this chat while it is on screen.
        clearChatNotification();
    }

    @Override
    protected void onPause() {
        // 暂停语音播放
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pauseVoicePlayback();
        }

        // Removes the pending refresh runnable so the list is not refreshed while the screen is
        // hidden; onResume posts a new one.
        this.stopRefreshRunnable();

        audioPlayer.stop();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the preview player and the recorder, and with it the record timer, before the
        // activity goes away.
        stopPlayer();
        releaseRecorder();
        // 回收录音和播放器
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Enter inserts a line break into the input through insertLineBreak instead of going to
        // the default key handling.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            consumed = super.onKeyDown(keyCode, event);
        } else {
            this.insertLineBreak(inputEdit);
            consumed = true;
        }
        return consumed;
    }

    /**
     * True when the single partner's id equals AccountDao.defaultId, meaning a chat with oneself.
     */
    private boolean isSelfChat() {
        return singleUserId != null
                && singleUserId.equals(AccountDao.defaultId);
    }

    /**
     * 初始化输入框
     */
    private void initInputViews() {
        inputPanel = this.findViewById(R.id.layout_chat_entry_input_panel);
        voiceButton = (Button) this.findViewById(R.id.button_chat_voice_text);
        inputLayout = (RelativeLayout) this
                .findViewById(R.id.activity_chat_entry_layout_input);
        inputEdit = (EditText) this
                .findViewById(R.id.activity_chat_entry_edit_input);
        inputEdit.setOnClickListener(new InputClickListener(this));
        inputEdit.setOnTouchListener(new InputTouchListener(this));
        inputEdit.setOnFocusChangeListener(new InputFocusChangeListener(this));
        sendButton = (Button) this.findViewById(R.id.button_chat_entry_send);
        // The watcher gets the voice and send buttons as well as the field, plus a length callback
        // capped at maxInputLength.
        EmojiTextWatcher emojiWatcher = new EmojiTextWatcher(inputEdit,
                voiceButton, sendButton, new InputLengthCallback(this,
                maxInputLength));
        inputEdit.addTextChangedListener(emojiWatcher);
        this.recordButton = (Button) this.findViewById(R.id.button_chat_record);
        emojiButton = (Button) this.findViewById(R.id.button_chat_emoji);
        entryPanel = (CustomEntryPanel) this
                .findViewById(R.id.activity_chat_entry_custom_panel);
        entryPanel.setPannelClictListener(new ChatPanelCallback(this));
        RelativeLayout emojiPad = (RelativeLayout) findViewById(R.id.activity_chat_entry_expressionpanel_layout);
        expressionPanel = new ExpressionPanel(this, emojiPad, 2);
        emojiButton.setOnClickListener(new EmojiPanelClickListener(this));
        voiceButton.setOnClickListener(new ChatVoiceToggleClickListener(this));
        sendButton.setOnClickListener(new SendTextClickListener(this));
        recordButton.setOnClickListener(new RecordVoiceClickListener(this));
        // The voice toggle is offered only when AppInfo.isSupported() is true.
        this.voiceButton
                .setVisibility(AppInfo.isSupported() ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * 改变输入框模式
     */
    final void updateInputMode() {
        // Voice mode closes both panels, swaps the text field for the record button in its idle
        // look and hides the soft keyboard if it is up.
        if (voiceMode) {
            expressionPanel.hide();
            this.entryPanel.hidePanel();
            this.voiceButton
                    .setBackgroundResource(R.drawable.drawable_7f02092a);
            inputEdit.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setText(R.string.voice_record_record);
            recordButton.setTextColor(Color.parseColor("#cecece"));
            recordButton
                    .setBackgroundResource(R.drawable.drawable_7f020b4e);
            InputMethodManager imm = (InputMethodManager) inputEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) { // 若返回true，则表示输入法打开
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        } else {
            // startRecording disables the voice toggle while recording; switching back to text
            // mode enables it again.
            this.voiceButton.setEnabled(true);
            inputEdit.requestFocus();
            this.voiceButton
                    .setBackgroundResource(R.drawable.drawable_7f020967);
            inputEdit.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化录音界面
     */
    private void initRecordViews() {
        recordOverlay = (RelativeLayout) this
                .findViewById(R.id.activity_chat_entry_record_overlay);
        recordTimerLayout = (RelativeLayout) this
                .findViewById(R.id.activity_chat_record_timer_layout);
        recordTimeText = (TextView) this
                .findViewById(R.id.activity_chat_entry_timer);
        playbackLayout = (RelativeLayout) this
                .findViewById(R.id.activity_chat_entry_playpanel_layout);
        playImageView = (ImageView) this
                .findViewById(R.id.activity_chat_entry_voice_play);
        cancelButton = (Button) this.findViewById(R.id.activity_chat_entry_cancel_send);
        sendVoiceButton = (Button) this.findViewById(R.id.activity_chat_entry_voice_send);
        playHintText = (TextView) this.findViewById(R.id.activity_chat_entry_play_hint_text);
        playDurationText = (TextView) this.findViewById(R.id.activity_chat_entry_voice_length);
        recordOverlay.setVisibility(View.GONE);
        playImageView.setOnClickListener(new PlayVoiceClickListener(this));
        sendVoiceButton.setOnClickListener(new SendVoiceClickListener(this));
        cancelButton.setOnClickListener(new CancelVoiceClickListener(this));
    }

    /**
     * 更新录音时长
     */
    void updateRecordTime(int seconds) {
        // Formats recordSeconds with two digits below ten and a double-quote suffix: 7 gives
        // "07''" and 42 gives "42''".
        if (recordSeconds < 10)
            recordTimeText.setText("0" + recordSeconds + "''");
        else
            recordTimeText.setText(recordSeconds + "''");
    }

    /**
     * 开始录音
     */
    private void startRecordingUi() {
        recordButton.setFocusable(true);
        recordButton.setText(R.string.voice_record_release);
        recordButton
                .setBackgroundResource(R.drawable.drawable_7f020b4f);
        recordButton.setTextColor(Color.WHITE);
        {
            recordOverlay.setVisibility(View.VISIBLE);
            playbackLayout.setVisibility(View.GONE);
            recordTimerLayout.setVisibility(View.VISIBLE);
            // Each recording starts from zero. Any earlier timer is removed first so only one
            // RecordTimerRunnable is queued, and its first run comes one second later.
            recordSeconds = 0;
            updateRecordTime(recordSeconds);
            if (recordTimer != null) {
                handler.removeCallbacks(recordTimer);
                recordTimer = null;
            }
            if (recordTimer == null)
                recordTimer = new RecordTimerRunnable(this);
            handler.postDelayed(recordTimer, 1000);
        }
    }

    /**
     * 恢复录音按钮并隐藏录音界面
     */
    private void resetRecordUi() {
        recordButton.setText(R.string.voice_record_record);
        recordButton.setTextColor(Color.parseColor("#cecece"));
        recordButton
                .setBackgroundResource(R.drawable.drawable_7f020b4e);
        recordOverlay.setVisibility(View.GONE);
    }

    /**
     * 更新录音界面
     */
    private void showPlaybackUi() {
        // Restores the record button to idle. A recording under one second is dropped with a toast
        // and the overlay closes. Otherwise the overlay switches from the timer to the preview
        // panel with the length, for example 5 seconds shows "5''".
        recordButton.setText(R.string.voice_record_record);
        recordButton.setTextColor(Color.parseColor("#cecece"));
        recordButton
                .setBackgroundResource(R.drawable.drawable_7f020b4e);
        if (recordSeconds < 1) {
            voiceState = stateRecording;
            recordOverlay.setVisibility(View.GONE);
            toast.show(R.string.voice_record_too_short, Toast.LENGTH_LONG);
        } else {
            recordTimerLayout.setVisibility(View.GONE);
            playbackLayout.setVisibility(View.VISIBLE);
            playDurationText.setText(recordSeconds + "''");
            playHintText.setText(R.string.voice_play_preview);
            playImageView.setImageResource(R.drawable.drawable_7f020b44);
        }
    }

    /**
     * Any recording preview is stopped first. The item list comes from an array chosen by entry
     * type 1, 2, or 3 and 4; any other type gets no menu. For someone else's entry the first item
     * is removed, and if only one item would remain no menu appears. For example, three items
     * become two, but two items become none.
     */
    void showEntryMenu(final ChatEntry e, int pos) {
        stopPlayer();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        title.setLayoutParams(params);
        title.setBackgroundColor(Color.parseColor("#5b7fc9"));
        title.setTextColor(Color.parseColor("#e5e5e5"));
        title.setPadding(10, 25, 0, 25);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setText(getString(R.string.note_detail_choose_way));
        // equals is called on e.userId, so entries passed here need a non-null userId.
        final boolean currentUser = e.userId.equals(AccountDao
                .getCurrentUserId());
        CharSequence[] items;
        if (e.type == 1) {
            items = getResources().getTextArray(R.array.array_7f070004);
        } else if (e.type == 2) {
            items = getResources().getTextArray(R.array.array_7f070003);
        } else if (e.type == 3
                || e.type == 4) {
            items = getResources().getTextArray(R.array.array_7f070002);
        } else {
            return;
        }

        if (!currentUser) {
            List<CharSequence> filtered = new ArrayList<CharSequence>(
                    Arrays.asList(items));
            filtered.remove(0);
            if (filtered.size() == 1)
                return;
            items = new CharSequence[filtered.size()];
            for (int i = 0; i < filtered.size(); i++) {
                items[i] = filtered.get(i);
            }
        }

        builder.setCustomTitle(title);
        // The listener receives the entry itself and maps the tapped index to an action.
        builder.setItems(items, new ChatEntryMenuClickListener(this, e));
        AlertDialog menuPopup = builder.create();
        menuPopup.show();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    void handleEntryClick(final ChatEntry e) {
        // Type 1 copies the text content to the clipboard through the deprecated setText, with a
        // toast if that throws. Types 3 and 4 are saved through downloadMedia, and every other
        // type resets the list's voice animation.
        if (e.type == 1) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) HztApp.appContext
                        .getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager != null)
                    clipboardManager.setText(e.content);
            } catch (Exception ex) {
                toast.show(R.string.copy_to_clipboard_fail, Toast.LENGTH_SHORT);
            }
        } else if (e.type != 4 && e.type != 3)
            stopVoicePlayback();
        else
            downloadMedia(e.type, e.content);
    }

    /**
     * 删除消息
     */
    /** The menu's report item: the entry is reported to the user as noted. */
    final void reportChatEntry() {
        toast.show(getString(R.string.chat_report_sent), Toast.LENGTH_SHORT);
    }

    /**
     * A null entry is ignored. Otherwise the remark request with the chat id and entry id runs in
     * the background, DeleteEntryCallback handles the reply, and the loading indicator is shown
     * once the task has started.
     */
    void deleteEntry(final ChatEntry e) {
        if (e != null) {
            trackThread(TaskUtils.start(
                    ChatRequest.ofRemark(e.chatId, e.id),
                    new DeleteEntryCallback(this, e)));
            // 显示读条
            showLoading(getString(R.string.processing_delete));
        }
    }

    /**
     * 加载聊天信息
     */
    private void loadChatInfo() {
        // Used when no chat id exists yet, so a chat can be looked up for the single user.
        trackThread(TaskUtils.start(new LoadChatInfoTask(this), new EmptyCallback(this)));
    }

    /**
     * 拉取服务器聊天记录，用于刷新界面
     */
    final void fetchHistory() {
        // Without a chat id, a single user triggers loadChatInfo and nothing happens if neither id
        // is set. With a chat id, the loading flag is set before the fetch starts, and the
        // indicator is only shown once onCreate has finished.
        if (chatId == null) {
            if (singleUserId != null) {
                loadChatInfo();
            }
        } else {
            this.setLoadingFlag(true);
            trackThread(TaskUtils.start(new FetchHistoryTask(this), new FetchHistoryCallback(this)));
            if (initialized)
                showLoading(getString(R.string.processing_refresh));
        }
    }

    /**
     * 加载服务器聊天记录
     */
    void loadHistory(Calendar before) {
        // Pull-down loading asks for up to 30 entries before the given time. With no chat id the
        // header is stopped at once so it does not keep spinning.
        if (chatId == null) {
            stopListRefresh();
        } else {
            trackThread(TaskUtils.start(
                    ChatRequest.ofRange(chatId, 30, null, before, false),
                    new RefreshCallback(this)));
        }
    }

    /**
     * 拉取消息列表完成后，停止刷新
     */
    final void stopListRefresh() {
        // Called from callbacks and from loadHistory, so it guards against listView not yet being
        // assigned.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * 停止语音播放
     */
    final void stopVoicePlayback() {
        // Puts the adapter's voice state to 3 and redraws the rows so list entry animations stop.
        if (adapter != null) {
            // 将动画停止
            adapter.setVoicePlayState(3, 0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 暂停语音播放
     */
    private void pauseVoicePlayback() {
        // Relies on mediaPlayer being non-null; onPause checks that before calling.
        if (adapter != null) {
            mediaPlayer.pause();
            //将动画停止
            adapter.setVoicePlayState(2, 0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * List entries play through the AudioPlayerView, which is separate from the mediaPlayer used
     * for the recording preview. isSelf picks the drawable pair passed to DurationViewUpdater.
     */
    public void playAudio(String path, int duration, TextView timeText, ImageView voiceIcon, boolean isSelf) {
        audioPlayer.play(this, path);
        if (isSelf)
            audioPlayer.setPlayStateChangeListener(new DurationViewUpdater(timeText, voiceIcon, duration,
                    R.drawable.drawable_7f0200f7, R.drawable.drawable_7f0200f7));
        else
            audioPlayer.setPlayStateChangeListener(new DurationViewUpdater(timeText, voiceIcon, duration,
                    R.drawable.drawable_7f0200f6, R.drawable.drawable_7f0200f6));
    }

    /**
     * 开始录音
     */
    final void startRecording() {
        // Needs mounted storage. A stale temp file is deleted and the recorder is reused if one
        // already exists. MediaRecorder requires the order shown: source, output format, encoder,
        // output file, then prepare before start. The size limit is 2 * 1024 * 1024 = 2097152
        // bytes, and hitting either limit calls onInfo. Any failure shows a toast and resets the
        // record UI.
        if (!StorageDirs.isMounted()) {
            toast.show(R.string.voice_record_no_sd, Toast.LENGTH_LONG);
        } else {
            File audioFile = new File(AudioCache.getInstance().getTempFilePath(null));
            if (audioFile != null && audioFile.exists()) {
                audioFile.delete();
            }
            try {
                recordPath = audioFile.getAbsolutePath();
                if (recorder == null)
                    recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(audioFile.getAbsolutePath());
                recorder.setMaxDuration(120500000);
                recorder.setMaxFileSize(2 * 1024 * 1024);
                recorder.setOnInfoListener(this);
                recorder.prepare();
                recorder.start();
                startRecordingUi();
                // The voice toggle stays disabled during recording so the input mode cannot change
                // under a running recorder.
                this.voiceButton.setEnabled(false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                toast.show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                resetRecordUi();
            } catch (IOException | RuntimeException e) {
                toast.show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                resetRecordUi();
            } catch (Exception e) {
                toast.show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                resetRecordUi();
            }
        }
    }

    /**
     * 停止录音
     */
    final void stopRecording() {
        // Whether stop succeeds or throws, the recorder is released, so the next startRecording
        // creates a fresh MediaRecorder.
        if (recorder != null) {
            try {
                // stop() throws if nothing was recorded. In that case the recorder is released and
                // the playback panel is skipped.
                recorder.stop();
                releaseRecorder();
                showPlaybackUi();
            } catch (RuntimeException e) {
                toast.show(R.string.voice_record_fail, Toast.LENGTH_LONG);
                e.printStackTrace();
                releaseRecorder();
                resetRecordUi();
            }
        }
    }

    /**
     * 回收录音控件
     */
    private void releaseRecorder() {
        // Cancelling the timer here means recordSeconds stops counting as soon as the recorder
        // goes. Nothing happens when no recorder exists.
        if (recorder != null) {
            recorder.release();
            recorder = null;
            if (recordTimer != null) {
                handler.removeCallbacks(recordTimer);
                recordTimer = null;
            }
        }
    }

    /**
     * 停止录音
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Reaching the duration or file-size limit ends the recording the same way as releasing
        // the button. On the duration limit recordSeconds is then set to a fixed value.
        if (mr != null
                && (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)) {
            if (recorder != null) {
                stopRecording();
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
                    recordSeconds = 120500;
            }
        }
    }

    /**
     * 显示播放录音界面
     */
    private void startPlayProgress() {
        // Shows the pause icon and hint, then replaces any queued progress runnable with a new one
        // posted at once.
        playImageView.setImageResource(R.drawable.drawable_7f020b42);
        playHintText.setText(R.string.voice_play_pause);
        if (playProgressRunnable != null) {
            handler.removeCallbacks(playProgressRunnable);
            playProgressRunnable = null;
        }
        playProgressRunnable = new PlayProgressRunnable(this);
        handler.post(playProgressRunnable);
    }

    /**
     * 播放录制的语音
     */
    final void playRecordedVoice() {
        // Any previous player is released first. MediaPlayer.create returns null when the file
        // cannot be opened, and then only a toast is shown and the state stays unchanged.
        Uri fileUri = Uri.parse(recordPath);
        resetPlayer();
        mediaPlayer = MediaPlayer.create(ChatEntryActivity.this, fileUri);
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
            voiceState = statePlaying;
            startPlayProgress();
        } else {
            toast.show(R.string.voice_play_fail, Toast.LENGTH_LONG);
        }
    }

    /**
     * 重置播放器
     */
    private void resetPlayer() {
        // Unlike stopPlayer, this leaves the progress runnable and the duration label alone.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops the player if it is playing and releases it. When a progress runnable was queued, it
     * is removed and the label shows the full length again, for example "5''" for a five-second
     * recording.
     */
    final void stopPlayer() {
        // 停止播放，初始化状态
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (playProgressRunnable != null) {
                handler.removeCallbacks(playProgressRunnable);
                playProgressRunnable = null;
                playDurationText.setText(recordSeconds + "''");
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the preview player, stops list animations and puts the preview icon and hint
        // back to their idle state.
        stopPlayer();
        stopVoicePlayback();
        if (playImageView != null && playHintText != null) {
            playImageView.setImageResource(R.drawable.drawable_7f020b44);
            playHintText.setText(R.string.voice_play_preview);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so an error resets the preview
        // like a normal end.
        LogUtils.e("onError", "onError!!!!!!!!!");
        return false;
    }

    /**
     * 发送消息
     */
    void sendMessage(final int type) {
        // The type selects the message kind: onActivityResult uses 3 with imagePath and 4 with
        // videoPath. The loading indicator is shown right after the task starts.
        trackThread(TaskUtils.start(new SendMessageTask(this, type), new SendMessageCallback(this)));
        // 显示读条
        showLoading(getString(R.string.processing_send));
    }

    /**
     * 点击表情包
     */
    @Override
    public void onExpressionSelected(String text, int resId, int expressionType) {
        // The emoji text is inserted at the cursor. For type 5 the first two characters are
        // skipped and the rest is parsed as a hexadecimal code point, for example "xx263A" becomes
        // code point 0x263A and a one-char string.
        StringBuffer sb = new StringBuffer(inputEdit.getText().toString());
        int currLength = sb.length();
        if (text == null || text.length() < 1) {
            return;
        }
        if (expressionType == 5) {
            int[] resInt = {Integer.parseInt(text.substring(2, text.length()),
                    16)};
            text = new String(resInt, 0, 1);
        }
        // The limit counts UTF-16 chars, so with 499 chars typed a two-char emoji is rejected,
        // while a one-char emoji still fits.
        if (currLength + text.length() <= 500) {
            int cursor = inputEdit.getSelectionEnd();
            sb.insert(cursor, text);
            // The whole text is replaced, then the cursor is placed after the inserted text:
            // cursor 3 plus length 2 gives 5.
            inputEdit.setText(sb);
            inputEdit.setSelection(text.length() + cursor);
        }
    }

    /**
     * 打开键盘
     */
    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            if (inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT)) ;
        // ScrollToBottomRunnable is posted 500 ms later whether or not the keyboard request
        // succeeded.
        handler.postDelayed(new ScrollToBottomRunnable(this), 500);
    }

    /**
     * 收起面板并打开键盘
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        // Closing both panels before asking for the keyboard keeps a panel and the keyboard from
        // showing together.
        expressionPanel.hide();
        entryPanel.hidePanel();
        this.showKeyboard();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The keyboard is hidden through the decor view's window token. Any NullPointerException
        // here is reported through CrashReporter instead of crashing.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View decorView = getWindow().getDecorView();
            if (decorView != null)
                inputMethodManager.hideSoftInputFromWindow(
                        decorView.getWindowToken(), 2);
            this.hidePanelDelayed();
        } catch (NullPointerException e) {
            CrashReporter.reportUmError(e);
        }
    }

    /**
     * Shows the entry panel at once and posts ScrollToBottomOnceRunnable 500 ms later.
     */
    private void hidePanelDelayed() {
        handler.postDelayed(new ScrollToBottomOnceRunnable(this), 500);
        entryPanel.showPanel();
    }

    /**
     * Acts only while the expression panel is gone: it schedules ScrollToBottomLaterRunnable after
     * 500 ms, closes the entry panel if shown, and shows the expression panel.
     */
    final void hidePanelIfNeeded() {
        if (expressionPanel.getVisibility() == View.GONE) {
            handler.postDelayed(new ScrollToBottomLaterRunnable(this), 500);
            if (entryPanel.isShown()) {
                entryPanel.hidePanel();
            }
            expressionPanel.show();
        }
    }

    /**
     * If either panel is showing, both close and the keyboard opens. Otherwise the keyboard is
     * hidden and the entry panel opens.
     */
    final void toggleExpressionPanel() {
        if (expressionPanel.getVisibility() == View.VISIBLE
                || entryPanel.isShown()) {
            this.onVisibilityChanged(true);
        } else {
            hideKeyboard();
        }
    }

    private void setPendingFlag(Boolean pending) {
        pendingFlag = pending;
    }

    final Boolean getPendingFlag() {
        return pendingFlag;
    }

    /**
     * Only records the state in failed; no view is changed here.
     */
    final void showErrorView(boolean shown) {
        failed = shown;
    }

    final boolean isFailed() {
        return failed;
    }

    void setLoadingFlag(Boolean loading) {
        loadingFlag = loading;
    }

    final Boolean getLoadingFlag() {
        return loadingFlag;
    }

    /**
     * Any runnable already queued by this method is removed first. The new one is posted
     * immediately, so each resume refreshes the list at once.
     */
    private void startRefreshRunnable() {
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
        refreshRunnable = new RefreshChatEntryRunnable(this);
        handler.post(refreshRunnable);
    }

    private void stopRefreshRunnable() {
        if (this.refreshRunnable != null) {
            this.handler.removeCallbacks(refreshRunnable);
            this.refreshRunnable = null;
            LogUtils.d(TAG, "removeRefreshChatEntry");
        }
    }

    /**
     * LEFT acts as back. RIGHT opens the settings screen with the chat id, or with the single user
     * id and flag true when no chat exists yet. Its result comes back under request code 33.
     */
    @Override
    public void onAlignChanged(Alignment align) {
        switch (align) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
                Intent intent = new Intent(ChatEntryActivity.this, ChatSettingActivity.class);
                if (chat == null) {
                    intent.putExtra(
                            "com.torlaren.minhang.jia.String",
                            singleUserId);
                    intent.putExtra("com.torlaren.minhang.jia.flag", true);
                } else {
                    intent.putExtra(
                            "com.torlaren.minhang.jia.String", chatId);
                    intent.putExtra("com.torlaren.minhang.jia.flag", false);
                }
                // 见onActivityResult
                startActivityForResultWithTitle(intent, 33, cameraTitle);
                break;
            default:
                break;
        }
    }

    /**
     * 选择图片
     */
    final void pickImage() {
        // Image and video picks share request code 20; isVideo tells them apart when the result
        // arrives.
        isVideo = false;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null),
                20);
    }

    /**
     * 选择视频
     */
    final void pickVideo() {
        isVideo = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, null),
                20);
    }

    /**
     * 打开图片选择界面
     */
    final void openChooser() {
        // The chooser reply must carry type 40 to be accepted in onActivityResult; pendingPicId
        // and startActivityForResultWithTitleOrPic come from BaseActivity.
        isVideo = false;
        Intent intent = new Intent(this, ImageChooseActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", 40);
        intent.putExtra(
                "com.torlaren.minhang.camera_activity.length_limitation",
                2);
        intent.putExtra("com.torlaren.minhang.jia.flag", false);
        startActivityForResultWithTitleOrPic(intent, 21,
                cameraTitle, pendingPicId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any request are ignored.
        if (resultCode != RESULT_OK)
            return;
        String imagePath;
        Uri imageUri;
        switch (requestCode) {
            // From settings: "close" ends this screen, any other string becomes the new chatId,
            // and isCleaned empties the adapter's entries.
            case 33:
                if (data != null) {
                    String chatIdStr = data
                            .getStringExtra("com.torlaren.minhang.jia.String");
                    boolean cleaned = data.getBooleanExtra("isCleaned", false);
                    if (chatIdStr != null)
                        if (chatIdStr.equals("close"))
                            finish();
                        else
                            this.chatId = data
                                    .getStringExtra("com.torlaren.minhang.jia.String");
                    if (cleaned)
                        adapter.clearEntries();
                }
                break;
            case 35:
                if (data != null)
                    this.finish();
                break;
            // The path starts as the URI path and is replaced by the media store DATA column when
            // the query works; query failures are ignored. Videos over 5 * 1024 * 1024 = 5242880
            // bytes are rejected, and other videos are sent as type 4. Images go to the filter
            // screen.
            case 20:
                if (data == null || data.getData() == null) {
                    Toast.makeText(this, R.string.cannot_loading_picture,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                if (isVideo) {
                }
                // 图片路径
                imagePath = data.getData().getPath();
                imageUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                try {
                    Cursor cursor = managedQuery(imageUri, proj, null, null,
                            null);
                    if (cursor != null) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imagePath = cursor.getString(column_index);
                    }
                } catch (Exception e) {
                }

                if (isVideo) {
                    long length = new File(imagePath).length();
                    if (length > 5 * 1024 * 1024) {
                        Toast.makeText(this, R.string.upload_video_too_large,
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    this.videoPath = imagePath;
                    sendMessage(4);
                } else {
                    this.openFilter(requestCode, imagePath);
                }
                break;
            // The chooser result must carry a non-empty string and type 40. For images that string
            // is JSON, and ImageEntry.fromJson gives the actualPath to send.
            case 21:
                if (data != null) {
                    String fileName = data
                            .getStringExtra("com.torlaren.minhang.jia.String");
                    isVideo = data.getBooleanExtra(
                            "com.torlaren.minhang.jia.flag", false);
                    int type = data
                            .getIntExtra("com.torlaren.minhang.jia.Type", -1);
                    if (fileName == null || fileName.length() <= 0
                            || type != 40)
                        break;
                    if (isVideo) {
                        this.videoPath = fileName;
                        sendMessage(4);
                    } else {
                        this.imagePath = fileName;
                        this.imagePath = ImageEntry.fromJson(this.imagePath).actualPath;
                        sendMessage(3);
                    }
                }
                break;
            // The filter screen returns the image as JSON, and its actualPath is sent as an image
            // message.
            case 25:
                if (data != null) {
                    this.imagePath = data
                            .getStringExtra("com.torlaren.minhang.jia.String");
                    this.imagePath = ImageEntry.fromJson(this.imagePath).actualPath;
                    sendMessage(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null path is ignored. The originating request code goes along as image_source, and the
     * edited image returns under request code 25.
     */
    private void openFilter(int requestType, String photoPath) {
        if (photoPath != null) {
            Intent intent = new Intent(this, FilterImageActivity.class);
            intent.putExtra("image_path", photoPath);
            intent.putExtra("image_source", requestType);
            startActivityForResult(intent, 25);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps isVideo across recreation so a picker result under code 20 is still routed
        // correctly.
        if (outState != null)
            outState.putBoolean(
                    "com.torlaren.minhang.chat_entry_activity.bundles.is_video",
                    isVideo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isVideo = savedInstanceState
                    .getBoolean("com.torlaren.minhang.chat_entry_activity.bundles.is_video");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 播放视频
     */
    void openVideoPlayer(final ChatEntry message) {
        // The entry content is used as the stream URL, and the same URL plus "/i" as the preview
        // picture URL.
        Intent intent = new Intent(ChatEntryActivity.this, StreamingMediaPlayActivity.class);
        intent.putExtra("com.torlaren.minhang.streaming_activity.video_url",
                message.content);
        intent.putExtra("com.torlaren.minhang.streaming_activity.video_pic_url",
                message.content + "/i");
        intent.putExtra(
                "com.torlaren.minhang.streaming_activity.play_immediately", false);
        intent.putExtra("com.torlaren.minhang.streaming_activity.use_local_file",
                false);
        intent.putExtra("com.torlaren.minhang.streaming_activity.hls_supported", false);
        intent.putExtra("com.torlaren.minhang.jia.Type", 0);
        startActivity(intent);
    }

    final void openPhotoView(final ChatEntry message) {
        Intent intent = new Intent(ChatEntryActivity.this, PhotoViewActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.String",
                message.content);
        intent.putExtra("com.torlaren.minhang.jia.Type", 0);
        startActivity(intent);
    }

    /**
     * 下载图片、视频保存在SD卡
     */
    private void downloadMedia(int type, String url) {
        // Type 3 (image): outPath is the cached original and temp the external save path. Nothing
        // happens when temp is null. When the original is cached, copyFile and gallery insertion
        // run only if temp does not exist yet, then a toast names the app's external directory.
        // Otherwise the original is downloaded with a loading indicator. Type 4 (video):
        // MediaDeleteTask runs when a local copy exists, otherwise DownloadFileTask with a loading
        // indicator.
        if (type == 3) {
            String outPath = DownloadedImageCache.getImageDirName().getExistingFilePath(
                    url, ImageSize.ORIGINAL);
            String temp = DownloadedImageCache.getImageDirName().getExternalFilePath(url);
            if (temp != null) {
                if (outPath != null) {
                    try {
                        if (!FileUtils.fileExists(temp)) {
                            FileUtils.copyFile(temp, outPath);
                            ImageUtil.insertImageToGallery(temp);
                        }
                        String path = StorageDirs.getAppExternalDir();
                        toast.show(String.format(
                                getString(R.string.photo_saved), path),
                                Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        toast.show(getResources().getString(
                                R.string.photo_saved_failed),
                                Toast.LENGTH_LONG);
                    }
                } else {
                    TaskUtils.start(new OriginalDownloadTask(this, url),
                            new MediaDeleteCallback(this, 1, url));
                    showLoading(getString(R.string.photo_view_downloading));
                }
            }
        } else if (type == 4) {
            if (videoCache.findLocalFile(url) != null) {
                TaskUtils.start(new MediaDeleteTask(this, url),
                        new MediaDeleteCallback(this, 2, url));
            } else {
                TaskUtils.start(new DownloadFileTask(this, url),
                        new MediaDeleteCallback(this, 2, url));
                showLoading(getString(R.string.video_saving));
            }
        }
    }

    @Override
    protected boolean handlePushNotification(PushNotification data) {
        boolean result = false;
        // Every type 10 notification with a non-empty chat id is reported as handled (true).
        // History is fetched only when it belongs to this chat and the chat is not a single chat.
        if (data.type == 10
                && data.chatId != null && data.chatId.length() > 0) {
            if (singleChat == false && chatId != null
                    && data.chatId.equals(chatId))
                fetchHistory();
            result = true;
        }
        return result;
    }

    public void clearChatNotification() {
        // Uses push action 10 with this chat's id, the same type handlePushNotification accepts.
        NotificationHelper.handlePushAction(10, chatId);
    }

}
