package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.titleRight;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.call;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.me;
import static com.torlaren.minhang.codes.ui.activity.SocialUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.HztApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

/** Chats (text, emoji, settings, starting one with friends) and group topics. */
@RunWith(RobolectricTestRunner.class)
public class ChatForumTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /** The first view under v with the id. */
    static View first(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    static String last(String userId) throws Exception {
        JSONObject chat = (JSONObject) call("GET", String.format(ApiEndpoints.userChat, userId), null);
        return chat.getJSONObject("last_ce") == null ? null : chat.getJSONObject("last_ce").getString("content");
    }

    @Test
    public void chatWithTextAndEmojiThenSettings() throws Exception {
        String bob = me("13900000041", "Bob");
        me("13900000042", "Ann");
        SocialUi.user(bob, "Bob");
        ChatEntryActivity chat = open(ChatEntryActivity.class, new Intent(HztApp.appContext, ChatEntryActivity.class)
                .putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true)
                .putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", bob));
        EditText input = (EditText) chat.findViewById(R.id.activity_chat_entry_edit_input);
        View send = chat.findViewById(R.id.button_chat_entry_send);
        input.setText("hello bob");
        send.performClick();
        await(send::isEnabled);
        System.out.println("DBG1 " + last(bob) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()+ " " + chat.chatId);
        await(() -> "hello bob".equals(last(bob)));
        chat.findViewById(R.id.button_chat_emoji).performClick();
        ((View) first(chat.findViewById(R.id.activity_chat_entry_expressionpanel_layout), R.id.iv_grid_item).getParent()).performClick();
        String emoji = input.getText().toString();
        assertEquals(1, emoji.codePointCount(0, emoji.length()));
        send.performClick();
        await(() -> emoji.equals(last(bob)));
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_entry_list_view);
        await(() -> texts(list).contains("hello bob"));
        titleRight(chat);
        ChatSettingActivity settings = open(ChatSettingActivity.class, next(chat));
        System.out.println("DBG " + texts(settings.getWindow().getDecorView()));
    }
}
