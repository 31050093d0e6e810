/*
 * Robolectric tests for account security against the AppServer stub: security questions, password
 * change, and binding a mobile number or an email. openSecurity goes through the settings screen,
 * so SecurityActivity receives the intent that SettingInfoActivity starts. optionWithPassword taps
 * an option row and confirms it with secret1 in the dialog that appears. The tests then wait on
 * security.mode (1 and 0 to fill a form, 6 after saving) and check the outcome on the server, in
 * preferences or in ProfileDao.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.titleRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.XorCipher;
import com.torlaren.minhang.codes.request.AccountRequest;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

/** Account security, opened from the settings screen: questions, password, binding a mobile or an email. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
        AccountDao.clearCurrentAccount(); // the DAO caches outlive the test's database
    }

    static SecurityActivity openSecurity() throws Exception {
        // next(settings) after the row click gives the intent the settings screen started, and
        // SecurityActivity is opened with it.
        SettingInfoActivity settings = open(SettingInfoActivity.class, null);
        settings.findViewById(R.id.security_row).performClick();
        return open(SecurityActivity.class, next(settings));
    }

    /** Taps an option row, then confirms the current password in the dialog it opens. */
    static void optionWithPassword(SecurityActivity security, int row) {
        security.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.id_7f0d0643)).setText("secret1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void setsQuestionsThenChangesThePassword() throws Exception {
        String phone = "13900000201";
        AccountsUi.signInWithProfile(phone, "Ann");
        SecurityActivity security = openSecurity();

        optionWithPassword(security, R.id.id_7f0d0650); // set security questions
        await(() -> security.mode == 1);
        int[] rows = {R.id.id_7f0d0656, R.id.id_7f0d0657, R.id.id_7f0d0658};
        // Each of the three question rows holds an EditText with id id_7f0d0362, and they are
        // filled with the answers a0, a1 and a2.
        for (int i = 0; i < 3; i++) ((EditText) security.findViewById(rows[i]).findViewById(R.id.id_7f0d0362)).setText("a" + i);
        titleRight(security);
        await(() -> security.mode == 6);
        // The questions are read back with the still-current password secret1, before the password
        // is changed below.
        AccountRequest mine = AccountRequest.forPasswordQa("secret1");
        mine.execute();
        assertEquals(3, mine.getQaList().size());
        // Each entry is a "question\nanswer" string, so splitting the third entry on the newline
        // gives a2 at index 1.
        assertEquals("a2", ((String) mine.getQaList().get(2)).split("\n")[1]);

        optionWithPassword(security, R.id.id_7f0d064f); // change password
        await(() -> security.mode == 0);
        ((EditText) security.findViewById(R.id.id_7f0d065b)).setText("secret2");
        ((EditText) security.findViewById(R.id.id_7f0d065d)).setText("secret2");
        titleRight(security);
        await(() -> security.mode == 6);
        LoginRequest.forLogin(phone, "secret2").execute(); // the server takes the new password
        // The new password is stored in preferences under the account string, in its XorCipher
        // encoding, so the test compares encodings and not plain text.
        String saved = new PrefsHelper(security, "com.torlaren.minhang.jia.singln")
                .getString(AccountDao.getCurrentAccount().accountString, "");
        assertEquals(XorCipher.xorEncode("secret2"), saved);
    }

    @Test
    public void questionsThatCannotBeSavedSaySoInFront() throws Exception {
        AccountsUi.signInWithProfile("13900000204", "Ann");
        SecurityActivity security = openSecurity();
        optionWithPassword(security, R.id.id_7f0d0650); // set security questions
        await(() -> security.mode == 1);
        int[] rows = {R.id.id_7f0d0656, R.id.id_7f0d0657, R.id.id_7f0d0658};
        for (int i = 0; i < 3; i++) ((EditText) security.findViewById(rows[i]).findViewById(R.id.id_7f0d0362)).setText("a" + i);
        // The count is taken before the save, so the wait below needs a new toast and an earlier
        // one cannot satisfy it.
        int toasts = ShadowToast.shownToastCount();
        AppServer.stop(); // the server is away while the questions are saved
        try {
            titleRight(security);
            await(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Restarted in finally, so later tests in the class still have the server even if the
            // wait fails.
            AppServer.start();
        }
        // The toast uses its own layout, so the text is read from its msg view.
        TextView shown = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg);
        assertEquals(security.getString(R.string.settings_no_connection), shown.getText().toString());
    }

    @Test
    public void bindsAMobileButRefusesAnEmptyNumber() throws Exception {
        String mobile = "13811112222";
        AccountsUi.signInWithProfile("13900000202", "Ann");
        SecurityActivity security = openSecurity();
        security.findViewById(R.id.id_7f0d0652).performClick(); // mobile row
        Intent bindIntent = shadowOf(security).getNextStartedActivityForResult().intent;
        SecurityBindActivity bind = open(SecurityBindActivity.class, bindIntent);

        ((EditText) bind.findViewById(R.id.contact_editor)).setText("");
        bind.findViewById(R.id.switch_text).performClick();
        assertNotNull(ShadowDialog.getLatestDialog()); // the prompt to enter a number
        assertFalse(bind.smsSent);
        assertNull(AppServer.lastVcode(""));

        ((EditText) bind.findViewById(R.id.contact_editor)).setText(mobile);
        bind.findViewById(R.id.switch_text).performClick();
        await(() -> bind.smsSent);
        ((EditText) bind.findViewById(R.id.code_editor)).setText(AppServer.lastVcode(mobile));
        bind.findViewById(R.id.switch_text).performClick();
        await(bind::isFinishing);
        // A successful bind also updates the profile cached in ProfileDao.
        assertEquals(mobile, ProfileDao.getProfile().mobile);
    }

    @Test
    public void bindsAnEmailKeepingTheOtherSettings() throws Exception {
        AccountsUi.signInWithProfile("13900000203", "Ann");
        // Gender is set on the server and notificationChat in the local profile, so the asserts
        // below can show the email bind changes neither of them.
        SocialUi.call("POST", ApiEndpoints.myProfile, Collections.singletonMap("gender", "1"));
        Profile own = ProfileDao.getProfile();
        own.notificationChat = 1;
        ProfileDao.syncProfile(own);
        SecurityBindActivity bind = open(SecurityBindActivity.class,
                new Intent(HztApp.appContext, SecurityBindActivity.class).putExtra("com.torlaren.minhang.jia.Type", 1));
        bind.emailEditor.setText("ann@example.com");
        titleRight(bind);
        await(bind::isFinishing);
        assertEquals("ann@example.com", AccountsUi.serverProfile().getString("email"));
        assertEquals(1, AccountsUi.serverProfile().getIntValue("gender"));
        assertEquals("ann@example.com", ProfileDao.getProfile().email);
        assertEquals(1, ProfileDao.getProfile().notificationChat);
    }
}
