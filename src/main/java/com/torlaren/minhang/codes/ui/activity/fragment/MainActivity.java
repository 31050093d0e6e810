/*
 * Hosts the four main tabs, the sliding menu and a shared comment bar. onCreate wires the views
 * and shows the tab named by the "tab_name" extra. It also registers three broadcast receivers,
 * which onDestroy unregisters, and starts the launch picture and reminder work; onNewIntent can
 * switch tabs later. selectTab creates tab fragments lazily, then only hides and shows them. The
 * comment bar works on one note key at a time in currentKey and keeps unsent text per key in
 * drafts; sendComment uses the static lock and submitting to allow one send at a time.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.Tool.util.NoteShareMenu;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.cache.AlarmScheduler;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.request.SettingsRequest;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.bases.SlidingFragmentBaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.AppLaunchInfoDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.AppLaunchInfo;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the tabs Home (0), Talk (1), Discover (2) and Me (3) above a tab bar with the
 * publish button, LeftFragment as the sliding menu behind them, and a comment bar for the note
 * being commented.
 */
public class MainActivity extends SlidingFragmentBaseActivity implements View.OnClickListener {
    /** guards submitting */
    static final Object lock = new Object();
    /** title and type of the home category shown, sent by TabFragmentHomeTimeLine */
    static String defaultTitle = "";
    /**
     * Static like defaultTitle, so both are shared by all instances and outlive any one of them.
     */
    static int defaultTitleIndex = 0;

