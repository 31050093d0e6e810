/*
 * Current user's profile, extending User with contact, notification, chat and push settings
 * persisted in the profile table. The permission methods combine these settings with the other
 * user's role checks, and for parents with the stored connection from ConnectionDao, to decide
 * chatting, timeline viewing and deletion of note pictures, topics and comments. buildSubFields
 * must run after pushTagString is loaded for pushTags to be filled. equals compares names and
 * settings but not id, so two profiles that differ only in id compare equal.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.protocol.JSONProtocol;
import com.torlaren.minhang.jia.util.ClassMappingUtil;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

@Table(value = "profile")
public class Profile extends User {
    /**
     * Holds one third-party account binding; only the app name is modeled.
     */
    public static class ThirdBindAccount {
        public String appName;
    }

    public static final int ACCOUNT_NOR = 0;
    public static final int ACCOUNT_DEL = 1;
    public static final int ACCOUNT_DISABLE = 2;
    public static final int ACCOUNT_OTHER = 3;

    public static final int NOTIFICATION_COUNT = 6;

    public static final int NOTIFI_NONE = 0;
    public static final int NOTIFI_MAIL_ONLY = 1;
    public static final int NOTIFI_PUSH_ONLY = 2;
    public static final int NOTIFI_MAIL_PUSH = 3;

    /**
     * Values compared against chatM, chatT and chatC.
     */
    public static final int CHAT_ENABLE = 1;
    public static final int CHAT_DISABLE = 0;

    @Column
    public Calendar birthDay;

    @Column
    public String email;

    @Column
    public boolean lbs;

    @Column
    public int notificationFriendRequest;

    @Column
    public int notificationNote;

    @Column
    public int notificationNoteWithMe;

    @Column
    public int notificationComment;

    @Column
    public int notificationEmotion;

    @Column
    public int notificationChat;

    @Column
    public int notificationYuan;

    @Column
    public int accountState;

    @Column
    public int lunar;

    @Column
    public int chatM;

    @Column
    public int chatT;

    @Column
    public int chatC;

    @Column
    public String pushTagString;

    /**
     * Not annotated as a column. buildSubFields fills it from pushTagString, and it stays null
     * when that string is null or empty.
     */
    public List<String> pushTags;

    @Column
    public boolean isSchoolNameOnTitle;

    @Column
    public String schoolName;

    @Column
    public String bind3rd;

    @Column
    public boolean shareToClassDisabled;

    /**
     * 是否启用问卷的投票功能的Flag。
     */
    @Column
    public int questionsEnabled;

    public List<ThirdBindAccount> thirdAccounts;

    /**
     * Runs the parent's sub-field build first, then parses pushTagString as a JSON array of
     * strings. A parse failure propagates as JSONException.
     */
    @Override
    public void buildSubFields() throws JSONException {
        super.buildSubFields();
        if (pushTagString != null && pushTagString.length() > 0) {
            pushTags = JSONProtocol.parseStringArray(pushTagString);
        }
    }

    /**
     * Management roles (master, admin, doctor) are governed by chatM and teacher roles by chatT.
     * The branches are tried in order, so a user who is both an admin and a teacher is allowed
     * when either flag is enabled. Roles outside both groups get false.
     */
    public boolean isChatEnabledWithUser(User user) {
        if ((user.isMaster() || user.isAdmin() || user.isDoctor()) && chatM == CHAT_ENABLE) {
            return true;
        } else if ((user.isTeacher() || user.isFormMaster()) && chatT == CHAT_ENABLE) {
            return true;
        }
        return false;
    }
    /**
     * Refuses null users, type 2 users, this profile itself and kids outright. A parent needs a
     * connection from ConnectionDao that is not pending. Any other user must first pass
     * isChatEnabledWithUser. After that, management roles and users with who 9 are allowed,
     * teachers and form masters are allowed only when they are in charge of this profile's
     * clsUserId, and everyone else is refused.
     */
    public boolean canSendChatTo(User user) {
        boolean result = true;
        if (user == null || user.type == 2 || user.id.equals(id) || user.isKid()) {
            result = false;
        } else if (user.isParent()) {
            Connection conn = ConnectionDao.getConnection(this.id, user.id);
            if (conn == null || conn.pending) {
                result = false;
            }
        } else {
            // 对方是管理员或老师
            result = isChatEnabledWithUser(user);
            if (result) {
                result = false;
                if (user.isAdmin() || user.isMaster() || user.isDoctor() || user.who == 9) {
                    result = true;
                } else if (user.isTeacher() || user.isFormMaster()) {
                    if (user.isChargeOf(clsUserId)) {
                        result = true;
                    } else if (user.who == 9) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Refuses null notes, draft notes and notes with fewer than two images, so a note's last
     * picture is never removable here. The note's sender or operator may delete. Otherwise, a
     * school manager may delete pictures from notes whose sender, as looked up in UserDao, has
     * type 2. A sender missing from UserDao gives false.
     */
    public boolean canDeleteNotePicture(Note note) {
        if (note == null || note.isDraft() || note.images.size() <= 1) {
            return false;
        }
        else if ((note.senderId != null && note.senderId.equals(id))
                || (note.operator != null && note.operator.equals(id))) {
            return true;
        } else {
            User sender = UserDao.getUserByID(note.senderId);
            if (isManagingSchool() && sender != null && sender.type == 2) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isClassEnabled() {
        return chatC == CHAT_ENABLE;
    }

    /**
     * Returns false for a null target, and anyone may see their own timeline. A parent's timeline
     * needs the parent to have a clsUserId that equals the viewer's, or a viewer with none. If
     * that parent is also a teacher, they must also be in charge of the viewer's clsUserId. A
     * teacher's timeline is visible only when the teacher is in charge of the viewer's clsUserId,
     * and all other targets are visible.
     */
    public boolean canSeeTimelineOf(User target) {
        boolean result = false;
        if (target != null) {
            if (target.id.equals(id)) {
                result = true;
            } else if (target.isParent()) {
                if (target.clsUserId != null && (this.clsUserId == null || target.clsUserId.equals(this.clsUserId))
                        && (!target.isTeacher() || target.isChargeOf(clsUserId))) {
                    result = true;
                }
            } else if (target.isTeacher()) {
                if (target.isChargeOf(clsUserId)) { // 只有本班老师能看小孩Timeline
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true for managers of the topic's forum and for the topic's author. topic and
     * topic.userId must be non-null.
     */
    public boolean canDeleteTopic(Topic topic) {
        return canManageForum(topic.forumId) || topic.userId.equals(id);
    }

    /**
     * The comment author or the topic author may delete, but only when the comment has a userId.
     * Otherwise it falls back to forum management rights.
     */
    public boolean canDeleteTopicComment(Topic topic, TopicComment cmt) {
        if (topic == null || cmt == null) {
            return false;
        } else if (cmt.userId != null && (cmt.userId.equals(this.id) || topic.userId.equals(this.id))) {
            return true;
        }
        return canManageForum(topic.forumId);
    }

    public Profile copy() {
        Profile pro = new Profile();
        ClassMappingUtil.copyMatchingFields(this, pro);
        return pro;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if ((o != null)) {
            if (!(o instanceof Profile)) {
                result = false;
            } else {
                Profile profile = (Profile) o;
                if ((profile.name == null && name == null) || (profile.name != null && profile.name.equals(name))) {
                    if (((profile.birthDay == null && birthDay == null) || (profile.birthDay != null && profile.birthDay.equals(birthDay)))
                            && ((profile.mobile == null && mobile == null) || (profile.mobile != null && profile.mobile
                                    .equals(mobile)))
                            && ((profile.extMobile == null && extMobile == null) || (profile.extMobile != null && profile.extMobile
                                    .equals(extMobile)))
                            && ((profile.desc == null && desc == null) || (profile.desc != null && profile.desc
                                    .equals(desc)))
                            && ((profile.area == null && area == null) || (profile.area != null && profile.area
                                    .equals(area)))
                            && ((profile.url == null && url == null) || (profile.url != null && profile.url.equals(url)))
                            && ((profile.email == null && email == null) || (profile.email != null && profile.email
                                    .equals(email)))
                            && ((profile.schoolName == null && schoolName == null) || (profile.schoolName != null && profile.schoolName
                                    .equals(schoolName)))
                            && profile.gender == gender
                            && profile.lbs == lbs
                            && profile.notificationFriendRequest == notificationFriendRequest
                            && profile.notificationNote == notificationNote
                            && profile.notificationNoteWithMe == notificationNoteWithMe
                            && profile.notificationComment == notificationComment
                            && profile.notificationEmotion == notificationEmotion
                            && profile.notificationChat == notificationChat
                            && profile.notificationYuan == notificationYuan
                            && profile.lunar == lunar && profile.chatM == chatM
                            && profile.chatT == chatT && profile.chatC == chatC
                            && this.isSchoolNameOnTitle == profile.isSchoolNameOnTitle) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(birthDay == null ? 0 : birthDay.getTimeInMillis()).append(mobile).append(extMobile).append(desc)
          .append(area).append(url).append(email).append(gender).append(lbs)
          .append(notificationFriendRequest).append(notificationNote).append(notificationNoteWithMe)
          .append(notificationComment).append(notificationEmotion).append(notificationYuan).append(lunar)
          .append(chatM).append(chatT).append(chatC);
        return sb.toString().hashCode();
    }
}
