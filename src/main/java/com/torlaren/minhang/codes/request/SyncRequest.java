package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.ChatExtraDao;
import com.torlaren.minhang.database.dao.ForumExtraDao;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the current user's unread counts per chat and per forum and stores them as the
 * unread (type 1) extras, replacing the ones stored before.
 */
public class SyncRequest extends BaseRequest {

    public SyncRequest() {
        method = HttpMethod.GET;
    }

    @Override
    protected void parseResponse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONArray chats = data.optJSONArray("chats");
        if (chats != null) {
            ChatExtraDao.deleteChatExtrasByType(1);
            for (int i = 0; i < chats.length(); i++) {
                ChatExtraDao.saveChatExtra(parseChatExtra(chats.optJSONObject(i)));
            }
        }
        JSONArray forums = data.optJSONArray("forums");
        if (forums != null) {
            ForumExtraDao.deleteForumExtrasByType(1);
            for (int i = 0; i < forums.length(); i++) {
                ForumExtraDao.saveForumExtra(parseForumExtra(forums.optJSONObject(i)));
            }
        }
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.myUnread;
    }

    @Override
    protected void fillBodyParams(Map params) {
    }
}
