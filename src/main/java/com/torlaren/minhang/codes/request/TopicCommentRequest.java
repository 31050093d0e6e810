package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.TopicCommentDao;
import com.torlaren.minhang.database.dao.TopicDao;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.TopicComment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Topic details and their comments: fetch topics by id (mode 1), a page of a topic's comments
 * (mode 2), post a comment (mode 3), delete a comment (mode 4) or a whole topic (mode 5). The
 * local topic and comment tables follow each successful call.
 */
public class TopicCommentRequest extends BaseRequest {
    /** Comments per page the server returns; a shorter page is the last one. */
    private static final int PAGE_SIZE = 50;

    private int mode;
    private String topicId;
    private Set topicIds;
    private boolean failOnEmpty;
    private boolean skipVersion;
    private long until;
    private int type;
    private String text;
    private String replyUserId;
    private String userId;
    private long createAt;
    private boolean hasMore;

    private TopicCommentRequest(int mode, String topicId, HttpMethod method) {
        this.mode = mode;
        this.topicId = topicId;
        this.method = method;
    }

    /**
     * Ids are sent as "id.version" (version 0 when skipVersion or not stored). With failOnEmpty,
     * an answer without topics ends in ApiException 80000: the topic no longer exists.
     */
    public static TopicCommentRequest createTopicFetch(Set topicIds, boolean failOnEmpty, boolean skipVersion) {
        TopicCommentRequest request = new TopicCommentRequest(1, null, HttpMethod.POST);
        request.topicIds = topicIds;
        request.failOnEmpty = failOnEmpty;
        request.skipVersion = skipVersion;
        return request;
    }

    /**
     * Comments older than until; until -1 asks for the newest page and replaces the stored ones.
     */
    public static TopicCommentRequest createCommentList(String topicId, long until, int type) {
        TopicCommentRequest request = new TopicCommentRequest(2, topicId, HttpMethod.GET);
        request.until = until;
        request.type = type;
        return request;
    }

    public static TopicCommentRequest createComment(String topicId, String text, String replyUserId) {
        TopicCommentRequest request = new TopicCommentRequest(3, topicId, HttpMethod.POST);
        request.text = text;
        request.replyUserId = replyUserId;
        return request;
    }

    public static TopicCommentRequest createDeleteComment(String topicId, String userId, long createAt) {
        TopicCommentRequest request = new TopicCommentRequest(4, topicId, HttpMethod.DELETE);
        request.userId = userId;
        request.createAt = createAt;
        return request;
    }

    public static TopicCommentRequest createDeleteTopic(String topicId) {
        return new TopicCommentRequest(5, topicId, HttpMethod.DELETE);
    }

    /**
     * After a comment page: whether older comments remain on the server.
     */
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    protected void parseResponse(JSONObject json) {
        Set userIds = new HashSet();
        if (mode == 1) {
            JSONArray data = json.optJSONArray("data");
            if ((data == null || data.length() == 0) && failOnEmpty) {
                throw new ApiException(80000, -1);
            }
            for (int i = 0; data != null && i < data.length(); i++) {
                TopicRequest.saveTopic(this, parseTopic(data.optJSONObject(i)), userIds);
            }
        } else if (mode == 2) {
            JSONArray data = json.optJSONArray("data");
            int count = data != null ? data.length() : 0;
            if (until <= 0) {
                TopicCommentDao.deleteByTopic(topicId);
            }
            for (int i = 0; i < count; i++) {
                saveComment(parseTopicComment(data.optJSONObject(i)), userIds);
            }
            hasMore = count >= PAGE_SIZE;
        } else if (mode == 3) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                saveComment(parseTopicComment(data), userIds);
            }
        } else if (mode == 4) {
            TopicCommentDao.deleteComment(topicId, userId, createAt);
        } else if (mode == 5) {
            TopicDao.deleteByTopicId(topicId);
            TopicCommentDao.deleteByTopic(topicId);
        }
        if (userIds.size() > 0) {
            UserRequest.fetchUsers(userIds, false);
        }
    }

    private void saveComment(TopicComment comment, Set userIds) {
        comment.topicId = topicId;
        TopicCommentDao.saveComment(comment);
        userIds.add(comment.userId);
    }

    @Override
    protected String getUrl() {
        switch (mode) {
            case 1:
                return ApiEndpoints.batchTopic;
            case 2:
                String url = String.format(ApiEndpoints.topicComments, topicId) + "?type=" + type + "&count=" + PAGE_SIZE;
                return until > 0 ? url + "&until=" + until : url;
            case 3:
                return String.format(ApiEndpoints.topicComment, topicId);
            case 4:
                return String.format(ApiEndpoints.topicCommentForUser, topicId, userId, createAt);
            default:
                return String.format(ApiEndpoints.topic, topicId);
        }
    }

    @Override
    protected void fillBodyParams(Map params) {
        if (mode == 1) {
            List ids = new ArrayList();
            Iterator it = topicIds.iterator();
            while (it.hasNext()) {
                String id = (String) it.next();
                Topic topic = TopicDao.findTopic(id);
                ids.add(String.format("%s.%d", id, topic == null || skipVersion ? 0 : topic.v));
            }
            params.put("id", ids);
        } else if (mode == 3) {
            params.put("text", text);
            putParam(params, replyUserId, "replyUserId");
        }
    }
}
