/*
 * Saves a Topic keyed by topic_id, inserting it or updating the existing row in place. It also
 * replaces all of the topic's stored comments with those parsed from its comments JSON array, all
 * in one transaction.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.TopicComment;

public class TopicDao extends EntityDao {

    public static Topic findTopic(String topicId) {
        return (Topic) queryFirstWithParams(Topic.class, new QueryBuilder().whereEquals("topic_id", topicId));
    }

    public static long saveTopic(Topic topic) {
        HztApp.db.beginTransaction();
        long identity = 0;
        try {
            Topic existsTopic = findTopic(topic.topicId);
            if (existsTopic == null) {
                identity = insert(topic);

            }
            else {
                // Copying the stored identity makes update target the existing row, and that
                // identity is returned.
                topic.identity = identity = existsTopic.identity;
                update(topic);
            }

            // Old comments are deleted first so the stored set matches the array exactly; each
            // parsed comment is given this topic's id.
            TopicCommentDao.deleteByTopic(topic.topicId);
            for (int i = 0; i < topic.comments.length(); ++i) {
                TopicComment comment = BaseRequest.parseTopicComment(topic.comments.optJSONObject(i));
                comment.topicId = topic.topicId;
                insert(comment);
            }

            HztApp.db.setTransactionSuccessful();
        }
        finally {
            HztApp.db.endTransaction();
        }

        return identity;
    }

    public static void deleteByTopicId(String topicId) {

        if (topicId == null) {
            return;
        }

        QueryBuilder qb = new QueryBuilder().whereEquals("topic_id", topicId);
        deleteWithParams(Topic.class, qb);
    }

}
