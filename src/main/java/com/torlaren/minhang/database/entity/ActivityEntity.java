/*
 * Bound record of one feed activity for the current user, with type codes, filter codes and
 * helpers that turn stored strings into display data. buildSubFields must run after loading to
 * fill the medal list, the health data and the topic-comment fields from medalString and ext2.
 * getBriefString then resolves the sender, the related note and the medals through the
 * repositories and formats a localized one-line summary. Nested holders and static parsers cover
 * health check-ins and birthday reminders.
 */
package com.torlaren.minhang.database.entity;

import android.content.res.Resources;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.database.dao.MedalDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TypeBinding(value = "activity")
public class ActivityEntity extends AbstractUserSpecEntity {

    /**
     * 生日提醒
     */
    public static final int ACTIVITY_BIRTHDAY_REMINDER = 11;

    /**
     * 到访
     */
    public static final int ACTIVITY_VISIT = 0;

    /**
     * 评论
     */
    public static final int ACTIVITY_COMMENT = 1;

    /**
     * 同行
     */
    public static final int ACTIVITY_WITH = 2;

    /**
     * 心情
     */
    public static final int ACTIVITY_EMOTION = 3;

    /**
     * 邀约
     */
    public static final int ACTIVITY_INVITE = 4;

    /**
     * 连接
     */
    public static final int ACTIVITY_CONNECT = 5;

    /**
     * 生日快到
     */
    public static final int ACTIVITY_BIRTHDAY_PRE = 10;

    /**
     * 奖章
     */
    public static final int ACTIVITY_MEDALS = 9;

    /**
     * Class 生日提醒
     */
    public static final int ACTIVITY_CLASS_REMINDER = 12;


    //活动从何开始
    public static final int ACTIVITY_TYPE_START = -1;

    //签到跟签离
    public static final int ACTIVITY_CHECKIN_ENTER = 30;
    public static final int ACTIVITY_CHECKIN_LEAVE = 31;

    //会议受邀、取消
    public static final int ACTIVITY_EVENT_NEW = 15;
    public static final int ACTIVITY_EVENT_CANCELLED = 17;

    //调查问卷
    public static final int ACTIVITY_SURVEY_NEW = 19;
    public static final int ACTIVITY_SURVEY_CANCELLED = 21;

    //孩子未装卡提醒
    public static final int ACTIVITY_CHILD_NOT_EQUIPMENT_CARD = 201;

    // 健康打卡
    public static final int ACTIVITY_CHECK_HEALTH = 22;

    // 园务公告评论提醒
    public static final int ACTIVITY_TOPIC_COMMENT = 23;

    /**
     * Health check-in data. fromJSON reads the user id, state and detail with empty-string
     * defaults but leaves checkHealthDate null. parseFromJson picks the current kid's entry and
     * fills state, detail and the date.
     */
    public static class HealthCheck implements Serializable {
        public Calendar checkHealthDate;
        public String userId;
        public String state;
        public String detail;

        public static HealthCheck fromJSON(JSONObject object) {
            HealthCheck healthCheck = new HealthCheck();
            healthCheck.userId = object.optString("userId", "");
            healthCheck.state = object.optString("state", "");
            healthCheck.detail = object.optString("detail", "");
            return healthCheck;
        }

        /**
         * Returns null unless every step succeeds. A null kid id, a missing or malformed entry for
         * the kid, or any exception (including one from a null profile) is swallowed, and the
         * method returns null.
         */
        public static HealthCheck parseFromJson(String jsonStr) {
            HealthCheck healthCheck = null;
            try {
                JSONObject object = new JSONObject(jsonStr);
                HealthCheck tempHealth = new HealthCheck();
                Profile profile = ProfileDao.getProfile();
                if (profile.kidUserId != null) {
                    // The value under the kid's user id is read as text and parsed again, so it
                    // can be stored either as a nested object or as a JSON string.
                    String healthJsonStr = object.optString(profile.kidUserId);
                    if (healthJsonStr != null) {
                        JSONObject healthJson = new JSONObject(healthJsonStr);
                        tempHealth.state = healthJson.optString("state");
                        tempHealth.detail = healthJson.optString("detail");
                        // createAt is in epoch milliseconds; when absent it is 0, which gives the
                        // epoch itself.
                        long checkTime = healthJson.optLong("createAt");
                        tempHealth.checkHealthDate = Calendar.getInstance();
                        tempHealth.checkHealthDate.setTimeInMillis(checkTime);
                        healthCheck = tempHealth;
                    }
                }
            } catch (Exception ignore) {
            }
            return healthCheck;
        }
    }

