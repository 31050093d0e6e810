/*
 * Background task that sends one message of the given type and then requests the chat's latest
 * entries. A text message takes the input's current text. A voice, image or video message sends
 * the activity's record, image or video path as its file key. Any other type sends neither content
 * nor a key. The place name is included only when a profile exists and its lbs flag is set. In a
 * single chat with no chat id yet, the id returned by the request is stored on the activity
 * together with its Chat.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.util.AppLocationManager;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.Profile;

import java.util.Calendar;

// 发消息加载任务
class SendMessageTask extends BaseTask {
    final ChatEntryActivity activity;
    final int type;

    SendMessageTask(ChatEntryActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void execute() {
        Profile profile = ProfileDao.getProfile();
        String location = (profile != null && profile.lbs) ? AppLocationManager.getInstance()
                .placeName : null;

        // headconfirm is 0 only for a single chat that has no chat id yet; every other send uses
        // 1.
        int headconfirm = (activity.singleChat && activity.chatId == null) ? 0 : 1;

        // 1: 文本, 2: 语音, 3: 图片, 4: 视频
        String chatcontent = null;
        String filekey = null;
        if (type == 1) {
            chatcontent = activity.inputEdit.getText().toString();
        } else if (type == 2) {
            filekey = activity.recordPath;
        } else if (type == 3) {
            filekey = activity.imagePath;
        } else if (type == 4) {
            filekey = activity.videoPath;
        }
        int duration = 0;
        // The duration is the number of recorded seconds for voice messages and stays 0 for every
        // other type.
        if (type == 2) {
            duration = activity.recordSeconds;
        }
        ChatRequest chatRequest;
        chatRequest = ChatRequest.ofCreate(headconfirm, type, activity.chatId, chatcontent,
                filekey, location,
                duration, activity.singleUserId);
        chatRequest.execute();
        // 若需要头部确认的chat,返回消息设置chatId
        if (activity.chatId == null && activity.singleChat) {
            activity.chatId = chatRequest.getChatId();
            if (activity.chatId != null) {
                activity.chat = ChatDao.getChatById(activity.chatId);
            }
        }
        // The follow-up request passes 30 as the size, the latest stored entry's createAt (or null
        // when none is stored), and false as its last argument.
        Calendar timeBefore = null;
        ChatEntry latestEntry = ChatEntryDao.findLatestChatEntryByChat(activity.chatId);
        if (latestEntry != null) {
            timeBefore = latestEntry.createAt;
        }
        ChatRequest.ofRange(activity.chatId, 30,
                timeBefore, null, false).execute();
    }
}
