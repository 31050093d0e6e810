/*
 * Extends User with a user's own profile: personal details, notification levels, chat switches and
 * account state. It also answers permission questions about other users, notes, timelines and
 * forum topics. Those checks combine this profile's id and clsUserId with the other party's role
 * helpers, and for parents canSendChatTo asks ConnectionDao instead. buildSubFields turns
 * pushTagString into pushTags. equals compares a fixed set of personal and setting fields, and
 * hashCode hashes a subset of those same fields, so equal profiles hash the same.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.Tool.util.FieldCopier;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.UserRepository;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * 个人信息
 */
@TypeBinding(value = "profile")
public class Profile extends User {

    public static final int NOTIFICATION_COUNT = 6;

    public static final int NOTIFI_NONE = 0x0;      //通知消息都不接收
    public static final int NOTIFI_MAIL_ONLY = 0x1;
    public static final int NOTIFI_PUSH_ONLY = 0x2; //只接收推送
    /**
     * The value equals NOTIFI_MAIL_ONLY | NOTIFI_PUSH_ONLY (0x1 | 0x2), so each channel can be
     * tested with a bitwise &.
     */
    public static final int NOTIFI_MAIL_PUSH = 0x3; //邮件和推送都接收

    /**
     * chatM, chatT and chatC are compared only against CHAT_ENABLE, so any other value counts as
     * disabled.
     */
    public static final int CHAT_DISABLE = 0;       //不接受聊天
    public static final int CHAT_ENABLE = 1;        //接受聊天


    public static final int ACCOUNT_NOR = 0;    //正常
    public static final int ACCOUNT_DEL = 1;    //已删除
    public static final int ACCOUNT_DISABLE = 2;//被禁用
    public static final int ACCOUNT_OTHER = 3;  //登入别的设备

    /**
     * 是否允许陌生人查看附近学员
     */
    @FieldBinding
    public boolean lbs;

    @FieldBinding
    public String email;

    @FieldBinding
    public String bind3rd;

    @FieldBinding
    public Calendar birthDay;

    /**
     * 登记的学校名称
     */
    @FieldBinding
    public String schoolName;

    @FieldBinding
    public boolean isSchoolNameOnTitle;

    /**
     * 新的好友申请授权级别：拒绝，提醒，自动
     */
    @FieldBinding
    public int notificationFriendRequest;

    /**
     * 通知动态留言授权级别：拒绝，提醒，自动
     */
    @FieldBinding
    public int notificationNote;

    /**
     * 通知与我相关的留言授权级别：拒绝，提醒，自动
     */
    @FieldBinding
    public int notificationNoteWithMe;

    /**
     * 通知自己的留言收到评论授权级别：拒绝，提醒，自动
     */
    @FieldBinding
    public int notificationComment;

    /**
     * 通知自己的留言收到点赞授权级别：拒绝，提醒，自动
     */
    @FieldBinding
    public int notificationEmotion;

    /**
     * 通知自己的留言收到新的聊天圆说讨论授权级别：拒绝，提醒，自动
     */
    @FieldBinding
    public int notificationChat;

    /**
     * 通知自己相关的圆说有新的讨论时的授权级别：拒绝，提醒，自动
     */
    @FieldBinding
    public int notificationYuan;

    /**
     * 日历类型：农历、阳历等
     */
    @FieldBinding
    public int lunar;

    @FieldBinding
    public boolean shareToClassDisabled;
    @FieldBinding
    public String pushTagString;
    /**
     * Has no FieldBinding; it is filled only by buildSubFields from pushTagString.
     */
    public List pushTags;

    @FieldBinding
    public int questionsEnabled;

    @FieldBinding
    public int accountState;

    @Override
    public void buildSubFields() throws JSONException {
        super.buildSubFields();
        // A null or empty tag string leaves pushTags as it was instead of parsing it.
        if (pushTagString != null && pushTagString.length() > 0) {
            pushTags = BaseRequest.parseTags(pushTagString);
        }
    }

    //教工通信录识别
    @FieldBinding
    public int chatM; //是否支持用家长和员工聊天
    @FieldBinding
    public int chatT; //是否支持用家长和老师聊天
    @FieldBinding
    public int chatC; //是否支持用家长和班级聊天

    /**
     * Because && binds tighter than ||, this reads (staff-type role and chatM enabled) or
     * (teacher-type role and chatT enabled); e.g. with chatM=1 and chatT=0 a nurse gets true while
     * a user who is only a teacher gets false.
     */
    public boolean isChatEnabledWithUser(User u) {
        return (u.isMaster() || u.isAdmin() || u.isDoctor() || u.isNurse()) && (chatM == CHAT_ENABLE) || (u.isTeacher() || u.isFormMaster()) && (chatT == CHAT_ENABLE);
    }

    public boolean isClassEnabled() {
        return chatC == CHAT_ENABLE;
    }


    public boolean canSendChatTo(User u) {
        // Rejects null, users whose type is 2, this profile itself and kids before any role check;
        // u.id must be non-null here.
        if (u == null || u.type == 2 || u.id.equals(id) || u.isKid()) {
            return false;
        }
        // For parents only a non-pending Connection between the two ids counts; the chatM, chatT
        // and chatC settings are not consulted.
        if (u.isParent()) {
            Connection connection = ConnectionDao.getConnection(this.id, u.id);
            return connection != null && !connection.pending;
        }
        // Other users need both the enable flag for their role and a matching role, and teachers
        // or form masters must also pass isChargeOf for this profile's clsUserId.
        return isChatEnabledWithUser(u) && (u.isAdmin() || u.isMaster() || u.isDoctor() || u.isNurse() || (u.isTeacher() || u.isFormMaster()) && u.isChargeOf(clsUserId));
    }