    //关注activity
    public static final int[] FILTERTYPES = {ACTIVITY_CHECKIN_ENTER, ACTIVITY_CHECKIN_LEAVE, ACTIVITY_CHILD_NOT_EQUIPMENT_CARD};

    public static final int ACTIVITY_FILTER_TYPE_NONE = 0;

    //互动
    public static final int ACTIVITY_FILTER_TYPE_COMMENT = 1;
    public static final int ACTIVITY_FILTER_TYPE_AI = 2;

    public static final int ACTIVITY_FILTER_TYPE_MEDAL = 3;

    public static final int ACTIVITY_FILTER_TYPE_MS = 4;

    public static final int ACTIVITY_FILTER_TYPE_FRIENDS = 5;

    public static class MedalInfo {
        public int star;
        public String id;
    }

    /**
     * 扩展字段, JSON 格式
     */
    @FieldBinding
    public String ext2;

    /**
     * 关联对象 id
     */
    @FieldBinding
    public String targetId;

    @FieldBinding
    public String ext;

    @FieldBinding
    public int filterType;

    @FieldBinding
    public String place;

    @FieldBinding
    public Calendar createAt;

    @FieldBinding
    public int type;

    @FieldBinding
    public String id;

    @FieldBinding
    public String category;

    @FieldBinding
    public String senderId;

    @FieldBinding
    public String medalString;


    /**
     * Filled by buildSubFields from medalString for medal activities; getBriefString reads its
     * elements as MedalInfo.
     */
    public List medalInfos;

    /**
     * Cached by getBriefString from senderId on first use.
     */
    public User sender;

    /**
     * Both fields are set by buildSubFields for topic-comment activities from ext2's topicId and
     * text, each defaulting to empty.
     */
    public String topicId;
    public String topicCommentText;

    // Reply a particular user.
    @FieldBinding
    public String replyUserId;

    /**
     * 健康打卡信息, 由 ext2 解析
     */
    public HealthCheck healthCheck;

    /**
     * Derives the unbound fields from the stored strings, chosen by type. Medal activities get the
     * medal list from medalString when it is non-empty. Health activities get their data from ext2
     * via fromJSON, so checkHealthDate stays null. Topic comments get the topic id and text from
     * ext2. Other types are left as loaded, and a malformed string throws JSONException to the
     * caller.
     */
    @Override
    public void buildSubFields() throws JSONException {
        super.buildSubFields();
        if (type == ACTIVITY_MEDALS && medalString != null && medalString.length() > 0) {
            medalInfos = BaseRequest.parseMedalInfos(new JSONArray(medalString));
        } else if (type == ACTIVITY_CHECK_HEALTH) {
            healthCheck = HealthCheck.fromJSON(new JSONObject(ext2));
        }else if(type == ACTIVITY_TOPIC_COMMENT) {
            JSONObject topicCommentJson = new JSONObject(ext2);
            this.topicId = topicCommentJson.optString("topicId", "");
            this.topicCommentText = topicCommentJson.optString("text", "");
        }
    }

    /**
     * Optional preloaded related object. The emotion branch casts it to Note and, when it is null,
     * loads the note by targetId instead.
     */
    public AbstractEntity target;

