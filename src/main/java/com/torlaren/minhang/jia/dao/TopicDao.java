/*
 * Saves a topic by its topicId, updating the stored row when one exists. In the same transaction
 * it rewrites the topic's comments from its JSON comments array, so a failure leaves both the
 * topic and its comments as they were. Deletes remove topics by topic id or by forum id.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.entity.Topic;
import com.torlaren.minhang.jia.entity.TopicComment;
import com.torlaren.minhang.jia.protocol.JSONProtocol;

import org.json.JSONObject;

public class TopicDao extends AbstractDao {
    public static Topic getObject(String topicId) {

        QueryBuilder queryBuilder = new QueryBuilder()
                .addEquals("topic_id", topicId);

        return getObject(Topic.class, queryBuilder);
    }


    public static long insert(Topic topic) {
        long identity;

        HztApp.database.beginTransaction();
        try {
            Topic old = getObject(topic.topicId);
            if (old == null) {
                identity = AbstractDao.insert(topic);
            } else {
                identity = old.identity;
                // The new object takes the stored identity so the update carries the existing
                // row's identity.
                topic.identity = identity;
                AbstractDao.update(topic);
            }
            // Old comments are cleared first, so comments absent from the new array do not stay
            // behind.
            TopicCommentDao.clearCommentsOfTopic(topic.topicId);
            for (int i = 0; i < topic.comments.length(); i++) {
                JSONObject cmtObject = topic.comments.optJSONObject(i);
                TopicComment comment = JSONProtocol.parseTopicComment(cmtObject);
                // Each parsed comment is tied to this topic whatever its JSON holds.
                comment.topicId = topic.topicId;
                AbstractDao.insert(comment);
            }
            HztApp.database.setTransactionSuccessful();
        } finally {
            HztApp.database.endTransaction();
        }
        return identity;
    }

    public static void deleteTopicById(final String topicId) {
        if (topicId != null) {

            QueryBuilder queryBuilder = new QueryBuilder().addEquals("topic_id", topicId);

            deleteAllByQuery(Topic.class, queryBuilder);
        }
    }

    public static void removeAllFromForum(final String forumId) {
        if (forumId != null) {
            QueryBuilder queryBuilder = new QueryBuilder().addEquals("forum_id", forumId);
            deleteAllByQuery(Topic.class, queryBuilder);
        }
    }

}
