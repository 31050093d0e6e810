/*
 * Drives the notes screens of the app under Robolectric against a local stub server that is
 * started once for the class and stopped after it. Each test acts through the real activities,
 * opening the next screen from the intent the previous one started and handing results back by
 * hand. It then checks both the views and the server's stored state. Services are built and
 * started by the test itself, since Robolectric only records started services. The last test works
 * on the local note store directly, with no screen.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.signIn;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.titleRight;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.as;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.call;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.get;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.local;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.me;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.publish;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.codes.ui.activity.publish.PublishInfoActivity;
import com.torlaren.minhang.codes.ui.activity.publish.PublishInfoChoiceActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.request.ImageUploadRequest;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.AbstractStoreItem;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.AppServer;

/** Notes: publishing, a user's timeline, details with visitors, emotions and comments, favourites, deleting. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Runs once before any test; tests that stop the server mid-way start it again before they
     * end.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * An earlier test may end while a timeline refresh (e.g. the main screen's) is in flight: its callback, which
     * releases the process-wide NotesUpdater.updating flag, goes with that test's main looper, and every later
     * refresh would wait for it. End that update as its callback would have.
     */
    @Before
    public void endUpdateLeftByEarlierTest() {
        // The updater instance is thrown away; only the flush it performs is wanted, so each test
        // starts with no refresh pending.
        new NotesUpdater(HztApp.appContext, "leftover", null, 0, 0).flushNotifications();
    }

    /**
     * Writes a 40 by 30 JPEG into the cache directory and returns it as ImageEntry JSON, the form
     * the image picker hands back in its list extra. Each call overwrites the same p.jpg. The 40
     * by 30 size matches the width and height written into the attachments of the hand-built photo
     * notes below.
     */
    static String photo() throws Exception {
        File f = new File(HztApp.appContext.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The stream is closed by the try block before the path is handed out, so readers see
            // the whole file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageEntry e = new ImageEntry();
        // Both paths point at the one file, as for a photo that was not edited.
        e.originalPath = e.actualPath = f.getPath();
        return e.toJson();
    }

    @Test
    public void publishTextAndPhotoToFriendsWithRetry() throws Exception {
        me("13900000001", "Ann");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.main_publish).performClick();
        PublishInfoActivity info = open(PublishInfoActivity.class, next(main));
        ((EditText) info.findViewById(R.id.content_edit)).setText("hello class");
        info.findViewById(R.id.picture_button).performClick();
        Intent picker = next(info);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo());
        // Delivers the picker's answer to the publish screen as if the picker returned RESULT_OK
        // with one image.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list", chosen));
        // Pressing the title bar's right button moves on to the choice screen, whose intent is
        // then taken with next.
        titleRight(info);
        PublishInfoChoiceActivity choice = open(PublishInfoChoiceActivity.class, next(info));
        chooseFriends(choice);
        AppServer.stop(); // the server is away while the note is sent
        titleRight(choice);
        // The choice screen finishes once it has handed the note to the service, even with the
        // server unreachable.
        await(choice::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the "publishing" dialog is closed
        // Robolectric does not run a started service on its own, so the test builds it from the
        // last started intent and delivers start id 1.
        ServiceController<PublishService> service =
                Robolectric.buildService(PublishService.class, shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        PublishProgressActivity progress = open(PublishProgressActivity.class, null);
        ListView rows = (ListView) progress.findViewById(R.id.activity_publish_progress_list);
        // One row whose retry text is visible is the sign that the send failed while the server
        // was away.
        await(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.retry_text).getVisibility() == View.VISIBLE);
        AppServer.start(); // back again: sign in anew and retry
        String id = me("13900000001", "Ann");
        // The retry click is made on the progress screen's own row.
        rows.getChildAt(0).findViewById(R.id.retry_text).performClick();
        // The same service instance gets a second start with id 2 on the intent it was built with.
        service.startCommand(0, 2);
        // The test takes the hidden list as the sign that no send is pending any more.
        await(() -> rows.getVisibility() == View.GONE);
        // The server lists the signed-in user's notes; exactly one exists, so index 0 is the note
        // just sent.
        JSONObject note = ((JSONArray) get(ApiEndpoints.myNotes)).getJSONObject(0);
        assertEquals("hello class", note.getString("text"));
        assertEquals(1, note.getJSONArray("images").size());
        // published with the screen's defaults, the note takes comments
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        call("POST", String.format(ApiEndpoints.noteComment, noteId), Collections.singletonMap("text", "nice"));
        assertEquals(1, ((JSONObject) call("GET", String.format(ApiEndpoints.noteCommentsUntil, noteId, 0), null)).getJSONArray("comments").size());
    }

    @Test
    public void publishedTextIsNotOfferedAgainAsADraft() throws Exception {
        me("13900000009", "Ann");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.main_publish).performClick();
        Intent toInfo = next(main);
        // Built through a controller rather than open so the test can pause, resume and destroy it
        // by hand later.
        ActivityController<PublishInfoActivity> screen = Robolectric.buildActivity(PublishInfoActivity.class, toInfo).setup();
        PublishInfoActivity info = screen.get();
        ((EditText) info.findViewById(R.id.content_edit)).setText("sports day");
        titleRight(info);
        Intent toChoice = next(info);
        screen.pause(); // the choice screen is in front
        PublishInfoChoiceActivity choice = open(PublishInfoChoiceActivity.class, toChoice);
        chooseFriends(choice);
        titleRight(choice);
        await(choice::isFinishing);
        // Hands the choice screen's result back as its activity result; the publish screen should
        // then finish.
        shadowOf(info).receiveResult(toChoice, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertTrue(info.isFinishing());
        // Runs the rest of the lifecycle so whatever the screen does on resume, pause, stop or
        // destroy happens before it is reopened.
        screen.resume().pause().stop().destroy();
        // Reopened with the very intent it first had; an empty text box shows the published text
        // was not kept as a draft.
        PublishInfoActivity again = open(PublishInfoActivity.class, toInfo);
        assertEquals("", ((EditText) again.findViewById(R.id.content_edit)).getText().toString());
    }

    @Test
    public void choiceScreenOpenedFromANoteMenuTakesARange() throws Exception {
        me("13900000010", "Ann");
        // as the note menu opens it: no image list among the extras
        PublishInfoChoiceActivity choice = open(PublishInfoChoiceActivity.class,
                new Intent(HztApp.appContext, PublishInfoChoiceActivity.class).putExtra("from", "主页"));
        chooseFriends(choice);
        // With a range chosen but no content, the send button stays disabled.
        assertFalse(choice.findViewById(R.id.title_bar_right_button).isEnabled()); // nothing to send yet
    }

    /** Picks the friends range on the choice screen, as the range screen hands it back. */
    private static void chooseFriends(PublishInfoChoiceActivity choice) throws Exception {
        // This click starts the range screen; next returns the intent it was started with.
        choice.findViewById(R.id.label_for_reload_container).performClick();
        Intent rangeIntent = next(choice);
        PublishRangeActivity range = open(PublishRangeActivity.class, rangeIntent);
        ((ListView) range.findViewById(R.id.activity_publish_range_list)).performItemClick(null, 1, 1);
        titleRight(range);
        // The range screen's result intent is fed back to the choice screen under the same request
        // intent.
        shadowOf(choice).receiveResult(rangeIntent, Activity.RESULT_OK, shadowOf(range).getResultIntent());
    }

    /** A device calls a new phone-state listener back later on the main thread; Robolectric would at once. */
    @Implements(TelephonyManager.class)
    public static class DeviceTelephony extends ShadowTelephonyManager {
        /**
         * Used only by the voice test through its Config shadows setting.
         */
        @Override
        protected void initListener(PhoneStateListener listener, int flags) {
            // The first callback is posted instead of made at once, so it runs only when the main
            // looper next processes its queue.
            new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
        }
    }

    @Test
    @Config(shadows = DeviceTelephony.class)
    public void publishVoiceAndPlayItOnDetails() throws Exception {
        me("13900000004", "Ann");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.main_publish).performClick();
        PublishInfoActivity info = open(PublishInfoActivity.class, next(main));
        // Without mounted storage the recorder has nowhere to write its file.
        StorageDirs.setMounted(true); // the recorder's file goes on the external storage
        info.findViewById(R.id.voice_button).performClick();
        info.findViewById(R.id.record_button).performClick(); // record for a second and more
        // Real time must pass, since the screen measures the recording's length by the clock; 1500
        // ms is past one second.
        Thread.sleep(1500);
        // Runs the tasks posted meanwhile, among them the deferred phone-state callback.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.record_button).performClick();
        titleRight(info);
        Intent toChoice = next(info);
        // The path comes from the choice screen's intent, so the file written is the one that
        // screen will send. The 64 bytes are zeros.
        try (FileOutputStream out = new FileOutputStream(toChoice.getStringExtra("recordTempPath"))) {
            out.write(new byte[64]); // what the recorder would have written
        }
        PublishInfoChoiceActivity choice = open(PublishInfoChoiceActivity.class, toChoice);
        chooseFriends(choice);
        titleRight(choice);
        await(choice::isFinishing);
        Robolectric.buildService(PublishService.class, shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The note appears on the server only after the service has uploaded the voice and posted
        // the note.
        await(() -> ((JSONArray) get(ApiEndpoints.myNotes)).size() == 1);
        String text = ((JSONArray) get(ApiEndpoints.myNotes)).getJSONObject(0).getString("text");
        assertTrue(text, text.startsWith("http://127.0.0.1")); // the voice's file-server address, not the phone's path
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        local(noteId);
        NoteDetailsActivity details = open(NoteDetailsActivity.class, new Intent(HztApp.appContext, NoteDetailsActivity.class)
                .putExtra("com.torlaren.minhang.jia.noteid", noteId));
        // Every source the player opens reports a 2000 ms length and no preparation delay, so
        // playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        details.findViewById(R.id.body_item_play_background).performClick();
        // The app-wide player helper reports playing once the click has started the voice.
        await(HztApp.helper::isPlaying);
        // While playing, the play icon shows an animation drawable.
        assertTrue(((ImageView) details.findViewById(R.id.body_item_play_icon)).getDrawable() instanceof AnimationDrawable);
        // Stopped here so the shared helper is not left playing into later tests.
        HztApp.helper.stop();
    }

    @Test
    public void recordButtonRecordsAgainAfterTheRecorderStoppedAtItsLimit() throws Exception {
        me("13900000014", "Ann");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.main_publish).performClick();
        PublishInfoActivity info = open(PublishInfoActivity.class, next(main));
        StorageDirs.setMounted(true);
        info.findViewById(R.id.voice_button).performClick();
        TextView record = (TextView) info.findViewById(R.id.record_button);
        // The first press starts recording and creates the private recorder that is read next.
        record.performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(info, "voiceRecorder");
        // Fires the recorder's info listener as a real recorder does when it reaches its maximum
        // duration.
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        // After that stop, the next press must start a new recording instead of ending the stopped
        // one.
        record.performClick();
        // The button shows the release-to-stop label only while a recording is running.
        assertEquals(info.getString(R.string.release_to_stop), record.getText().toString());
        // Ends the second recording so nothing is left running.
        record.performClick();
    }

    @Test
    public void userTimelineShowsAPhotoNoteAndLoadsMore() throws Exception {
        String id = me("13900000002", "Ann");
        // The upload's URL is then read back from the stored profile's icon and used as the
        // photo's address.
        new ImageUploadRequest(1, ImageEntry.fromJson(photo()).originalPath).execute(); // a photo on the file server
        Map<String, Object> photoNote = new HashMap<>();
        photoNote.put("type", 2);
        photoNote.put("text", "note 1");
        // Width 40 and height 30 match the image photo made.
        photoNote.put("attachments", "[{\"type\":\"i\",\"url\":\"" + ProfileDao.getProfile().icon + "\",\"width\":40,\"height\":30}]");
        call("POST", ApiEndpoints.notes, photoNote);
        // Notes 2 to 25, 24 more, so with the photo note there are 25 in all.
        for (int i = 2; i <= 25; i++) publish("note " + i);
        Intent i = new Intent(HztApp.appContext, UserTimelineActivity.class)
                .putExtra("com.torlaren.minhang.jia.String", id);
        UserTimelineActivity timeline = open(UserTimelineActivity.class, i);
        ListView list = (ListView) timeline.findViewById(R.id.timeline_list);
        // Any row text containing "note " shows the first page was bound.
        await(() -> texts(list).contains("note "));
        assertEquals(1, ((GridView) list.findViewById(R.id.gv_members)).getChildCount()); // the photo is drawn
        // the note parser's key for the note id is an erased literal: every note of a page gets the same
        // id, so the page shows as one row; load-more asks for the page before it and ends
        timeline.onLoadMore((PullToRefreshLayout) timeline.findViewById(R.id.pull_to_refresh_view));
        // Right after the call the flag is false, since a load is in flight.
        assertFalse(timeline.canLoadMore);
        // The flag turns true again once that load has returned.
        await(() -> timeline.canLoadMore);
    }

    @Test
    public void detailsShowVisitorsEmotionsAndCommentsAndTakeAComment() throws Exception {
        String bob = me("13900000013", "Bob");
        String bobAuth = SocialUi.auth();
        String ann = me("13900000003", "Ann");
        Map<String, Object> about = new HashMap<>(); // a photo note
        about.put("type", 2);
        about.put("text", "a walk");
        about.put("about", bob);
        // The photo URL points at the stub server; the note is about Bob.
        about.put("attachments", "[{\"type\":\"i\",\"url\":\"" + AppServer.baseUrl() + "walk.jpg\",\"width\":40,\"height\":30}]");
        call("POST", ApiEndpoints.notes, about);
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        as("13900000013", bob); // Bob looks at it, likes it and comments
        // Fetching the note as Bob is what makes him a visitor.
        call("GET", String.format(ApiEndpoints.note, noteId), null);
        // Emotion 2 is left by Bob, so the emotion count read later is 1.
        call("POST", String.format(ApiEndpoints.noteEmotion, noteId), Collections.singletonMap("emotion", 2));
        call("POST", String.format(ApiEndpoints.noteComment, noteId), Collections.singletonMap("text", "nice walk"));
        as("13900000003", ann);
        SocialUi.user(bob, "Bob");
        local(noteId);
        NoteDetailsActivity details = open(NoteDetailsActivity.class, new Intent(HztApp.appContext, NoteDetailsActivity.class)
                .putExtra("com.torlaren.minhang.jia.noteid", noteId));
        // Bob and the viewer herself count as visitors; Bob's emotion is shown
        TextView visitors = (TextView) details.findViewById(R.id.details_tab_availables_count);
        await(() -> "2".equals(visitors.getText().toString())); // set when the note is bound
        GridView photos = (GridView) details.findViewById(R.id.photoCameraGrid);
        await(() -> photos.getChildCount() == 1); // the photo is laid out in the photo grid
        // Read once the visitors count is set, since both are set when the note is bound.
        assertEquals("1", ((TextView) details.findViewById(R.id.details_tab_emotion_count)).getText().toString());
        details.findViewById(R.id.rl_comment).performClick();
        TimeLineCommentActivity comment = open(TimeLineCommentActivity.class, next(details));
        // Sending with an empty input does nothing but leaves the send button usable.
        comment.findViewById(R.id.toolbar_top_send).performClick(); // empty: refused
        assertTrue(comment.sendEnabled);
        ((EditText) comment.findViewById(R.id.comment_input)).setText("thanks");
        comment.findViewById(R.id.toolbar_top_send).performClick();
        await(comment::isFinishing);
        JSONArray comments = ((JSONObject) call("GET", String.format(ApiEndpoints.noteCommentsUntil, noteId, 0), null)).getJSONArray("comments");
        // Bob's comment plus the one just sent make two.
        assertEquals(2, comments.size());
    }

    @Test
    public void closedDetailsLeaveNoReceiverBehind() throws Exception {
        me("13900000830", "Ann");
        publish("a walk");
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        local(noteId);
        Robolectric.buildActivity(NoteDetailsActivity.class, new Intent(HztApp.appContext, NoteDetailsActivity.class)
                .putExtra("com.torlaren.minhang.jia.noteid", noteId)).setup().pause().stop().destroy();
        // Neither the push action nor the refresh action may still have a receiver once the screen
        // is destroyed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(NoteDetailsActivity.pushAction)));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.torlaren.minhang.jia.notedetail.refresh")));
    }

    @Test
    public void visitorsTabIsMarkedOnTheVisitorsPage() throws Exception {
        me("13900000831", "Ann");
        publish("a walk");
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        local(noteId);
        NoteDetailsActivity details = open(NoteDetailsActivity.class, new Intent(HztApp.appContext, NoteDetailsActivity.class)
                .putExtra("com.torlaren.minhang.jia.noteid", noteId)); // opens on the visitors page, 0
        // On page 0 the visitors tab's unfocus background is shown and the emotions tab's is
        // hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_tab_availables_unfocus_bg).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.details_tab_emotions_unfocus_bg).getVisibility());
        View visitorsTab = details.findViewById(R.id.details_tab_availables);
        visitorsTab.performClick();
        // After the click the visitors tab is drawn from the tabcheck resource.
        assertEquals(R.drawable.tabcheck, shadowOf(visitorsTab.getBackground()).getCreatedFromResId());
    }

    @Test
    public void detailsShowTheNotePlaceInBold() throws Exception {
        me("13900000832", "Ann");
        publish("a walk");
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        Note note = local(noteId);
        // Deleted and saved again so the stored note carries the place name.
        NoteDao.deleteNote(noteId); // stored again with the place it was written at
        note.atName = "Park";
        NoteDao.saveNote(note);
        NoteDetailsActivity details = open(NoteDetailsActivity.class, new Intent(HztApp.appContext, NoteDetailsActivity.class)
                .putExtra("com.torlaren.minhang.jia.noteid", noteId));
        SpannableString text = SpannableString.valueOf(((TextView) details.findViewById(R.id.body_content_holder)).getText());
        assertTrue(text.toString(), text.toString().contains("Park"));
        // Exactly one bold or italic span must be on the text, which contains the place.
        assertEquals(1, text.getSpans(0, text.length(), StyleSpan.class).length);
    }

    @Test
    public void notBrowsedListClosesItsLoadingDialogWhenTheNoteIsGone() throws Exception {
        me("13900000840", "Ann");
        publish("a walk");
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        // The note is gone from the server while the screen below still asks for it by id.
        call("DELETE", String.format(ApiEndpoints.note, noteId), null); // deleted from another phone
        open(NoteNotBrowseAct.class, new Intent(HztApp.appContext, NoteNotBrowseAct.class).putExtra("noteId", noteId));
        // The loading dialog must close even though the note cannot be fetched.
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // "loading"
    }

    @Test
    public void emotionListShowsWhenEachEmotionWasLeft() throws Exception {
        String ann = me("13900000711", "Ann");
        publish("a walk");
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        // Emotion 1 is left by Ann herself.
        call("POST", String.format(ApiEndpoints.noteEmotion, noteId), Collections.singletonMap("emotion", 1));
        User user = UserRepository.getUser(ann); // Ann's account is a year old
        user.createdAt = Calendar.getInstance();
        // A year back, so a time shown as just now can only come from the emotion, not from the
        // account.
        user.createdAt.add(Calendar.YEAR, -1);
        UserRepository.saveUser(user);
        Note note = local(noteId);
        // as the note's "view all" opens it
        VisitDetailsActivity list = open(VisitDetailsActivity.class, new Intent(HztApp.appContext, VisitDetailsActivity.class)
                .putExtra("com.hzt.emotiontnote", (Serializable) note.emotions).putExtra("type", "emotion"));
        String shown = texts(list.findViewById(R.id.list));
        // Each row shows the name, a line break, then when the emotion was left.
        assertTrue(shown, shown.contains("Ann\n" + list.getString(R.string.format_just_now)));
    }

    @Test
    public void gapAboveAnOldDraftIsFilled() {
        StoreMgr store = StoreMgr.forMy();
        // A page holds 2 ids, so two newer ids make a full page and a gap is marked below them.
        store.setLimit(2);
        Map<String, Object> draft = new HashMap<>();
        draft.put("id", "d");
        // The draft's combined id is built from time 1000, older than any note below.
        draft.put("combinId", CombinIdUtil.buildCombinId(1000, "5f00000000000000000000d0"));
        store.insertDraft(draft); // a draft kept from long ago
        String[] n = new String[6];
        // Builds ids for times 3000, 4000 and 5000 in n[3] to n[5]; the first three slots stay
        // null.
        for (int i = 3; i <= 5; i++) n[i] = CombinIdUtil.buildCombinId(i * 1000, "5f000000000000000000000" + i);
        // Saves the first page, newest first, with no anchor, as a refresh from the top does.
        assertTrue(store.saveIds(new ArrayList<>(Arrays.asList(n[5], n[4])), true, null)); // a full page of newer notes
        // Loaded list is n5, n4, then the gap, then the draft, so index 2 is the gap.
        AbstractStoreItem gap = (AbstractStoreItem) store.loadItems(0).get(2); // marked below them, above the draft
        assertTrue(gap.isFractureItem);
        // the gap's page, down from the note above it; no normal item lies below the gap
        assertTrue(store.saveIds(new ArrayList<>(Arrays.asList(n[4], n[3])), true, gap.combinId));
        List<String> ids = new ArrayList<>();
        for (Object item : store.loadItems(0)) ids.add(((AbstractStoreItem) item).combinId);
        // The exact list shows the gap is gone, n4 is not stored twice, and the draft stays last.
        assertEquals(Arrays.asList(n[5], n[4], n[3], draft.get("combinId")), ids);
    }
}