    /**
     * Builds a one-line text for this activity from string resources. It returns null when the
     * sender cannot be resolved. Otherwise the switch on type picks the template, and any type not
     * listed gets the default text.
     */
    public String getBriefString() {

        if (sender == null) {
            sender = UserRepository.getUser(senderId);
        }

        if (sender == null) {
            return null;
        } else {
            String activityString = null;
            Resources resources = HztApp.context.getResources();
            switch (type) {
                case ACTIVITY_VISIT:
                    activityString = String.format(resources.getString(R.string.activity_string_visit), sender.getMemoName());
                    break;
                case ACTIVITY_WITH:
                    activityString = String.format(resources.getString(R.string.activity_string_with), sender.getMemoName());
                    break;
                case ACTIVITY_COMMENT:
                    // Three forms: a reply to the signed-in account, a reply to another user
                    // (named through UserRepository), or a plain "sender: text" when no reply
                    // target is set.
                    if (replyUserId != null && replyUserId.length() > 0) {
                        if (replyUserId.equals(accountId)) {
                            activityString = String.format(resources.getString(R.string.activity_string_my_comment), sender.getMemoName(), ext);
                        } else {
                            activityString = String.format(resources.getString(R.string.activity_string_reply_comment), sender.getMemoName(), UserRepository.getUserFullName(replyUserId), ext);
                        }
                    } else {
                        activityString = sender.getMemoName() + ": " + ext;
                    }
                    break;
                case ACTIVITY_EMOTION:
                    // ext holds an index into the note_feeling array. For example, ext "2" selects
                    // feels[2], which only the with-names note type below uses.
                    int feeling = Integer.parseInt(ext);
                    String[] feels = resources.getStringArray(R.array.note_feeling);
                    // The text stays empty when the note can't be found.
                    activityString = "";
                    Note tNote = (Note)target;
                    if (target == null) {
                        tNote = NoteDao.getNote(targetId);
                    }

                    if (tNote != null) {
                        // -1: 不再使用通用心情文案
                        int noteOperRedId;
                        switch (tNote.noteType) {
                            case 1:
                                noteOperRedId = R.string.desc_thought;
                                break;
                            case 2:
                                noteOperRedId = R.string.desc_photo;
                                break;
                            case 3:
                            case 4:
                            case 15:
                                noteOperRedId = R.string.insert_new_note;
                                break;
                            case 5:
                                noteOperRedId = R.string.desc_place;
                                break;
                            case 6:
                                noteOperRedId = -1;
                                String withNames = tNote.getWithUserNames(3);
                                // When no names come back, the text stays empty.
                                if (withNames != null) {
                                    String className = resources.getString(R.string.p_sender_class_name);
                                    String _feel =  resources.getString(R.string.mask_note_with_names);
                                    _feel = String.format(_feel, withNames);
                                    // The chosen feeling entry is a format with two slots: the
                                    // sender's full-and-memo name and the formatted with-names
                                    // phrase.
                                    activityString = String.format(feels[feeling], sender.getFullNameAndMemoName(), _feel);
                                }
                                break;
                            case 7:
                                noteOperRedId = R.string.desc_cover;
                                break;
                            case 8:
                                noteOperRedId = R.string.desc_join;
                                break;
                            case 10:
                                noteOperRedId = R.string.desc_video;
                                break;
                            // Note types not listed are logged and still get the shared diary
                            // text.
                            default:
                                LogUtils.d("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d", tNote.noteType, tNote.id, type));
                                noteOperRedId = R.string.insert_new_thing;
                                break;
                        }

                        if (noteOperRedId != -1) {
                            activityString = String.format(resources.getString(R.string.p_myfeelingdiary_activity), sender.getMemoName());
                        }
                    }
                    break;
                case ACTIVITY_CONNECT:
                    activityString = String.format(resources.getString(R.string.activity_string_mask_connection), sender.getFullNameAndMemoName());
                    break;

                case ACTIVITY_INVITE:
                    activityString = String.format(resources.getString(R.string.activity_invite_somebody), sender.getFullNameAndMemoName());
                    break;

                case ACTIVITY_SURVEY_NEW:
                    activityString = String.format(resources.getString(R.string.activity_string_new_survey),
                            sender.getMemoName());
                    break;

                case ACTIVITY_SURVEY_CANCELLED:
                    activityString = String.format(resources.getString(R.string.activity_string_survey_cancelled),
                            sender.getMemoName());
                    break;

                case ACTIVITY_EVENT_NEW:
                    activityString = String.format(resources.getString(R.string.activity_string_new_event),
                            sender.getMemoName());
                    break;

                case ACTIVITY_EVENT_CANCELLED:
                    activityString = String.format(resources.getString(R.string.activity_string_event_cancelled),
                            sender.getMemoName());
                    break;

                // Joins each medal as format(star, medal name), separated by the split sign and
                // padded with a space at each end. For example, two medals give " A<sep>B " with
                // the plural template, and one medal uses the singular template. The template also
                // receives the sender's memo name and the full name of targetId.
                case ACTIVITY_MEDALS:
                    if (medalInfos == null) {
                        activityString = resources.getString(R.string.activity_string_default);
                        break;
                    }
                    String format = resources.getString(R.string.activity_medal_info_format);
                    int size = medalInfos.size();
                    String medals = " " + formatMedalName(format, (MedalInfo) medalInfos.get(0));
                    for (int i = 1; i < size; i++) {
                        MedalInfo info = (MedalInfo) medalInfos.get(i);
                        // A medal missing from MedalDao contributes an empty piece, though its
                        // separator is still added.
                        medals += resources.getString(R.string.simple_split_sign) + formatMedalName(format, info);
                    }
                    medals += " ";
                    int templateId = medalInfos.size() == 1 ? R.string.activity_string_medal : R.string.activity_string_medals;
                    activityString = resources.getString(templateId, sender.getMemoName(), UserRepository.getUserFullName(targetId), medals);
                    break;

                // The state is always shown, and the detail is appended after the split sign only
                // when it is non-empty. Without parsed data, a fixed default text is used.
                case ACTIVITY_CHECK_HEALTH:
                    if (healthCheck != null) {
                        activityString = resources.getString(R.string.activity_string_check_health, healthCheck.state);
                        if (healthCheck.detail != null && healthCheck.detail.length() > 0) {
                            activityString += resources.getString(R.string.simple_split_sign) + healthCheck.detail;
                        }
                    } else {
                        activityString = resources.getString(R.string.activity_string_check_health_default);
                    }
                    break;
                case ACTIVITY_TOPIC_COMMENT:
                    // topicCommentText is null until buildSubFields has run for this instance.
                    activityString = sender.getMemoName() + ": " + topicCommentText;
                    break;
                default:
                    activityString = resources.getString(R.string.activity_string_default);
                    break;
            }
            return activityString;
        }
    }

    /**
     * Returns an empty string when the info is null or its medal id is not found in MedalDao.
     * Otherwise the format is filled with the star count followed by the medal name.
     */
    private String formatMedalName(String format, MedalInfo info) {
        if (info == null) {
            return "";
        } else {
            Medal medal = MedalDao.getMedal(info.id);
            if (medal == null) {
                return "";
            } else {
                return String.format(format, info.star, medal.name);
            }
        }
    }

    /**
     * Holder built by parseBirthdayObj: class reminders fill only stuBirthList with user ids, and
     * other types fill birthday and lunar.
     */
    public static class BirthdayObjForAct implements Serializable {
        public Calendar birthday;
        public boolean lunar;

        public List stuBirthList;
    }

    /**
     * Joins the full names of the stuBirthList ids with commas and drops the trailing comma. For
     * example, ids [a, b] give "NameA,NameB". A null or empty list gives an empty string.
     */
    public static String buildStusNames(BirthdayObjForAct holder) {
        String holderString = "";
        if (holder.stuBirthList != null && holder.stuBirthList.size() != 0) {
            StringBuffer buffer = new StringBuffer();

            for (Object uid : holder.stuBirthList) {
                buffer.append(UserRepository.getUserFullName((String) uid)).append(",");
            }

            // The list is non-empty here, so at least one comma exists to remove.
            buffer.deleteCharAt(buffer.length() - 1);

            holderString = buffer.toString();
        }

        return holderString;
    }

    /**
     * Never returns null; a JSONException is printed and the partly filled holder is returned.
     * Class reminders read extStr as a string list. Other types read a JSON object with lunar
     * (default false) and birthday in epoch milliseconds (default 0).
     */
    public static BirthdayObjForAct parseBirthdayObj(int type, String extStr) {
        BirthdayObjForAct holder = new BirthdayObjForAct();

        try {
            if (type == ACTIVITY_CLASS_REMINDER) {
                holder.stuBirthList = BaseRequest.parseStringList(extStr);
            } else {
                JSONObject object = new JSONObject(extStr);
                holder.lunar = object.optBoolean("lunar", false);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(object.optLong("birthday", 0L));
                holder.birthday = c;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return holder;
    }
}
