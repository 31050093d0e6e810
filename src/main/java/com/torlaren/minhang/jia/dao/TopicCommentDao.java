/*
 * Stores and reads comments on topics, keyed either by their row identity or by the triple of
 * topic id, user id and creation time in milliseconds. Lookups and deletes build a QueryBuilder of
 * equality tests and hand it to the AbstractDao helpers. insert reuses the triple lookup inside a
 * transaction so the same comment is stored once. Reads order by create_at ascending, and
 * loadMoreComment pages backwards from a given time.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.entity.TopicComment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TopicCommentDao extends AbstractDao {

    public static TopicComment getObject(long identity) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .addEquals("identity", String.valueOf(identity));

        return getObject(TopicComment.class, queryBuilder);
    }

    public static TopicComment getObject(String topicId, String userId, Calendar createAt) {
        if (topicId == null || userId == null || createAt == null) {
            return null;
        }

        QueryBuilder queryBuilder = new QueryBuilder()
                .addEquals("topic_id", topicId);
        queryBuilder.addEquals("user_id", userId);
        // create_at is matched as epoch milliseconds, so a Calendar only finds a stored row with
        // the exact same millisecond.
        queryBuilder.addEquals("create_at", String.valueOf(createAt.getTimeInMillis()));

        return getObject(TopicComment.class, queryBuilder);
    }

    public static long insert(TopicComment topicComment) {
        long identity;
        HztApp.database.beginTransaction();
        try {
            // The check and the insert run in one transaction. If a comment with the same topic,
            // user and time is already stored, it is left unchanged and its identity is returned
            // instead of adding a duplicate.
            TopicComment topicCommentInDb = getObject(topicComment.topicId, topicComment.userId, topicComment.createAt);
            if (topicCommentInDb == null) {
                identity = AbstractDao.insert(topicComment);
            } else {
                identity = topicCommentInDb.identity;
            }
            HztApp.database.setTransactionSuccessful();
        } finally {
            // This runs even when a step throws, and without setTransactionSuccessful the
            // transaction is rolled back.
            HztApp.database.endTransaction();
        }

        return identity;
    }

    public static void deleteTopicComment(final String topicId, final String userId, final long createAt) {
        // A zero time counts as missing, so nothing is deleted.
        if (topicId == null || userId == null || createAt == 0) {
            return;
        }

        QueryBuilder builder = new QueryBuilder()
                .addEquals("topic_id", topicId);
        builder.addEquals("user_id", userId);
        builder.addEquals("create_at", String.valueOf(createAt));

        deleteAllByQuery(TopicComment.class, builder);
    }

    public static void deleteTopicComment(final long identity) {
        if (identity < 0)
            return;

        QueryBuilder builder = new QueryBuilder()
                .addEquals("identity", identity);


        deleteAllByQuery(TopicComment.class, builder);

    }

    public static void clearCommentsOfTopic(final String topicId) {
        if (topicId != null) {
            QueryBuilder queryBuilder = new QueryBuilder().addEquals("topic_id", topicId);
            deleteAllByQuery(TopicComment.class, queryBuilder);
        }
    }

    public static List<TopicComment> getCommentsByTopicId(final String topicId) {
        if (topicId == null) {
            return null;
        }

        QueryBuilder queryBuilder = new QueryBuilder()
                .addEquals("topic_id", topicId);

        queryBuilder.addAscendOrderBy("create_at");

        return getAll(TopicComment.class, queryBuilder);
    }

    public static List<TopicComment> loadMoreComment(final String topicId,
                                                     final long firstCmtTime,
                                                     final int count) {
        if (topicId == null) {
            return null;
        }

        // With a positive time, every comment older than it is fetched oldest first and only the
        // last count are kept, the newest ones before the cutoff. For example, with five older
        // comments and count 2, the fourth and fifth are returned. A negative count returns them
        // all.
        if (firstCmtTime > 0) {
            QueryBuilder queryBuilder = new QueryBuilder().addEquals("topic_id", topicId);
            queryBuilder.addLessThan("create_at", String.valueOf(firstCmtTime));
            queryBuilder.addAscendOrderBy("create_at");

            List<TopicComment> older = getAll(TopicComment.class, queryBuilder);
            if (older != null && count >= 0 && older.size() > count) {
                // subList is only a view of older, so it is copied into a list of its own.
                return new ArrayList<>(older.subList(older.size() - count, older.size()));
            }
            return older;
        } else {
            // Without a time, the limit is applied in the query itself and yields the oldest count
            // comments of the topic.
            QueryBuilder queryBuilder = new QueryBuilder().addEquals("topic_id", topicId);
            queryBuilder.addAscendOrderBy("create_at");
            queryBuilder.setLimit(count);
            return getAll(TopicComment.class, queryBuilder);
        }
    }
}