    /**
     * Position in this array is the tab index used by onClick, selectTab, createTab and tabs, so
     * the order must stay home, talk, find, more.
     */
    private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_talk, R.id.main_tab_find,
            R.id.main_tab_more };

    /**
     * Opened in onCreate with the name "com.torlaren.minhang.main"; its "picture_books" key
     * controls discoverBadge.
     */
    PrefsHelper prefs;
    TextView talkBadge;
    TextView discoverBadge;
    /** the tab shown, 0..3 */
    int lastClickedTab = -1;
    EditText commentInput;
    View inputPanel;
    View rootLayout;
    final Rect touchBounds = new Rect();
    /** the home tab is the one shown */
    boolean homeActive;
    /** this screen is in front */
    boolean homeVisible;
    /**
     * Set under lock in sendComment; nothing in this class sets it back to false.
     */
    boolean submitting;
    /** the note being commented, null while none is */
    String currentKey;
    /** the comment text being sent */
    String pendingTarget;
    /** unsent comment text per note */
    final Map drafts = new HashMap();
    /**
     * Key of the note a comment was last sent for, copied from currentKey when the send starts.
     */
    String lastDraftKey;
    /**
     * The same object as this, set in onCreate.
     */
    BaseActivity baseActivity;
    /** the menu of the note whose "more" button was tapped */
    NoteShareMenu noteHelper;

    private LeftFragment leftFragment;
    /**
     * Indexed like TAB_IDS; an entry stays null until its tab is first shown.
     */
    private final Fragment[] tabs = new Fragment[4];
    /**
     * Created with the activity; registered only in onCreate and unregistered in onDestroy.
     */
    private final FragmentTitleReceiver titleReceiver = new FragmentTitleReceiver(this);
    private final PictureBooksReceiver pictureBooksReceiver = new PictureBooksReceiver(this);
    private final ResignInReceiver resignInReceiver = new ResignInReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = this;
        prefs = new PrefsHelper(this, "com.torlaren.minhang.main");
        setContentView(R.layout.activity_main_tabs);
        setBehindLayout(R.layout.main_left_menu);

        rootLayout = findViewById(R.id.main_root);
        inputPanel = findViewById(R.id.main_comment_panel);
        commentInput = (EditText) findViewById(R.id.main_comment_input);
        commentInput.setOnTouchListener(new KeyboardDismissTouchListener(this));
        findViewById(R.id.main_comment_send).setOnClickListener(new SendCommentClickListener(this));
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        talkBadge = (TextView) findViewById(R.id.main_talk_badge);
        discoverBadge = (TextView) findViewById(R.id.main_discover_badge);
        // Only a stored "1" shows the Discover badge; a missing key reads as "0" and hides it.
        discoverBadge.setVisibility("1".equals(prefs.getString("picture_books", "0")) ? View.VISIBLE : View.GONE);
        // All four tab buttons share this activity's onClick, which maps the view id back to a tab
        // index.
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.main_tab_home).setOnTouchListener(new MainTouchBackTopListener(this));
        findViewById(R.id.main_publish).setOnClickListener(new PublishInfoClickListener(this));

        attachLeftMenu();
        // Without the extra, tab 0 is shown; an out-of-range value is ignored by selectTab and
        // leaves no tab shown.
        selectTab(getIntent().getIntExtra("tab_name", 0));

        // Each registration here has a matching unregisterReceiver in onDestroy; a new receiver
        // needs both.
        registerReceiver(titleReceiver, new IntentFilter("com.torlaren.jia.fragment"));
        registerReceiver(pictureBooksReceiver, new IntentFilter("com.torlaren.picturebooks"));
        registerReceiver(resignInReceiver, new IntentFilter(ServerException.RESIGN_IN_ACTION));
        addNotification(NotificationManager.getInstance().registerNotifier(NKey.NK_UNREAD_REFRESH_TALK_MODULE, this,
                new BadgeVisibilityListener(this)));
        // Both run on every creation: the launch picture request and download, and the reminder
        // alarm check.
        loadLaunchInfo();
        updateGuideAlarm();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls now return this intent instead of the one that created the
        // activity.
        setIntent(intent);
        if (intent.hasExtra("tab_name")) {
            selectTab(intent.getIntExtra("tab_name", 0));
        }
        // A draft saved by the publish screen: home shows the note's category.
        if (intent.hasExtra("entry")) {
            // Home is put in front before the broadcast goes out, and the broadcast passes on the
            // entry and combinId extras.
            selectTab(0);
            Intent added = new Intent("com.torlaren.zella.draftadded");
            added.putExtra("entry", intent.getIntExtra("entry", 7));
            added.putExtra("combinId", intent.getStringExtra("combinId"));
            sendBroadcast(added);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeVisible = false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(titleReceiver);
        unregisterReceiver(pictureBooksReceiver);
        unregisterReceiver(resignInReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Linear search over the four ids; a view whose id is not a tab id is ignored.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * Shows tab index (0..3), creating its fragment the first time; the others are hidden.
     */
    public void selectTab(int index) {
        // Tapping the current tab again does nothing. lastClickedTab starts at -1, so the first
        // call, even for tab 0, always passes this check.
        if (index < 0 || index >= tabs.length || index == lastClickedTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every other created tab is hidden in the same transaction, so only one tab is visible
        // after the commit.
        for (int i = 0; i < tabs.length; i++) {
            if (i != index && tabs[i] != null) {
                ft.hide(tabs[i]);
            }
        }
        if (tabs[index] == null) {
            // For example, the first selectTab(2) creates TabFragmentFind and adds it with tag
            // "main_tab_2"; later calls only show it, so its state is kept.
            tabs[index] = createTab(index);
            ft.add(R.id.main_content, tabs[index], "main_tab_" + index);
        } else {
            ft.show(tabs[index]);
        }
        // Does not throw if the state is already saved, as can happen when onNewIntent arrives
        // after onSaveInstanceState; the change may then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        lastClickedTab = index;
        // Follows the tab shown, not whether the activity is in front; homeVisible tracks that.
        homeActive = index == 0;
        // Opening Discover hides its badge and stores "0", so the badge stays hidden after a
        // restart until "1" is stored again.
        if (index == 2 && discoverBadge.getVisibility() == View.VISIBLE) {
            discoverBadge.setVisibility(View.GONE);
            prefs.putStringSafe("picture_books", "0");
        }
    }

    /**
     * Any index other than 1, 2 or 3 gives the home fragment; selectTab only passes 0..3.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new TabFragmentTalk();
            case 2:
                return new TabFragmentFind();
            case 3:
                return new TabFragmentMore();
            default:
                return new TabFragmentHomeTimeLine();
        }
    }

    public Fragment getTab(int index) {
        // Null until the tab has been shown once; an index outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        return tabs[index];
    }

    /**
     * Puts the LeftFragment into the sliding menu, once.
     */
    public void attachLeftMenu() {
        if (leftFragment == null) {
            leftFragment = new LeftFragment();
            // Uses replace rather than add, so any fragment already in main_left_frame is removed.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_left_frame, leftFragment)
                    .commitAllowingStateLoss();
        }
    }

    public LeftFragment getLeftFragment() {
        return leftFragment;
    }

    /**
     * The category filters of the home tab live in the sliding menu.
     */
    public void showClassifyPopup() {
        toggleMenu();
    }

    /**
     * Offers the note's menu (favourite, send, top, delete) as a grid.
     */
    public void openNote(String combinId, String noteId) {
        // Looks up by combinId first, then by the plain noteId, so either key form finds the note.
        Note note = NoteDao.getNote(combinId);
        if (note == null) {
            note = NoteDao.getNote(noteId);
        }
        // A missing note or a draft gets no menu and no message.
        if (note == null || note.isDraft()) {
            return;
        }
        noteHelper = new NoteShareMenu(this, note, false);
        List items = noteHelper.buildShareItems();
        // The same items list goes to the dialog and to SharableSelectListener, so a tapped
        // position refers to the item shown.
        DialogHelper.showGridDialog(this, items, new SharableSelectListener(this, items));
    }

    /**
     * Opens the login screen for the current account, once until the sign-in finishes.
     */
    void startLogin() {
        // signInFinished is static and shared. It is cleared here before the screen starts, so
        // later calls return early until something sets it back to true.
        if (!ServerException.signInFinished) {
            return;
        }
        ServerException.signInFinished = false;
        Intent intent = new Intent(this, LoginMainAct.class);
        Account account = AccountDao.getCurrentAccount();
        // Without a current account, the login screen gets no account string.
        if (account != null) {
            intent.putExtra("com.torlaren.minhang.jia.String", account.accountString);
        }
        startActivity(intent);
    }

    /**
     * The session ended on the server: the user must sign in again.
     */
    void showLoginDialog() {
        // When the activity is not resumed, no dialog is shown and nothing here retries it.
        if (!isActivityResumed()) {
            return;
        }
        Dialog dialog = ViewUtils.showDialogWithCode(this, getString(R.string.error_dialog_title),
                getString(R.string.token_invalid), R.string.action_confirm, new ActivityResultCallback(this));
        dialog.setOnDismissListener(new MainDismissListener(this));
    }

    void showKeyboard(EditText input) {
        // Focus comes first so the keyboard attaches to input; flags 0 makes an explicit request,
        // unlike SHOW_IMPLICIT.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    /**
     * Shows the comment bar, with the note's unsent text, or hides it keeping that text. It only
     * shows while a note is being commented.
     */
    void setInputVisible(boolean visible) {
        if (visible && currentKey != null) {
            // Text is restored only when the bar was hidden, so repeated show calls keep what the
            // user has already typed.
            if (inputPanel.getVisibility() != View.VISIBLE) {
                inputPanel.setVisibility(View.VISIBLE);
                Object draft = drafts.get(currentKey);
                // A note with the saved draft "hi" shows "hi" with the caret after it; a note
                // without a draft shows an empty field.
                commentInput.setText(draft == null ? "" : (String) draft);
                commentInput.setSelection(commentInput.getText().length());
            }
        } else if (inputPanel.getVisibility() == View.VISIBLE) {
            // Stores the text under currentKey even when it is empty, replacing any earlier draft
            // for that note.
            if (currentKey != null) {
                drafts.put(currentKey, commentInput.getText().toString());
            }
            inputPanel.setVisibility(View.GONE);
            ViewUtils.hideKeyboard(this, commentInput);
        }
    }

    /**
     * Sends the comment on the current note; an empty comment or one already being sent is
     * refused.
     */
    void sendComment(String comment, EditText input) {
        // An empty comment and a missing current note show the same message.
        if (TextUtils.isEmpty(comment) || currentKey == null) {
            toast.show(R.string.main_comment_empty, Toast.LENGTH_SHORT);
            return;
        }
        // Check and set happen under one static lock, so of two quick taps only the first gets
        // past this point.
        synchronized (lock) {
            if (submitting) {
                return;
            }
            submitting = true;
        }
        // Comment and key are stored before the task starts, so they keep this send's values even
        // if currentKey changes meanwhile.
        pendingTarget = comment;
        lastDraftKey = currentKey;
        ViewUtils.hideKeyboard(this, input);
        // The task is tracked through trackThread, and CommentSendCallback receives its result.
        trackThread(TaskUtils.start(new LocationUpdateTask(this, 0), new CommentSendCallback(this)));
    }

    /**
     * Tells the timelines that the note changed; with show, the user is told too.
     */
    void sendNotice(boolean show, String key) {
        // A null key skips the broadcast but still allows the toast.
        if (key != null) {
            NotesUpdater.broadcastUpdated(key, this);
        }
        if (show) {
            toast.show(R.string.toast_text_post_succeed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The "profile not completed" reminder (GuideNotCompletedReceiver) is set while the signed-in profile has no
     * mobile number or the kid has neither icon nor birthday, and cancelled otherwise.
     */
    private void updateGuideAlarm() {
        Profile profile = ProfileDao.getProfile();
        // With no signed-in profile, the alarm is neither set nor cancelled.
        if (profile == null) {
            return;
        }
        Profile kid = ProfileDao.getKidProfile();
        // && binds tighter than ||, so an empty mobile alone sets the alarm. Otherwise there must
        // be a kid with an empty icon and a birthday that is null or at or before the epoch. With
        // mobile set and such a kid, the alarm is set; with a kid that has an icon, or no kid, it
        // is cancelled.
        if (TextUtils.isEmpty(profile.mobile) || kid != null && TextUtils.isEmpty(kid.icon)
                && (kid.birthDay == null || kid.birthDay.getTimeInMillis() <= 0)) {
            AlarmScheduler.startGuideAlarm();
        } else {
            AlarmScheduler.cancelGuideAlarm();
        }
    }

    /**
     * Fetches the launch pictures' info; the active picture is downloaded for the next start.
     */
    private void loadLaunchInfo() {
        // Runs in the background; the lookup below does not wait for it and reads only what is
        // already stored.
        trackThread(TaskUtils.start(SettingsRequest.createConfigRequest(), new LaunchInfoCallback(this)));
        List infos = AppLaunchInfoDao.findActiveAppLaunchInfos();
        // Only the first active entry is downloaded; BitmapDownloadTask gets its picUrl and id.
        if (infos != null && infos.size() > 0) {
            AppLaunchInfo info = (AppLaunchInfo) infos.get(0);
            new BitmapDownloadTask(this).execute(info.picUrl, info.id);
        }
    }

    /**
     * Stores a launch picture where AdvertisementActivity reads it.
     */
    void saveBitmap(Bitmap bitmap, String fileName) {
        // Nothing is written for a null bitmap or when external storage is not mounted.
        if (bitmap == null || !StorageDirs.isMounted()) {
            return;
        }
        File dir = new File(StorageDirs.getAppExternalDir());
        if (!dir.exists()) {
            // mkdir creates only the last directory level.
            dir.mkdir();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(new File(dir, fileName + ".png")));
            // Writes JPEG at quality 80 of 100 into the file named fileName plus ".png".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            // Write errors are printed and otherwise ignored; the caller gets no result.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open menu closes first, then a visible comment bar, whose text is kept
        // as a draft; only then does the task move back.
        if (getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showContent();
        } else if (inputPanel.getVisibility() == View.VISIBLE) {
            setInputVisible(false);
        } else {
            // moveTaskToBack keeps the activity alive instead of finishing it.
            moveTaskToBack(true);
        }
    }
}
