/*
 * Shows a push-sound switch and six notification switches. f labels the rows and attaches
 * NotifyCheckListener to the push-sound box, which takes its value from DictionaryDao.
 * bindSwitches fills the six boxes from the profile field, and each resume starts a profile load
 * whose callback is handed this activity. Each profile level packs two flags, and only the first
 * drives a box. Leaving by back or the title bar calls saveSettings, which re-encodes the levels
 * and either finishes when the profile equals the stored one or calls uploadSettings, whose result
 * goes to NotifyFinishCallback.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

public class SettingNotifyActivity extends BaseActivity implements AlignChangeListener {
    private CheckBox friendRequestBox;

    private CheckBox noteWithMeBox;

    private CheckBox commentBox;

    private CheckBox emotionBox;

    private CheckBox chatBox;

    private CheckBox yuanBox;

    private CheckBox pushBox;

    private TitleActionBar titleBar;

    Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notify);
        // Returns early when setContentFailed shows that the layout was not set.
        if (setContentFailed)
            return;
        cameraTitle = getResources().getString(R.string.setting_notify_title);
        titleBar = (TitleActionBar) findViewById(R.id.notify_title_bar);
        titleBar.setTitleActionBarListener(this);
        titleBar.configure(3, getString(R.string.all_back), 0, cameraTitle, null);
        f();
    }

    private void loadProfile() {
        // Runs on every resume, so the boxes are refilled each time the screen comes back;
        // trackTask hands the started task to the base activity.
        showLoading(getString(R.string.loading_profile));

        trackTask(TaskUtils.start(ProfileRequest.createEmpty(), new ProfileLoadCallback(this)));

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProfile();
    }


    private void f() {
        View firstModule = findViewById(R.id.first_module);
        TextView nameText1 = (TextView) firstModule.findViewById(R.id.item_name);
        nameText1.setText(R.string.str_push_sound);

        pushBox = (CheckBox) firstModule.findViewById(R.id.item_set);
        pushBox.setOnCheckedChangeListener(new NotifyCheckListener(this));

        // The listener is attached before the stored value is applied, so a stored true fires
        // NotifyCheckListener here, because the box starts unchecked.
        pushBox.setChecked(DictionaryDao.getNotifySoundSetting());

        View secondModule = findViewById(R.id.second_module);
        TextView nameText2 = (TextView) secondModule.findViewById(R.id.item_name);
        nameText2.setText(R.string.setting_add);

        friendRequestBox = (CheckBox) secondModule.findViewById(R.id.item_set);

        View thirdModule = findViewById(R.id.third_module);
        TextView nameText3 = (TextView) thirdModule.findViewById(R.id.item_name);
        nameText3.setText(R.string.setting_comment);

        noteWithMeBox = (CheckBox) thirdModule.findViewById(R.id.item_set);

        View fouModule = findViewById(R.id.fou_module);
        TextView nameText4 = (TextView) fouModule.findViewById(R.id.item_name);
        nameText4.setText(R.string.setting_reply);

        commentBox = (CheckBox) fouModule.findViewById(R.id.item_set);

        View fifthModule = findViewById(R.id.fifth_module);
        TextView nameText5 = (TextView) fifthModule.findViewById(R.id.item_name);
        nameText5.setText(R.string.setting_chat);

        emotionBox = (CheckBox) fifthModule.findViewById(R.id.item_set);

        View sixthModule = findViewById(R.id.sixth_module);
        TextView nameText6 = (TextView) sixthModule.findViewById(R.id.item_name);
        nameText6.setText(R.string.setting_circle);

        chatBox = (CheckBox) sixthModule.findViewById(R.id.item_set);

        View seventhModule = findViewById(R.id.seventh_module);
        TextView nameText7 = (TextView) seventhModule.findViewById(R.id.item_name);
        nameText7.setText(R.string.setting_Object);

        yuanBox = (CheckBox) seventhModule.findViewById(R.id.item_set);
    }

    /**
     * Only flag 0 of each decoded level is shown; levels 2 and 3 check the box, while 0 and 1
     * leave it unchecked.
     */
    final void bindSwitches() {
        Profile profile = this.profile;

        boolean[] requestFlags = decodeFlags(profile.notificationFriendRequest);
        friendRequestBox.setChecked(requestFlags[0]);

        boolean[] withMeFlags = decodeFlags(profile.notificationNoteWithMe);
        noteWithMeBox.setChecked(withMeFlags[0]);

        boolean[] commentFlags = decodeFlags(profile.notificationComment);
        commentBox.setChecked(commentFlags[0]);

        boolean[] emotionFlags = decodeFlags(profile.notificationEmotion);
        emotionBox.setChecked(emotionFlags[0]);

        boolean[] chatFlags = decodeFlags(profile.notificationChat);
        chatBox.setChecked(chatFlags[0]);

        boolean[] yuanFlags = decodeFlags(profile.notificationYuan);
        yuanBox.setChecked(yuanFlags[0]);
    }

    // Decodes a notification level into its two flags
    private boolean[] decodeFlags(int flags) {
        // Only 2 and 3 set the first flag; 0, 1 and any other value decode to both false.
        boolean[] result = {false, false};

        switch (flags) {
            case 2:
                result[0] = true;
                result[1] = false;
                break;
            case 3:
                result[0] = true;
                result[1] = true;
                break;
            default:
                result[0] = false;
                result[1] = false;
                break;
        }
        return result;
    }

    private int encodeFlags(boolean dynamicFlag, boolean updateFlag) {
        // The first flag is worth 2 and the second is worth 1: (true, false) gives 2, (false,
        // true) gives 1 and (true, true) gives 3.
        return dynamicFlag && updateFlag ? 3 : (dynamicFlag && !updateFlag) ? 2 : (!dynamicFlag && updateFlag) ? 1 : 0;
    }

    private void saveSettings() {
        // With no loaded profile there is nothing to encode or compare, so leaving just closes the
        // screen.
        if (profile == null) {
            finish();
            return;
        }

        // The second flag is kept from the loaded level, so only the first flag follows the
        // switches.
        profile.notificationFriendRequest = encodeFlags(friendRequestBox.isChecked(), (profile.notificationFriendRequest & 1) != 0);
        // Example: a loaded level of 1 with its box checked becomes encodeFlags(true, (1 & 1) !=
        // 0) = 3, and unchecked it stays 1.
        profile.notificationNoteWithMe = encodeFlags(noteWithMeBox.isChecked(), (profile.notificationNoteWithMe & 1) != 0);
        profile.notificationComment = encodeFlags(commentBox.isChecked(), (profile.notificationComment & 1) != 0);
        profile.notificationEmotion = encodeFlags(emotionBox.isChecked(), (profile.notificationEmotion & 1) != 0);
        profile.notificationChat = encodeFlags(chatBox.isChecked(), (profile.notificationChat & 1) != 0);
        profile.notificationYuan = encodeFlags(yuanBox.isChecked(), (profile.notificationYuan & 1) != 0);

        Profile currentProfile = ProfileDao.getProfile();
        // Compared with Profile.equals against the stored copy; when they are equal the screen
        // closes with no request, and otherwise uploadSettings sends the changed profile.
        if (profile.equals(currentProfile)) {
            finish();
            return;
        }

        uploadSettings();
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so saveSettings alone decides whether the screen finishes at
        // once or starts an upload.
        saveSettings();
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        switch (alignment) {
            case LEFT:
                saveSettings();
                break;
            default:
                break;
        }
    }

    private void uploadSettings() {
        showProgressDialogCancelable(R.string.doing_settings, null, false);
        // The upload runs as a tracked task, with the progress dialog shown first and the result
        // handled by NotifyFinishCallback.
        trackTask(TaskUtils.start(ProfileRequest.forSettingsUpdate(profile), new NotifyFinishCallback(this)));


    }
}
