package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.entity.Topic;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Topics of a forum: a page of the topic list (mode 1) or a new topic (mode 2). Returned topics
 * are stored locally, and the forum's store lists new ones; screens then read the local store.
 */
public class TopicRequest extends BaseRequest {
    private int mode;
    private String forumId;
    private long since;
    private long until;
    private int pageSize;
    private String title;
    private String text;

    private TopicRequest(int mode, String forumId, HttpMethod method) {
        this.mode = mode;
        this.forumId = forumId;
        this.method = method;
    }

    /**
     * since and until bound the topics by time; a value of 0 or less leaves that bound out.
     */
    public static TopicRequest createList(long since, long until, int pageSize, String forumId) {
        TopicRequest request = new TopicRequest(1, forumId, HttpMethod.GET);
        request.since = since;
        request.until = until;
        request.pageSize = pageSize;
        return request;
    }

    public static TopicRequest createPost(String forumId, String title, String text) {
        TopicRequest request = new TopicRequest(2, forumId, HttpMethod.POST);
        request.title = title;
        request.text = text;
        return request;
    }

    @Override
    protected void parseResponse(JSONObject json) {
        Set userIds = new HashSet();
        if (mode == 1) {
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                saveTopic(parseTopic(data.optJSONObject(i)), userIds);
            }
        } else {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                saveTopic(parseTopic(data), userIds);
            }
        }
        if (userIds.size() > 0) {
            UserRequest.fetchUsers(userIds, false);
        }
    }

    /**
     * Stores the topic under its forum and collects the ids of its author and commenters.
     */
    static void saveTopic(BaseRequest request, Topic topic, Set userIds) {
        if (topic.comments == null) {
            topic.comments = new JSONArray();
        }
        userIds.add(topic.userId);
        for (int i = 0; i < topic.comments.length(); i++) {
            JSONObject comment = topic.comments.optJSONObject(i);
            if (comment != null) {
                userIds.add(comment.optString("user"));
            }
        }
        request.persistTopic(topic);
    }

    private void saveTopic(Topic topic, Set userIds) {
        saveTopic(this, topic, userIds);
    }

    @Override
    protected String getUrl() {
        if (mode == 2) {
            return String.format(ApiEndpoints.forumTopic, forumId);
        }
        StringBuilder url = new StringBuilder(String.format(ApiEndpoints.forumTopics, forumId));
        url.append("?count=").append(pageSize);
        if (since > 0) {
            url.append("&since=").append(since);
        }
        if (until > 0) {
            url.append("&until=").append(until);
        }
        return url.toString();
    }

    @Override
    protected void fillBodyParams(Map params) {
        if (mode == 2) {
            params.put("title", title);
            params.put("text", text);
        }
    }
}
