/*
 * Persisted activity-feed item for the current account, with type codes for visits, comments,
 * emotions, medals, birthdays, check-ins, events, surveys and health checks. After loading,
 * buildSubFields parses JSON from medalString or ext2 into medalInfos, healthCheck or the topic
 * fields, depending on type. getBriefString reads those parsed fields, resolves sender through
 * UserDao on first use, and renders a localized one-line summary from string resources. Static
 * helpers parse birthday payloads from ext2 and join student names, and nested holders carry the
 * parsed birthday, medal and health data.
 */
package com.torlaren.minhang.jia.entity;

import android.content.res.Resources;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.MedalDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.protocol.JSONProtocol;
import com.torlaren.minhang.jia.util.LogUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table("activity")
public class ActivityEntity extends AbstractUserSpecEntity {
	/**
	 * ACTIVITY_TYPE_START and ACTIVITY_TYPE_END lie just outside the listed codes, which leave
	 * gaps at 6-8, 16, 18 and 20.
	 */
	public static final int ACTIVITY_TYPE_START = -1;

	public static final int ACTIVITY_VISIT = 0; // 亲塔了一把
	public static final int ACTIVITY_COMMENT = 1;// 留言
	public static final int ACTIVITY_WITH = 2; // 与你在一起
	public static final int ACTIVITY_EMOTION = 3;// 表情
	public static final int ACTIVITY_INVITE = 4;// 新邀请
	public static final int ACTIVITY_CONNECT = 5; // 恢复关系

	public static final int ACTIVITY_MEDALS = 9;//勋章

	public static final int ACTIVITY_BIRTHDAY_PRE = 10;// 生日来临动态
	public static final int ACTIVITY_BIRTHDAY_REMINDER = 11;// 生日提醒动态
	public static final int ACTIVITY_CLASS_REMINDER = 12; // 班级生日提醒动态
	public static final int ACTIVITY_CHECK_IN = 13;// 上学打卡通知
	public static final int ACTIVITY_CHECK_OUT = 14;// 离校通知

	public static final int ACTIVITY_EVENT_NEW = 15;// 班级活动开始
	public static final int ACTIVITY_EVENT_CANCELLED = 17;// 班级活动取消

	public static final int ACTIVITY_SURVEY_NEW = 19;// 新调查任务生成
	public static final int ACTIVITY_SURVEY_CANCELLED = 21;// 调查任务已取消

	public static final int ACTIVITY_CHECK_HEALTH = 22;// 健康状况提醒
	public static final int ACTIVITY_TOPIC_COMMENT = 23;//班级话题新评论提醒

	public static final int ACTIVITY_TYPE_END = 24;


	@Column
	public int type;

	@Column
	public Calendar createAt;

	@Column
	public String senderId;

	@Column
	public String targetId;

	@Column
	public String ext;

	@Column
	public String ext2;

	@Column
	public int filterType;

	@Column
	public String id;

	@Column
	public String category;

	@Column
	public String place;

	@Column
	public String medalString;

	@Column
	public String replyUserId;

	public HealthCheck healthCheck;

	/**
	 * Taken from the ext2 keys topicId and text for ACTIVITY_TOPIC_COMMENT; both default to empty
	 * strings.
	 */
	public String topicId;
	public String topicCommentText;

	// ----

	public User sender;

	/**
	 * Read by the emotion branch of getBriefString and cast to Note; when it is null, the note is
	 * looked up by targetId.
	 */
	public AbstractEntity target;

	public List<MedalInfo> medalInfos;

	// ----

	public static final int ACTIVITY_FILTER_TYPE_NONE = 0;
	public static final int ACTIVITY_FILTER_TYPE_COMMENT = 1;
	public static final int ACTIVITY_FILTER_TYPE_AI = 2;
	public static final int ACTIVITY_FILTER_TYPE_MEDAL = 3;
	public static final int ACTIVITY_FILTER_TYPE_MS = 4;
	public static final int ACTIVITY_FILTER_TYPE_FRIENDS = 5;


