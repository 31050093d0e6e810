/*
 * Robolectric tests for the profile edit screen, run against the AppServer stub, which starts once
 * before the class and stops after it. Each test signs in with its own phone number, opens
 * ProfileEditActivity with an empty Intent and waits until its profile is non-null before clicking
 * anything. Screens it starts for a result are opened by hand, and their results are passed back
 * with receiveResult. A save is the title's right button followed by waiting for the activity to
 * finish; the test then reads what the server stored through AccountsUi.serverProfile.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.titleRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.Tool.CTMViews.views.LunarDatePickerDialog;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;

/** Editing one's own profile: avatar choice, birthday, description, saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The server runs once for the whole class, so what one test stores stays there for the next;
     * each test signs in with a different number (401, 871, 402).
     */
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
    public void editsBirthdayAndDescriptionAndSaves() throws Exception {
        AccountsUi.signInWithProfile("13900000401", "Ann");
        ProfileEditActivity edit = open(ProfileEditActivity.class, new Intent());
        // The screen's profile is filled in after the screen opens, and the clicks below act on
        // it, so the test waits for it first.
        await(() -> edit.profile != null);

        // Only checks that the photo grid is launched for a result; no photo is returned, so the
        // avatar is left as it was.
        edit.findViewById(R.id.activity_profile_edit_portrait).performClick();
        // getNextStartedActivityForResult takes the entry out of the queue, so the call for the
        // description editor further down gets the editor and not this grid.
        assertEquals(PhotoGridActivity.class.getName(),
                shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The picker is confirmed without changing its date, so all that can be asserted later is
        // that a birthday was saved (non-zero).
        edit.birthdayView.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof LunarDatePickerDialog);
        ((LunarDatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        edit.findViewById(R.id.activity_profile_edit_desc).performClick();
        ShadowActivity.IntentForResult toEditor = shadowOf(edit).getNextStartedActivityForResult();
        // The editor is opened with the exact intent the edit screen started, so it gets the
        // extras that screen put on it.
        MultilineEditorActivity editor = open(MultilineEditorActivity.class, toEditor.intent);
        ((EditText) editor.findViewById(R.id.multiline_editor_input)).setText("Likes books");
        titleRight(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not pass a child's result back by itself, so the editor's result intent
        // goes to the edit screen's onActivityResult with the original request intent.
        shadowOf(edit).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        titleRight(edit);
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject saved = AccountsUi.serverProfile();
        assertEquals("Likes books", saved.getString("desc"));
        assertTrue(saved.getLongValue("birthDay") != 0);
    }

    @Test
    public void birthdayPickerLeftWithTheBackKeyIsDropped() throws Exception {
        AccountsUi.signInWithProfile("13900000871", "Ann");
        ProfileEditActivity edit = open(ProfileEditActivity.class, new Intent());
        await(() -> edit.profile != null);

        edit.birthdayView.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Backing out cancels the picker instead of confirming it; the main looper is then moved
        // on 600 ms so that work queued by the cancel runs before the next click.
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // the cancelled picker was removed, so the next one starts afresh from the profile
        edit.birthdayView.performClick();
        // A new dialog object shows that the cancelled picker was not reused.
        assertNotSame(picker, ShadowDialog.getLatestDialog());
    }

    @Test
    public void descriptionSurvivesRecreationAndSaving() throws Exception {
        AccountsUi.signInWithProfile("13900000402", "Ann");
        // The description is put on the server before the screen opens, so the screen has to load
        // it rather than have it typed in.
        Profile p = ProfileDao.getProfile().copy();
        p.desc = "Likes books";
        ProfileRequest.forProfileUpdate(p).execute();
        ActivityController<ProfileEditActivity> screen = Robolectric.buildActivity(ProfileEditActivity.class, new Intent()).setup();
        await(() -> screen.get().profile != null);
        // recreate creates a new activity instance, so the activity has to be fetched again from
        // screen.get() on the next line.
        screen.recreate(); // e.g. a rotation
        ProfileEditActivity edit = screen.get();
        // Saving the recreated screen must still send the description it loaded; the server value
        // is checked after the screen finishes.
        titleRight(edit);
        await(edit::isFinishing);
        assertEquals("Likes books", AccountsUi.serverProfile().getString("desc"));
    }
}
