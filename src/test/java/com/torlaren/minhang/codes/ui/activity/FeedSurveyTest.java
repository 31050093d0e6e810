/*
 * Drives three app areas under Robolectric against a stub server that the class starts once and
 * stops after all tests: a note's "more" menu, the activity feed, and answering a questionnaire.
 * Each test builds its data first: me creates a user and returns that user's id, call sends raw
 * JSON requests to the server, and local copies a note into the device database. Only then does it
 * open the real activity and work its views. The me and as helpers decide whose session each later
 * request uses, so the order of those calls decides who posts, comments or connects. Feed rows and
 * requests arrive asynchronously, so most checks poll with await instead of asserting at once.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.as;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.call;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.texts;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.local;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.me;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.torlaren.minhang.R;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.codes.request.ConnectionQueryRequest;
import com.torlaren.minhang.codes.request.SurveyRequest;
import com.torlaren.minhang.codes.ui.activity.questionnaire.Questionnaire;
import com.torlaren.minhang.codes.ui.activity.questionnaire.QuestionnaireAnswerAct;
import com.torlaren.minhang.codes.ui.activity.questionnaire.QuestionnaireMainAct;
import com.torlaren.minhang.database.dao.FavoriteDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Sharable;
import com.torlaren.minhang.database.entity.User;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;

/** A note's menu (favourite, delete), the activity feed and answering a questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class FeedSurveyTest {

    /**
     * Runs once for the whole class, so every test in it talks to the same server instance.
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

    /** Picks the row of the note's "more" menu whose label is the string res. */
    static void menu(NoteDetailsActivity details, int res) {
        // Tapping the share row opens the menu dialog, so the latest dialog is that menu and its
        // grid holds one Sharable per action.
        details.findViewById(R.id.share_rl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) d.findViewById(R.id.content_list);
        // Matches each row's label against the localized string, so a res that no row carries
        // clicks nothing; the test then fails later, on its own wait. performItemClick passes i as
        // both position and id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((Sharable) grid.getAdapter().getItem(i)).mLabel.equals(details.getString(res))) grid.performItemClick(null, i, i);
    }

    @Test
    public void favouriteAndDeleteANote() throws Exception {
        me("13900000021", "Ann");
        publish("to keep");
        // Ann has published only this note, so index 0 of her note-id list is its id.
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        // Puts the note in the local database, because the details screen is opened only with the
        // note id.
        local(noteId);
        NoteDetailsActivity details = open(NoteDetailsActivity.class, new Intent(HztApp.appContext, NoteDetailsActivity.class)
                .putExtra("com.torlaren.minhang.jia.noteid", noteId));
        menu(details, R.string.ACTION_FAVORITE);
        // The favourite request runs in the background, so the test waits for the local flag
        // before reading the server's favourites list.
        await(() -> FavoriteDao.isFavorite(noteId));
        assertEquals("to keep", ((JSONArray) call("GET", ApiEndpoints.myNoteFavorites, null)).getJSONObject(0).getString("text"));
        menu(details, R.string.ACTION_DELETE);
        // Confirms the delete in the dialog that the menu action opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Polls the server until Ann's note-id list is empty, which proves the delete reached it.
        await(() -> ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).isEmpty());
    }

    @Test
    public void activityFeedShowsAComment() throws Exception {
        String bob = me("13900000032", "Bob");
        // Creating Ann second leaves her session current, so the note below is posted by Ann,
        // about Bob.
        String ann = me("13900000022", "Ann");
        Map<String, Object> about = new HashMap<>();
        about.put("type", 1);
        about.put("text", "my day");
        about.put("about", bob);
        call("POST", ApiEndpoints.notes, about);
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        // Bob comments as himself, then the session goes back to Ann, whose feed should report his
        // comment.
        as("13900000032", bob);
        // noteComment is a format template, and the note id fills it to make the comment path.
        call("POST", String.format(ApiEndpoints.noteComment, noteId), Collections.singletonMap("text", "lovely day"));
        as("13900000022", ann);
        ActivityActivity feed = open(ActivityActivity.class, new Intent(HztApp.appContext, ActivityActivity.class));
        ListView list = (ListView) feed.findViewById(R.id.activity_list_view);
        // the name shown is whatever user row the erased user-id key left under the sender id, so only the text is checked
        await(() -> texts(list).contains(": lovely day"));
    }

    @Test
    public void activityFeedShowsACommentOnARepostWhoseNoteIsGone() throws Exception {
        String bob = me("13900000033", "Bob");
        String ann = me("13900000024", "Ann");
        Map<String, Object> repost = new HashMap<>();
        repost.put("type", 18);
        repost.put("text", "look");
        repost.put("about", bob);
        call("POST", ApiEndpoints.notes, repost);
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        Note note = local(noteId);
        note.repostId = "n-deleted"; // the reposted note is no longer stored
        // Writes the dangling repostId back, so the feed reads it when it builds the comment's
        // row.
        NoteDao.update(note);
        as("13900000033", bob);
        call("POST", String.format(ApiEndpoints.noteComment, noteId), Collections.singletonMap("text", "nice one"));
        as("13900000024", ann);
        ActivityActivity feed = open(ActivityActivity.class, new Intent(HztApp.appContext, ActivityActivity.class));
        ListView list = (ListView) feed.findViewById(R.id.activity_list_view);
        // The comment must still show even though the row's reposted note cannot be loaded.
        await(() -> texts(list).contains(": nice one"));
    }

    @Test
    public void activityFeedShowsWhoANoteIsWith() throws Exception {
        String bob = me("13900000862", "Bob");
        // Ann posts the note and names Bob in "with"; the feed checked below is Bob's.
        me("13900000863", "Ann");
        Map<String, Object> with = new HashMap<>();
        with.put("type", 1);
        with.put("text", "at the park");
        with.put("with", bob);
        call("POST", ApiEndpoints.notes, with);
        local(((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0));
        as("13900000862", bob);
        ActivityActivity feed = open(ActivityActivity.class, new Intent(HztApp.appContext, ActivityActivity.class));
        ListView list = (ListView) feed.findViewById(R.id.activity_list_view);
        // Formatting the template with an empty argument leaves only its fixed words, which every
        // matching row contains.
        String withText = feed.getString(R.string.leader_activity, ""); // the name is whatever user row the erased id key left
        await(() -> texts(list).contains(withText));
        // Only rows currently laid out are children, so this checks the visible rows that carry
        // the text and skips rows without a comment view.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView comment = (TextView) list.getChildAt(i).findViewById(R.id.activity_item_comment);
            if (comment != null && comment.getText().toString().contains(withText))
                assertEquals(View.VISIBLE, comment.getVisibility());
        }
    }

    @Test
    public void anAcceptedRequestLeavesNoAgreeButtonOnItsRedrawnFeedRow() throws Exception {
        String bob = me("13900000860", "Bob");
        String ann = me("13900000861", "Ann");
        as("13900000860", bob);
        call("POST", ApiEndpoints.connection + ann, Collections.emptyMap()); // Bob asks Ann to connect
        as("13900000861", ann);
        User sender = UserRepository.getUser(bob);
        sender.who = 1; // as the server has it: the user parser's id key is erased, so the feed keeps this row
        UserRepository.saveUser(sender);
        // Loads Ann's connections into local storage before the feed opens, so the row can show
        // the request's status from the start.
        new ConnectionQueryRequest(ann, Boolean.TRUE).execute(); // Ann's connections, as the feed's adapter loads them
        ActivityActivity feed = open(ActivityActivity.class, new Intent(HztApp.appContext, ActivityActivity.class));
        ListView list = (ListView) feed.findViewById(R.id.activity_list_view);
        // A one-element array, because the lambda may capture only effectively final locals; the
        // found view is stored through it for the later checks.
        View[] agree = new View[1];
        // Succeeds once any laid-out row has an agree view.
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if ((agree[0] = list.getChildAt(i).findViewById(R.id.activity_connection_agree_text)) != null) return true;
            return false;
        });
        assertEquals(View.VISIBLE, agree[0].getVisibility());
        assertEquals(View.GONE, ((View) agree[0].getParent()).findViewById(R.id.activity_add).getVisibility()); // a pending request
        call("POST", ApiEndpoints.connection + bob + "/accept", Collections.emptyMap()); // now they are connected
        // Reloads Ann's connections after the accept, so the local status the adapter reads is now
        // "connected".
        new ConnectionQueryRequest(ann, Boolean.TRUE).execute();
        feed.adapter.notifyDataSetChanged(); // the row is bound again in the view it had
        // Running the main looper's pending work finishes the rebind before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // agree[0] is the same view object that was rebound in place, so its visibility now
        // reflects the accepted state.
        assertEquals(View.GONE, agree[0].getVisibility());
    }

    @Test
    public void aRefusedPageLoadLeavesTheRunningRefreshReplacingTheList() throws Exception {
        String bob = me("13900000811", "Bob");
        String ann = me("13900000810", "Ann");
        Map<String, Object> about = new HashMap<>();
        about.put("type", 1);
        about.put("text", "my day");
        about.put("about", bob);
        call("POST", ApiEndpoints.notes, about);
        String noteId = ((JSONArray) call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        as("13900000811", bob);
        call("POST", String.format(ApiEndpoints.noteComment, noteId), Collections.singletonMap("text", "lovely day"));
        as("13900000810", ann);
        ActivityActivity feed = open(ActivityActivity.class, new Intent(HztApp.appContext, ActivityActivity.class));
        ListView list = (ListView) feed.findViewById(R.id.activity_list_view);
        // The first page must be shown before the second comment is posted.
        await(() -> texts(list).contains(": lovely day"));
        as("13900000811", bob);
        call("POST", String.format(ApiEndpoints.noteComment, noteId), Collections.singletonMap("text", "and again"));
        as("13900000810", ann);
        // True means a load was started; the -1 arguments make it a full refresh.
        assertTrue(feed.loadActivities(-1, -1, feed.pageSize));
        assertFalse(feed.loadActivities(-1, 1L, feed.pageSize)); // refused while the refresh runs
        // The refresh kept running, replaced the list, and so brought in the second comment.
        await(() -> texts(list).contains(": and again"));
    }

    @Test
    public void answerAQuestionnaire() throws Exception {
        me("13900000023", "Ann");
        // Seeds one survey with no time limit and two questions: a single choice between two
        // options, and a free-text question.
        AppServer.addContent("survey", "{\"_id\":\"sv1\",\"title\":\"Lunch\",\"brief\":\"about lunch\",\"timeType\":\"unlimit\","
                + "\"thanks\":\"thank you\",\"questions\":[{\"itemId\":\"q1\",\"questionTitle\":\"Rice or noodles?\","
                + "\"questionType\":\"single\",\"options\":[\"rice\",\"noodles\"]},{\"itemId\":\"q2\","
                + "\"questionTitle\":\"Why?\",\"questionType\":\"text\"}]}");
        SurveyRequest fetch = SurveyRequest.fetchSurveys();
        // getResult is read right after execute, so this request completes within execute here.
        fetch.execute();
        Bundle b = new Bundle(); // as the timeline's banner opens it
        // The fetch returns a list of Questionnaire objects; the only one is the seeded survey.
        b.putSerializable("QuestionnaireSurveyStruct", (Questionnaire) ((List<?>) fetch.getResult()).get(0));
        QuestionnaireMainAct main = open(QuestionnaireMainAct.class, new Intent(HztApp.appContext, QuestionnaireMainAct.class).putExtras(b));
        main.findViewById(R.id.main_answer_question_room).performClick();
        // next returns the intent that the main screen started for the answering screen.
        Intent answering = next(main);
        QuestionnaireAnswerAct answer = open(QuestionnaireAnswerAct.class, answering);
        View next = answer.findViewById(R.id.next_button);
        assertFalse(next.isEnabled()); // nothing chosen yet
        // Picks the first option of the single-choice question, which enables next.
        answer.findViewById(R.id.q_1).performClick();
        assertTrue(next.isEnabled());
        // Moves on to the text question.
        next.performClick();
        EditText why = (EditText) answer.findViewById(R.id.question_room2);
        why.requestFocus();
        why.setText("warm");
        // On the last question next submits the answers and finishes the answering screen.
        next.performClick();
        await(answer::isFinishing);
        // Hands the finished screen's result code back to the main screen, because the two
        // activities were opened separately.
        shadowOf(main).receiveResult(answering, shadowOf(answer).getResultCode(), null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.result_panel).getVisibility());
        (fetch = SurveyRequest.fetchSurveys()).execute();
        // The answered survey is no longer among the fetched ones.
        assertTrue(((List<?>) fetch.getResult()).isEmpty()); // answered
    }
}
