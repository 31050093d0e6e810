/*
 * Stores topic comments as TopicComment rows, with topic id, user id and creation time in
 * milliseconds together forming the key that lookup, save and delete match on. Saving checks and
 * then inserts in one HztApp.db transaction and never updates an existing row. Lists are ascending
 * by creation time; listPage returns either the oldest comments or the newest ones before a given
 * time.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.TopicComment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TopicCommentDao extends EntityDao {

    /**
     * Returns null when any key part is missing; createAt is matched as its epoch milliseconds
     * written in decimal.
     */
    public static TopicComment findComment(String topicId, String userId, Calendar createAt) {
        if (topicId == null || userId == null || createAt == null) {
            return null;
        }

        QueryBuilder qb = new QueryBuilder().whereEquals("topic_id", topicId);
        qb.whereEquals("user_id", userId);
        qb.whereEquals("create_at", String.valueOf(createAt.getTimeInMillis()));
        return (TopicComment) queryFirstWithParams(TopicComment.class, qb);
    }

    /**
     * An existing match is left unchanged and its identity is returned; otherwise the insert's
     * identity is. A comment that lacks a key part never matches, so it is always inserted.
     */
    public static long saveComment(TopicComment comment) {
        HztApp.db.beginTransaction();
        long identity = 0;
        try {
            TopicComment existsEntry = findComment(comment.topicId, comment.userId, comment.createAt);
            if (existsEntry != null) {
                identity = existsEntry.identity;

            } else {
                identity = insert(comment);
            }
            HztApp.db.setTransactionSuccessful();
        }
        finally {
            HztApp.db.endTransaction();
        }

        return identity;
    }

    public static void deleteComment(String topicId, String userId, long createAtInMillis) {

        // A time of 0 counts as missing, so nothing is deleted.
        if (topicId == null || userId == null || createAtInMillis == 0) {
            return;
        }

        QueryBuilder qb = new QueryBuilder().whereEquals("topic_id", topicId);
        qb.whereEquals("user_id", userId);
        qb.whereEquals("create_at", String.valueOf(createAtInMillis));
        deleteWithParams(TopicComment.class, qb);
    }

    public static void deleteByTopic(String topicId) {
        if (topicId == null) {
            return;
        }

        QueryBuilder qb = new QueryBuilder().whereEquals("topic_id", topicId);
        deleteWithParams(TopicComment.class, qb);
    }

    public static List listByTopic(String topicId) {
        if (topicId == null) {
            return null;
        }

        QueryBuilder qb = new QueryBuilder().whereEquals("topic_id", topicId);
        qb.orderByAsc("create_at");
        return queryAllWithParams(TopicComment.class, qb);
    }

    /**
     * With maxCreateAt above 0, only comments strictly older than it are read, and the newest of
     * them (those just below maxCreateAt) are returned in ascending order.
     */
    public static List listPage(String topicId, long maxCreateAt, int limit) {
        if (topicId == null) {
            return null;
        }

        if (maxCreateAt > 0) {
            QueryBuilder qb = new QueryBuilder().whereEquals("topic_id", topicId);
            qb.whereLessThan("create_at", String.valueOf(maxCreateAt));
            qb.orderByAsc("create_at");
            List comments = queryAllWithParams(TopicComment.class, qb);
            // Example: comments at times 1 to 10, maxCreateAt 8 and limit 3 read times 1 to 7 and
            // keep the last three, 5, 6 and 7; a limit of 0 or less returns them all.
            if (comments != null && limit > 0 && comments.size() > limit) {
                return new ArrayList(comments.subList(comments.size() - limit, comments.size()));
            }
            return comments;
        }
        else {
            // Without an upper time, the oldest comments come first, capped by setLimit.
            QueryBuilder qb = new QueryBuilder().whereEquals("topic_id", topicId);
            qb.orderByAsc("create_at");
            qb.setLimit(limit);
            return queryAllWithParams(TopicComment.class, qb);
        }
    }

}
