/*
 * Entity bound under the type name topic_comment, holding the text, author, reply target, topic
 * and creation time of a comment in a topic, plus a check on whether the current user may reply.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;

import java.util.Calendar;

/**
 * 微群评论
 */
@TypeBinding(value = "topic_comment")
public class TopicComment extends AbstractEntity {
    public static final int TYPE_TEXT_TOPIC_COMMENT = 0;
    @FieldBinding
    public int type;

    @FieldBinding
    public String text;

    @FieldBinding
    public String userId;

    @FieldBinding
    public String replyUserId;

    @FieldBinding
    public String topicId;

    @FieldBinding
    public Calendar createAt;

    /**
     * Returns false when the comment has no author, when the current account wrote it, or when the
     * author is not found or is an organisation; otherwise it returns true.
     */
    public boolean canReply() {
        if (this.userId == null || this.userId.equals(AccountDao.getCurrentUserId())) {
            return false;
        }
        User user = UserRepository.getUser(userId);
        if (user == null || user.type == User.TYPE_ORG) {
            return false;
        }

        return true;
    }

}