    public boolean canDeleteNotePicture(Note note) {
        // A draft, or a note with at most one image, never allows deletion; note.images must be
        // non-null when the note is not a draft.
        if (note == null || note.isDraft() || note.images.size() <= 1) {
            return false;
        }
        // The sender or the recorded operator may always delete; anyone else must manage a school,
        // and the sender's user record must exist and have type 2.
        if ((note.senderId != null && note.senderId.equals(id)) || (note.operator != null && note.operator.equals(id))) {
            return true;
        }
        User sender = UserRepository.getUser(note.senderId);
        return isManagingSchool() && sender != null && sender.type == 2;
    }


    /**
     * 是否可以查看某人的动态
     *
     * @param poster 发布动态的人
     */
    public boolean canSeeTimelineOf(User poster) {
        if (poster == null) {
            return false;
        } else if (poster.id.equals(this.id)) {
            return true;
        } else {
            // A parent poster is hidden when they have no class or when both have classes that
            // differ; e.g. viewer class A and poster class B gives false, while a viewer with no
            // clsUserId passes this check.
            if (poster.isParent()) {
                if (poster.clsUserId == null || (this.clsUserId != null && !poster.clsUserId.equals(this.clsUserId))) {
                    return false;
                }
            }
            // A teacher poster must be in charge of the viewer's class; posters in any other role
            // reach the final true.
            if (poster.isTeacher() && !poster.isChargeOf(clsUserId)) {
                return false;
            }
            return true;
        }
    }

    /**
     * 是否有权限删除留言板
     */
    public boolean canDeleteTopic(Topic topic) {
        // topic and topic.userId must be non-null; only the owner passes, with none of the
        // forum-manager fallback that canDeleteTopicComment has.
        return topic.userId.equals(this.id);
    }

    /**
     * 是否有权限删除留言评论
     */
    public boolean canDeleteTopicComment(Topic topic, TopicComment comment) {
        if (topic == null || comment == null) {
            return false;
        } else if (comment.userId != null && (comment.userId.equals(this.id) || topic.userId.equals(this.id))) {
            return true;
        } else {
            return canManageForum(topic.forumId);
        }
    }

    /**
     * Builds a fresh Profile and lets FieldCopier transfer this instance's fields into it.
     */
    public Profile copy()
    {
        Profile profile = new Profile();
        FieldCopier.copyFields(this, profile);
        return profile;
    }

    @Override
    public boolean equals(Object o)
    {
	if (o != null && o instanceof Profile)
	{
	    Profile other = (Profile) o;
	    // Each reference field is null-safe: either both are null or the other's value is non-null
	    // and equals this one. notificationChat and isSchoolNameOnTitle take part here.
	    boolean eq = (other.name == null && name == null || other.name != null && other.name.equals(name))
		    && (other.birthDay == null && birthDay == null || other.birthDay != null && other.birthDay.equals(birthDay))
		    && (other.mobile == null && mobile == null || other.mobile != null && other.mobile.equals(mobile))
		    && (other.extMobile == null && extMobile == null || other.extMobile != null && other.extMobile.equals(extMobile))
		    && (other.desc == null && desc == null || other.desc != null && other.desc.equals(desc))
		    && (other.area == null && area == null || other.area != null && other.area.equals(area)) 
		    && (other.url == null && url == null || other.url != null && other.url.equals(url))
		    && (other.email == null && email == null || other.email != null && other.email.equals(email))
		    && (other.schoolName == null && schoolName == null || other.schoolName != null && other.schoolName.equals(schoolName))
		    && gender == other.gender && lbs == other.lbs && notificationFriendRequest == other.notificationFriendRequest
		    && notificationNote == other.notificationNote && notificationNoteWithMe == other.notificationNoteWithMe
		    && notificationComment == other.notificationComment && notificationEmotion == other.notificationEmotion
		    && notificationChat == other.notificationChat && notificationYuan == other.notificationYuan && lunar == other.lunar
		    && chatM == other.chatM && chatT == other.chatT && chatC == other.chatC
		    && isSchoolNameOnTitle == other.isSchoolNameOnTitle;
	    return eq;
	} else
	    return false;
    }

    @Override
    public int hashCode()
    {
	StringBuilder sb = new StringBuilder();
	// birthDay enters as its millisecond time, or 0 when null, and null strings are appended as
	// the text null, so the hash never dereferences a null field.
	sb.append(name).append(birthDay != null ? birthDay.getTimeInMillis() : 0L).append(mobile).append(extMobile).append(desc).append(area)
		.append(url).append(email).append(gender).append(lbs).append(notificationFriendRequest)
		.append(notificationNote).append(notificationNoteWithMe).append(notificationComment)
		.append(notificationEmotion).append(notificationYuan).append(lunar).append(chatM).append(chatT).append(chatC);
	return sb.toString().hashCode();
    }

    public List thirdAccounts;

    public static class ThirdBindAccount {
        public String appName;
    }
}
