/*
 * Robolectric tests that drive the chat and group-topic screens against a local AppServer, which
 * is started once for the whole class. Users are created and switched with SocialUi, and the app's
 * own request classes fill the local database. Rows stored under the empty id are then given the
 * server's newest id through EntityDao.update. Each test opens an activity, clicks its views and
 * polls with await until a list's texts or the server's JSON, fetched with call, show the expected
 * result. The signed-in account and the DAO caches are shared by all tests, so each test signs in
 * with its own phone numbers.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.titleRight;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.call;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.me;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.codes.ui.adapter.CalendarItem;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.codes.request.ImageUploadRequest;
import com.torlaren.minhang.codes.request.ForumRequest;
import com.torlaren.minhang.codes.request.TopicRequest;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.request.ConnectionActionRequest;
import com.torlaren.minhang.codes.request.ConnectionQueryRequest;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ForumDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.dao.TopicCommentDao;
import com.torlaren.minhang.database.dao.TopicDao;
import com.torlaren.minhang.database.entity.Forum;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.TopicComment;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.User;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

/** Chats (text, emoji, settings, starting one with friends, the chats page) and group topics. */
@RunWith(RobolectricTestRunner.class)
public class ChatForumTest {

    /**
     * Runs once before every test in the class, because each test sends HTTP requests to this
     * server.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server only after the last test has finished.
        AppServer.stop();
        AccountDao.clearCurrentAccount(); // the DAO caches outlive the test's database
    }

    /** The first view under v with the id. */
    static View first(View v, int id) {
        // A depth-first, pre-order search in which the root itself counts. The first match in
        // child order wins, and null comes back when nothing under v has the id, which lets
        // callers await a non-null result while rows are still loading.
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Recurses into each child in turn and stops at the first subtree that holds a
                // match.
                View f = first(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** The signed-in user asks me (who signs in again with phone) to be friends, me accepts and syncs the friend list. */
    static void befriend(String me, String phone, String userId, String name) throws Exception {
        // Requires the other user (userId) to be the signed-in account, since this action with
        // code 101 toward me is sent in that user's name.
        new ConnectionActionRequest(me, 101).execute(); // as the other user
        // Switches the session to me, so the accepting action and the friend query below run as
        // me; me is still signed in when this returns.
        SocialUi.as(phone, me);
        new ConnectionActionRequest(userId, 103).execute();
        SocialUi.user(userId, name);
        // Fetches me's connections from the server so the friend list is stored locally for the
        // friend picker.
        new ConnectionQueryRequest(me, false).execute();
    }

    /**
     * The chat parser's key for the chat id is an erased literal: the chat the app stored under "" is given
     * the server's id, as the erased key would have.
     */
    static String seedChat() {
        // Requires a chat stored under the empty id, as left by the ChatRequest each caller
        // executes just before this call.
        Chat chat = ChatDao.getChatById("");
        // Takes the id of the chat created most recently on the server, so no other chat may be
        // created between that request and this call.
        chat.id = AppServer.newestId("chat");
        // Persists the new id so that later lookups by the server's id find this local row.
        EntityDao.update(chat);
        return chat.id;
    }

    /**
     * Reads the entries straight from the server rather than the screen; tests compare its size
     * with the number of messages sent.
     */
    static JSONArray entries(String chatId) throws Exception {
        return (JSONArray) call("GET", String.format(ApiEndpoints.chatEntries, chatId), null);
    }

    /**
     * Ann befriends Bob and Cid and sends Bob a text and then an emoji. She adds Cid through the
     * chat settings, which turns the chat into a group. Bob then posts, and Ann's chats page must
     * show one unread entry on its first row.
     */
    @Test
    public void chatWithTextAndEmojiSettingsAndFriends() throws Exception {
        String bob = me("13900000041", "Bob");
        String cid = me("13900000043", "Cid");
        String ann = me("13900000042", "Ann");
        // Bob is signed in first because befriend sends its first action as the other user;
        // afterwards Ann is signed in, which is why Cid is signed in next.
        SocialUi.as("13900000041", bob);
        befriend(ann, "13900000042", bob, "Bob");
        SocialUi.as("13900000043", cid);
        befriend(ann, "13900000042", cid, "Cid");
        ChatRequest.ofTargetId(bob).execute(); // the chat list's row for the chat with Bob
        String chatId = seedChat();
        ChatEntryActivity chat = open(ChatEntryActivity.class, new Intent(HztApp.appContext, ChatEntryActivity.class)
                .putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", chatId));
        EditText input = (EditText) chat.findViewById(R.id.activity_chat_entry_edit_input);
        View send = chat.findViewById(R.id.button_chat_entry_send);
        input.setText("hello bob");
        send.performClick();
        // Waits until the send has finished and the server holds exactly one entry, so the next
        // send can be told apart by a count of two.
        await(() -> send.isEnabled() && entries(chatId).size() == 1);
        // the emoji button opens the attachment panel (photo, camera, voice, video); nothing opens the emoji
        // picker (ExpressionPanel, shown by hidePanelIfNeeded), so the emoji comes from the keyboard
        chat.findViewById(R.id.button_chat_emoji).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.activity_chat_entry_custom_panel).getVisibility());
        // The emoji is written as a UTF-16 surrogate pair, so the equality check below shows that
        // both halves of the character reach the server unchanged.
        String emoji = "ok \uD83D\uDE0A";
        input.setText(emoji);
        send.performClick();
        await(() -> send.isEnabled() && entries(chatId).size() == 2);
        assertEquals(emoji, entries(chatId).getJSONObject(0).getString("content")); // newest first
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_entry_list_view);
        // The list must also show the first message, which was sent before the panel was opened.
        await(() -> texts(list).contains("hello bob"));
        // Taps the title bar's right action; open(..., next(chat)) then starts the screen that
        // chat launched, here the settings.
        titleRight(chat);
        ChatSettingActivity settings = open(ChatSettingActivity.class, next(chat));
        View members = settings.findViewById(R.id.ll_chat_with_setting_member);
        // The add button sits among the member rows, so the test waits until a member row has
        // loaded before looking it up.
        await(() -> first(members, R.id.tv_meet_member) != null);
        first(members, R.id.iv_meet_add).performClick(); // add people: the friend picker
        ChatWithActivity with = open(ChatWithActivity.class, next(settings));
        ExpandableListView friends = (ExpandableListView) with.findViewById(R.id.elv_chat_with);
        // Group 0 must hold both befriended users, Bob and Cid, before the loop searches it.
        await(() -> with.expandableAdapter != null && with.expandableAdapter.getChildrenCount(0) == 2);
        friends.expandGroup(0);
        // The test does not fix the order of the two children, so it looks for Cid by id and
        // clicks only Cid's row. The packed child position is turned into the flat list position
        // that performItemClick needs.
        for (int c = 0; c < 2; c++)
            if (cid.equals(((User) with.expandableAdapter.getChild(0, c)).id))
                friends.performItemClick(null, friends.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, c)), c);
        titleRight(with);
        // Confirming in the picker closes it once the member change is done; the server is checked
        // only after that.
        await(with::isFinishing);
        JSONObject onServer = (JSONObject) call("GET", String.format(ApiEndpoints.chatById, chatId), null);
        assertTrue(onServer.getJSONArray("members").contains(cid)); // Cid joined: now a group chat
        assertEquals(1, onServer.getIntValue("type"));

        // Bob posts through the API directly, so Ann gets exactly one unread entry without the
        // chat screen being open as Bob.
        SocialUi.as("13900000041", bob);
        call("POST", String.format(ApiEndpoints.chatEntry, chatId), Collections.singletonMap("content", "hi ann"));
        SocialUi.as("13900000042", ann);
        MainActivity main = open(MainActivity.class, new Intent(HztApp.appContext, MainActivity.class)); // fetches unread counts
        main.findViewById(R.id.main_tab_talk).performClick(); // the chats page
        // The chats list may not exist until the tab has loaded, hence the null check. Its first
        // row must count the single entry Bob posted.
        await(() -> {
            ListView chats = (ListView) main.findViewById(R.id.talk_chat_list);
            return chats != null && chats.getAdapter().getCount() > 1 && ((CalendarItem) chats.getAdapter().getItem(0)).count == 1;
        });
    }

    /** A device's recorder: stop() throws when no audio has arrived yet, as on a quick tap. */
    @Implements(MediaRecorder.class)
    public static class NoDataRecorder extends ShadowMediaRecorder {
        /**
         * Each stop() on the recorder throws, so any recording that is started and then stopped
         * fails the way a real device does.
         */
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    /**
     * The shadow applies to this test only, so the other tests keep Robolectric's default
     * recorder.
     */
    @Test
    @Config(shadows = NoDataRecorder.class)
    public void aTooShortVoiceNoteLeavesTheChatReadyToRecordAgain() throws Exception {
        String bob = me("13900000045", "Bob");
        me("13900000046", "Ann");
        ChatRequest.ofTargetId(bob).execute();
        ChatEntryActivity chat = open(ChatEntryActivity.class, new Intent(HztApp.appContext, ChatEntryActivity.class)
                .putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", seedChat()));
        // Storage is marked mounted before voice input is chosen; this test does not reset it
        // afterwards.
        StorageDirs.setMounted(true);
        chat.findViewById(R.id.button_chat_voice_text).performClick(); // voice input
        View record = chat.findViewById(R.id.button_chat_record);
        // The first click starts recording and the second stops it at once, so the shadow's stop()
        // throws.
        record.performClick();
        record.performClick(); // stopped at once
        // After the failed stop the overlay must be hidden, and the third click must show it
        // again, which proves that the recording state was reset.
        assertEquals(View.GONE, chat.recordOverlay.getVisibility());
        record.performClick();
        assertEquals(View.VISIBLE, chat.recordOverlay.getVisibility()); // recording again
    }

    @Test
    public void theLoadingDialogClosesWhenTheChatHasLoadedAndWhenAMessageIsSent() throws Exception {
        String bob = me("13900000461", "Bob");
        me("13900000462", "Ann");
        ChatRequest.ofTargetId(bob).execute();
        String chatId = seedChat();
        ChatEntryActivity chat = open(ChatEntryActivity.class, new Intent(HztApp.appContext, ChatEntryActivity.class)
                .putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", chatId));
        // isFirstLoad turns false once the chat's first load is done; the loading dialog must be
        // closed by then.
        await(() -> !chat.isFirstLoad);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "refreshing"
        ((EditText) chat.findViewById(R.id.activity_chat_entry_edit_input)).setText("hello bob");
        View send = chat.findViewById(R.id.button_chat_entry_send);
        send.performClick();
        // Send is re-enabled and the entry is on the server, so the "sending" dialog must have
        // been dismissed as well.
        await(() -> send.isEnabled() && entries(chatId).size() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "sending"
    }

    /**
     * Saves two videos to the album: one whose file is already in the video cache, and one that
     * exists only on the file server and must be downloaded.
     */
    @Test
    public void aChatVideoIsSavedToTheAlbumWhetherCachedOrDownloaded() throws Exception {
        String bob = me("13900000880", "Bob");
        me("13900000881", "Ann");
        ChatRequest.ofTargetId(bob).execute();
        ChatEntryActivity chat = open(ChatEntryActivity.class, new Intent(HztApp.appContext, ChatEntryActivity.class)
                .putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", seedChat()));
        StorageDirs.setMounted(true);
        String cachedUrl = "http://127.0.0.1:18080/files/cached-chat-clip.mp4";
        // Writing a few bytes at the cache path for cachedUrl makes the first case find a cached
        // file.
        Files.write(Paths.get(VideoCache.getInstance().getCacheFilePath(cachedUrl)), new byte[] {0, 0, 0, 24});
        // The upload becomes the profile icon, whose URL is read next; any file on the server
        // works as the video to download.
        new ImageUploadRequest(1, MediaTest.jpeg("chat-clip.jpg", 40, 30)).execute(); // any file on the file server
        String downloadedUrl = ProfileDao.getProfile().icon;
        try {
            for (String url : new String[] {cachedUrl, downloadedUrl}) {
                ChatEntry video = new ChatEntry();
                video.type = ChatEntry.TYPE_VIDEO;
                video.content = url;
                // The toast count is read before each click, so the await below waits for that
                // item's own toast.
                int toasts = ShadowToast.shownToastCount();
                chat.handleEntryClick(video); // the long-press menu's save item
                await(() -> ShadowToast.shownToastCount() > toasts);
                File saved = new File(VideoCache.getInstance().getExternalFilePath(url));
                assertTrue(url, saved.exists());
                // The album copy must have the same length as the file at the cache path for the
                // same url.
                assertEquals(new File(VideoCache.getInstance().getCacheFilePath(url)).length(), saved.length());
            }
        } finally {
            // Runs even when an assertion fails, removing both album files and unmounting storage
            // so that MediaTest starts from an empty album.
            for (String url : new String[] {cachedUrl, downloadedUrl}) {
                new File(VideoCache.getInstance().getExternalFilePath(url)).delete(); // the album is shared with MediaTest
            }
            StorageDirs.setMounted(false);
        }
    }

    /**
     * Creates a group and a topic on the server and links their local rows to the server ids. It
     * then comments on the topic from its detail screen and posts a new topic from the list
     * screen.
     */
    @Test
    public void groupTopicsCommentsAndANewTopic() throws Exception {
        me("13900000044", "Ann");
        call("POST", ApiEndpoints.forum, Collections.singletonMap("name", "Class A"));
        // Read right after the POST, so the newest forum on the server is the one just created;
        // the same holds for the topic below.
        String forumId = AppServer.newestId("forum");
        call("POST", String.format(ApiEndpoints.forumTopic, forumId), Collections.singletonMap("text", "first topic"));
        String topicId = AppServer.newestId("topic");
        ForumRequest.forForumList().execute(); // the groups tab's list
        Forum forum = ForumDao.getForumById(""); // the forum parser's key for the id is an erased literal
        forum.forumId = forumId;
        EntityDao.update(forum);
        // Loads the forum's topic list the way the list screen's first load does, storing the
        // topic under the empty id.
        TopicRequest.createList(-1, -1, 25, forumId).execute(); // the list screen's first load
        // the topic parser's key for the id is an erased literal, and so is the key its list row is stored
        // under: the topic and its row in the forum's list get the server's id
        Topic topic = TopicDao.findTopic("");
        topic.topicId = topicId;
        EntityDao.update(topic);
        // Rebuilds the topic's list row under the server's id; the combinId is derived from the
        // topic's creation time in milliseconds together with that id.
        Map<String, Object> row = new HashMap<>();
        row.put("id", topicId);
        row.put("combinId", CombinIdUtil.buildCombinId(topic.createAt.getTimeInMillis(), topicId));
        StoreMgr.forForum(forumId).insertItem(row, topic.type);
        ForumTopicListActivity topics = open(ForumTopicListActivity.class, new Intent(HztApp.appContext, ForumTopicListActivity.class)
                .putExtra("com.torlaren.minhang.jia.String", forumId));
        ListView list = (ListView) topics.findViewById(R.id.topic_list);
        await(() -> texts(list).contains("first topic"));
        // Position getHeaderViewsCount() is the first topic row below the headers, here the only
        // topic.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ForumTopicCommentsActivity comments = open(ForumTopicCommentsActivity.class, next(topics));
        await(() -> texts(comments.findViewById(R.id.topic_list)).contains("first topic"));
        ((EditText) comments.findViewById(R.id.id_comment_input)).setText("me too");
        comments.findViewById(R.id.id_send_comment).performClick();
        // Polls the server until it holds exactly one comment for the topic.
        await(() -> ((JSONArray) call("GET", String.format(ApiEndpoints.topicComments, topicId), null)).size() == 1);
        topics.findViewById(R.id.new_topic_layout).performClick();
        ForumNewTopicActivity create = open(ForumNewTopicActivity.class, next(topics));
        ((EditText) create.findViewById(R.id.forum_new_topic_edit_title)).setText("Trip");
        ((EditText) create.findViewById(R.id.forum_new_topic_edit_content)).setText("who comes along?");
        titleRight(create);
        await(create::isFinishing);
        JSONArray all = (JSONArray) call("GET", String.format(ApiEndpoints.forumTopics, forumId), null);
        // Index 0 must be the topic just created, since it is newer than "first topic".
        assertEquals("who comes along?", all.getJSONObject(0).getString("text"));
    }

    @Test
    public void privateChatIsFoundByTheWholeMemberId() throws Exception {
        String ann = me("13900000047", "Ann");
        // createAt is the id's length, so the chat with u7 gets 1 and the one with u77 gets 2; the
        // chat with u77 is the newer one.
        for (String other : new String[] {"u7", "u77"}) { // the newer chat's member id starts with the older's
            org.json.JSONObject json = new org.json.JSONObject().put("type", 0).put("createAt", other.length())
                    .put("members", new org.json.JSONArray().put(ann).put(other)); // as the server sends a chat
            Chat chat = BaseRequest.parseChat(json);
            // The test sets distinct ids, so each saved chat can be told apart in the assertions.
            chat.id = "with-" + other;
            ChatDao.saveChat(chat);
        }
        // A lookup by u7 must not return the newer chat with u77, even though "u77" starts with
        // "u7".
        assertEquals("with-u7", ChatDao.findPrivateChatByMember("u7").id);
        assertEquals("with-u77", ChatDao.findPrivateChatByMember("u77").id);
    }

    @Test
    public void olderTopicCommentsPageEndsJustBelowTheCursor() throws Exception {
        String ann = me("13900000048", "Ann");
        // Three comments on topic t1, created at 1000, 2000 and 3000 ms.
        for (int t = 1; t <= 3; t++) {
            TopicComment c = new TopicComment();
            c.topicId = "t1";
            c.userId = ann;
            c.text = "c" + t;
            c.createAt = Calendar.getInstance();
            c.createAt.setTimeInMillis(t * 1000L);
            TopicCommentDao.saveComment(c);
        }
        // With a cursor of 3000 and a limit of 1, c3 at 3000 is excluded because it is not below
        // the cursor. c2 at 2000 is the closest below it, and c1 falls outside the limit.
        List page = TopicCommentDao.listPage("t1", 3000L, 1); // one more above the shown c3
        assertEquals(1, page.size());
        assertEquals("c2", ((TopicComment) page.get(0)).text);
    }
}
