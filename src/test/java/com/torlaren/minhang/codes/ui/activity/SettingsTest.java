/*
 * Checks jobs of the settings screen against the local app server. Each test signs in a new number
 * and opens SettingInfoActivity, or the screen it leads to through the next started intent, then
 * acts and waits on the screen finishing or on a view's text. The notification test reads the
 * saved profile back from the server. The cache test first puts a file into the image cache
 * directory. The feedback tests compare the toast shown on success.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.signIn;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

/** The settings screen's jobs: notification switches, cache cleaning, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
        AccountDao.clearCurrentAccount(); // the DAO caches outlive the test's database
    }

    @Test
    public void notificationSwitchesAreSavedOnLeaving() throws Exception {
        AccountsUi.signInWithProfile("13900000301", "Ann");
        SettingInfoActivity settings = open(SettingInfoActivity.class, null);
        settings.findViewById(R.id.notify_row).performClick();
        SettingNotifyActivity notify = open(SettingNotifyActivity.class, next(settings));
        await(() -> notify.profile != null);
        // The friend-request switch is the checkbox inside the second module row.
        CheckBox friendRequests = (CheckBox) notify.findViewById(R.id.second_module).findViewById(R.id.item_set);
        boolean was = friendRequests.isChecked();
        friendRequests.performClick();
        notify.onBackPressed();
        await(notify::isFinishing);
        // Traced: unchecked before the click gives 3 after it, and checked before gives 1.
        JSONObject saved = AccountsUi.serverProfile();
        // The stand-in server stores level 1; its second flag is kept, only the first follows the switch.
        assertEquals(was ? 1 : 3, saved.getJSONObject("notification").getIntValue("friendRequest"));
    }

    @Test
    public void clearsTheImageCache() throws Exception {
        signIn("13900000302", "Ann");
        // The directory comes from DownloadedImageCache itself, so the file lands where cleaning
        // looks.
        File dir = new File(DownloadedImageCache.getImageDirName().getRootDir());
        dir.mkdirs();
        File cached = new File(dir, "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes make the shown cache size non-zero, so the later wait for the zero-size
            // label sees a real change.
            out.write(new byte[4096]);
        }
        SettingInfoActivity settings = open(SettingInfoActivity.class, null);
        settings.findViewById(R.id.clear_cache_row).performClick();
        ((CheckBox) settings.findViewById(R.id.cache_check1)).setChecked(true);
        settings.findViewById(R.id.panel_ok).performClick();
        await(() -> !cached.exists());
        await(() -> FileUtils.formatFileSize(0).equals(((TextView) settings.findViewById(R.id.cache_size_text)).getText().toString()));
    }

    @Test
    public void sendsFeedback() throws Exception {
        signIn("13900000303", "Ann");
        SettingInfoActivity settings = open(SettingInfoActivity.class, null);
        settings.findViewById(R.id.feedback_row).performClick();
        MyFeedBackActivity feedback = open(MyFeedBackActivity.class, next(settings));
        ((EditText) feedback.findViewById(R.id.my_feedback_feedback)).setText("More photos, please");
        feedback.findViewById(R.id.my_feedback_submit).performClick();
        await(feedback::isFinishing);
        // The toast text is compared exactly, so any change to the success message breaks this
        // assertion.
        assertEquals("\u63d0\u4ea4\u6210\u529f\uff01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsFeedbackWithPhoneAndEmail() throws Exception {
        signIn("13900000304", "Ann");
        // Opened directly without settings; the optional mobile and email fields are filled as
        // well as the text.
        MyFeedBackActivity feedback = open(MyFeedBackActivity.class, null);
        ((EditText) feedback.findViewById(R.id.my_feedback_feedback)).setText("More photos, please");
        ((EditText) feedback.findViewById(R.id.my_feedback_mobile)).setText("13900000304");
        ((EditText) feedback.findViewById(R.id.my_feedback_email)).setText("ann@example.com");
        feedback.findViewById(R.id.my_feedback_submit).performClick();
        await(feedback::isFinishing);
        assertEquals("\u63d0\u4ea4\u6210\u529f\uff01", ShadowToast.getTextOfLatestToast());
    }
}