	@Override
	public void buildSubFields() throws JSONException {
		super.buildSubFields();

		// A medal activity with a null or empty medalString leaves medalInfos null, and
		// getBriefString then returns null for it.
		if (type == ACTIVITY_MEDALS && medalString != null && medalString.length() > 0) {
			medalInfos = JSONProtocol.parseActivityMedalInfoArray(new JSONArray(medalString));

		} else if (type == ACTIVITY_CHECK_HEALTH) {
			// ext2 must hold JSON object text here; malformed text throws JSONException out of
			// this method.
			healthCheck = HealthCheck.fromJSON(new JSONObject(ext2));
		} else if (type == ACTIVITY_TOPIC_COMMENT) {
			JSONObject obj = new JSONObject(ext2);
			topicId = obj.optString("topicId", "");
			topicCommentText = obj.optString("text", "");
		}
	}


	/**
	 * Returns null when the sender cannot be resolved. It also returns null for medal activities
	 * without parsed medals, and for emotion activities whose note is missing or whose type-6 note
	 * has no names.
	 */
	public String getBriefString() {
		String s = null;

		// The looked-up sender is cached on the instance, so later calls skip UserDao.
		if (sender == null) {
			sender = UserDao.getUserByID(senderId);
		}

		if (sender == null) {
			return null;
		}

		// TODO 这些字串，将来加到activity_entries.xml中去
		Resources resources = HztApp.context.getResources();

		switch (type) {

		case ACTIVITY_VISIT:
			/* You! Geng has tap your TLock and leave a thought for you */
			s = String.format(resources.getString(R.string.activity_visit_format), sender.getMemoName());
			break;

		case ACTIVITY_COMMENT: {
			if (replyUserId != null && replyUserId.length() > 0) {
				// A reply to the owning account uses the reply-to-yourself format; any other reply
				// resolves the replied user's name by id and passes it as the second argument.
				if (replyUserId.equals(accountId)) {
					s = String.format(resources.getString(R.string.activity_comment_reply_yourself_format), sender.getMemoName(), ext);
				} else {
					s = String.format(resources.getString(R.string.activity_comment_reply_format), sender
							.getMemoName(), UserDao.getUserNameById(replyUserId), ext);
				}
			} else {
				s = sender.getMemoName() + ": " + ext;
			}
			break;
		}
		
		case ACTIVITY_TOPIC_COMMENT: {
			s = sender.getMemoName() + ": " + topicCommentText;
			break;
		}

		case ACTIVITY_WITH:
			s = String.format(resources.getString(R.string.activity_with_you_content), sender.getMemoName());
			break;
		
		case ACTIVITY_MEDALS: {
			if (medalInfos == null) {
				break;
			}
			String medalFormat = resources.getString(R.string.activity_medal_info_format);

			// Names are joined with the localized comma and padded with one space on each side. A
			// medal that formatMedalName cannot resolve adds an empty name but still gets its
			// separating comma.
			String medalNames = " ";
			for (int i = 0, size = medalInfos.size(); i < size; ++i) {
				MedalInfo medal = medalInfos.get(i);

				if (i != 0) {
					medalNames += resources.getString(R.string.common_comma);
				}

				medalNames += formatMedalName(medalFormat, medal);
			}
			medalNames += " ";

			int resourceId;

			// The plural string is the default and only a list of exactly one medal switches to
			// the singular. An empty list still uses the plural, with just the two padding spaces
			// as names.
			resourceId = R.string.activity_medal_gained_pl;

			if (medalInfos.size() == 1) {
				resourceId = R.string.activity_medal_gained;
			}

			s = resources.getString(resourceId, sender.getMemoName(), UserDao
					.getUserNameById(targetId), medalNames);
			break;
		}

		case ACTIVITY_EMOTION: {
			// ext must be a decimal index into the emotion template array. Non-numeric text throws
			// NumberFormatException, and an index past the array end throws
			// ArrayIndexOutOfBoundsException.
			Integer emotionType = Integer.parseInt(ext);

			// emotion string templates for current language
			String[] formats = resources.getStringArray(R.array.emotion_description_array);

			// The cast runs before the null check, so target must be a Note or null; a null target
			// falls back to NoteDao by targetId.
			Note note = (Note) target;

			if (target == null) {
				String noteId = targetId;
				note = NoteDao.getNoteByID(noteId);
			}

			if (note != null) {
				int resourceId;

				// Each note type chooses a noun resource that becomes the template's second
				// argument. Types 3, 4 and 15 share the generic note noun; unknown types are
				// logged and use the common noun.
				switch (note.noteType) {
				case 1:
					resourceId = R.string.desc_thought;
					break;
				case 2:
					resourceId = R.string.desc_photo;
					break;
				case 3:
				case 4:
				case 15:
					// TODO add separate description for audio and video
					resourceId = R.string.desc_note;
					break;
				case 5:
					resourceId = R.string.desc_place;
					break;
				case 6:
					// Type 6 builds its own text from note.getWithUserNames(3) and the sender's
					// full and memo name. It then sets resourceId to -1 so the shared format below
					// is skipped, and s stays null when no names come back.
					String friendlistString = note.getWithUserNames(3);
					if (friendlistString != null) {
						resources.getString(R.string.activity_become_friends);
						String format = resources.getString(R.string.desc_friends);
						String content = String.format(format, friendlistString);
						s = String.format(formats[emotionType],
								sender.getFullNameAndMemoName(),
								content);
					}
					resourceId = -1;
					break;

				case 7:
					resourceId = R.string.desc_cover;
					break;
				case 8:
					resourceId = R.string.desc_join;
					break;
				case 10:
					resourceId = R.string.desc_video;
					break;
				default:
					resourceId = R.string.desc_common;
					LogUtils.d("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
							note.noteType, note.id, type));
				}

				if (resourceId != -1) {
					s = String.format(formats[emotionType], sender.getMemoName(), resources.getString(resourceId));
				}
			}
			break;
		}

		case ACTIVITY_INVITE:
			s = String.format(resources.getString(R.string.activity_invite_somebody), sender.getFullNameAndMemoName());
			break;

		case ACTIVITY_CONNECT:
			s = String.format(resources.getString(R.string.activity_connection_established), sender.getFullNameAndMemoName());
			break;

		case ACTIVITY_CHECK_IN:
			s = resources.getString(R.string.activity_desc_check_in);
			break;
		case ACTIVITY_CHECK_OUT:
			s = resources.getString(R.string.activity_desc_check_out);
			break;
		case ACTIVITY_EVENT_NEW:
			s = String.format(resources.getString(R.string.meeting_activity_new), sender.getMemoName());
			break;
		case ACTIVITY_SURVEY_NEW:
			s = String.format(resources.getString(R.string.survey_activity_new), sender.getMemoName());
			break;
		case ACTIVITY_EVENT_CANCELLED:
			s = String.format(resources.getString(R.string.meeting_activity_cancelled), sender.getMemoName());
			break;
		case ACTIVITY_SURVEY_CANCELLED:
			s = String.format(resources.getString(R.string.survey_activity_cancelled), sender.getMemoName());
			break;
		case ACTIVITY_CHECK_HEALTH:
			// Parsed data shows the state and, when it is non-empty, the detail after a localized
			// comma; without parsed data a generic health text is used.
			if (healthCheck != null) {
				s = resources.getString(R.string.activity_desc_check_health_format, healthCheck.state);
				if (healthCheck.detail != null && healthCheck.detail.length() > 0) {
					s += resources.getString(R.string.common_comma) + healthCheck.detail;
				}
			} else {
				s = resources.getString(R.string.activity_desc_check_health);
			}
			break;
		// Types without a branch, such as the birthday and class reminder codes, fall back to the
		// unknown-type text.
		default:
			s = resources.getString(R.string.activity_unknown_type);
			break;
		}
		return s;
	}

	/**
	 * Gives an empty string for a null entry or for an id that MedalDao cannot find; otherwise it
	 * fills format with the star count followed by the medal name.
	 */
	private String formatMedalName(String format, MedalInfo medal) {
		String s;
		if (medal == null) {
			return "";
		}
		Medal m = MedalDao.getMedalById(medal.id);
		if (m == null) {
			return "";
		}
		// 老师和家长看到的，勋章名格式为：“乖乖男(1颗星)”
		s = String.format(format, medal.star, m.name);
		return s;
	}

	/**
	 * Joins the names of stuBirthList ids with ASCII commas and trims the trailing comma, so ids a
	 * and b give nameA,nameB. A null or empty list gives an empty string, and bdo must be
	 * non-null.
	 */
	public static String buildStusNames(BirthdayObjForAct bdo) {
		String s;
		if (bdo.stuBirthList == null || bdo.stuBirthList.size() == 0) {
			return "";
		}
		StringBuffer sbuf = new StringBuffer();
		for (String stuId : bdo.stuBirthList) {
			sbuf.append(UserDao.getUserNameById(stuId)).append(",");
		}
		sbuf.deleteCharAt(sbuf.length() - 1);
		s = sbuf.toString();
		return s;
	}


	/**
	 * Class reminders read ext2 as a JSON string array of student ids. Other types read an object
	 * with lunar (default false) and birthday in epoch milliseconds (default 0, the epoch). Parse
	 * errors are printed, and the partly filled holder is still returned, never null.
	 */
	public static BirthdayObjForAct parseBirthdayObj(int type, String ext2) {
		BirthdayObjForAct bdo = new BirthdayObjForAct();
		try {
			JSONObject jObj = null;
			if (type == ACTIVITY_CLASS_REMINDER) {
				bdo.stuBirthList = JSONProtocol.parseStringArray(ext2);
			} else {
				jObj = new JSONObject(ext2);
				bdo.lunar = jObj.optBoolean("lunar", false);

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(jObj.optLong("birthday", 0L));
				bdo.birthday = cal;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bdo;
	}

	public static class BirthdayObjForAct implements Serializable {
		public boolean lunar;
		public Calendar birthday;
		public List<String> stuBirthList;
	}

	public static class MedalInfo {
		public String id;
		public int star;
	}
	

	public static class HealthCheck implements Serializable {
		public String userId;
		public String state;
		public String detail;
		public Calendar checkHealthDate;
		
		public static HealthCheck fromJSON(JSONObject object) {
			HealthCheck healthCheck = new HealthCheck();
			healthCheck.userId = object.optString("userId", "");
			healthCheck.state = object.optString("state", "");
			healthCheck.detail = object.optString("detail", "");
			return healthCheck;
		}
		
		/**
		 * Reads a JSON object keyed by user id whose values are JSON object strings, using only
		 * the entry for the current profile's kidUserId. Returns null when there is no kid id or
		 * when any exception occurs. A missing entry comes back from optString as an empty string,
		 * which fails to parse and also gives null. createAt is epoch milliseconds and defaults to
		 * 0.
		 */
		public static HealthCheck parseFromJson(String json) {
			try {
				JSONObject ob = new JSONObject(json);
				HealthCheck hc = new HealthCheck();
				Profile pr = ProfileDao.getCurrent();
				if (pr.kidUserId != null) {
					String hcStr = ob.optString(pr.kidUserId);
					if (hcStr == null) {
						return null;
					}
					JSONObject hob = new JSONObject(hcStr);
					hc.state = hob.optString("state");
					hc.detail = hob.optString("detail");
					long time = hob.optLong("createAt");

					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(time);
					hc.checkHealthDate = cal;
					return hc;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}
		
	}
}
