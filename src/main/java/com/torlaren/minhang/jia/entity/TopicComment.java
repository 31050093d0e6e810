/*
 * Stores one comment on a topic in the topic_comment table, optionally aimed at replyUserId, and
 * decides whether the current account may reply to its author.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.UserDao;

import java.util.Calendar;

@Table("topic_comment")
public class TopicComment extends AbstractEntity {

    public static final int TYPE_TEXT_TOPIC_COMMENT = 0;

    @Column
    public String userId;

    @Column
    public String text;

    @Column
    public String replyUserId;

    @Column
    public String topicId;

    @Column
    public Calendar createAt;

    @Column
    public int type;

    /**
     * Returns false for a comment with no author or written by the current user; otherwise loads
     * the author through UserDao and allows a reply only when that user exists and is not an
     * organisation (TYPE_ORG).
     */
    public boolean canReply() {
        if (userId == null || userId.equals(AccountDao.getCurrentUserId())) {
            return false;
        } else {
            User u = UserDao.getUserByID(userId);
            if(u != null && u.type != User.TYPE_ORG)
                return true;

            return false;
        }
    }
}
