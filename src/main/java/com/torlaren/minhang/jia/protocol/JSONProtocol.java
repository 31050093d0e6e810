/*
 * Turns server JSON responses into the app's entity objects and, for notes and topics, writes them
 * into the local database and list stores. handleResponse reads the whole stream into a string,
 * checks for cancellation between reading, parsing and dispatch, and passes the parsed object to
 * the subclass's handleJson. Subclasses then call the parse helpers, which read fields mostly with
 * org.json opt getters, so absent keys fall back to defaults instead of throwing. parseNote is the
 * heaviest path: besides building a Note, it syncs the favorite flag, replaces or extends stored
 * comments, stores a reposted note, requests image downloads and collects referenced user and
 * medal ids into caller-supplied sets. updateNote and updateTopic then choose between insert and
 * update, and updateNote turns a matching local draft into the server note.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AbstractDao;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.CommentDao;
import com.torlaren.minhang.jia.dao.FavoriteDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.dao.TopicDao;
import com.torlaren.minhang.jia.entity.ActivityEntity;
import com.torlaren.minhang.jia.entity.Album;
import com.torlaren.minhang.jia.entity.Article;
import com.torlaren.minhang.jia.entity.ArticleCat;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.ChatEntry;
import com.torlaren.minhang.jia.entity.ChatExtra;
import com.torlaren.minhang.jia.entity.Comment;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.Credits;
import com.torlaren.minhang.jia.entity.FamilyGame;
import com.torlaren.minhang.jia.entity.Forum;
import com.torlaren.minhang.jia.entity.ForumExtra;
import com.torlaren.minhang.jia.entity.Keyword;
import com.torlaren.minhang.jia.entity.Medal;
import com.torlaren.minhang.jia.entity.Medaling;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.Note.Emotion;
import com.torlaren.minhang.jia.entity.Note.SurveyAnswer;
import com.torlaren.minhang.jia.entity.Note.SurveyClassAnswers;
import com.torlaren.minhang.jia.entity.Note.SurveyClassQuestions;
import com.torlaren.minhang.jia.entity.Note.SurveyQuestion;
import com.torlaren.minhang.jia.entity.Note.Visit;
import com.torlaren.minhang.jia.entity.Note.WithUser;
import com.torlaren.minhang.jia.entity.NoteLite;
import com.torlaren.minhang.jia.entity.Notice;
import com.torlaren.minhang.jia.entity.Photo;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.Topic;
import com.torlaren.minhang.jia.entity.TopicComment;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.Visitor;
import com.torlaren.minhang.jia.entity.cache.ObjectCache;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.util.IOUtils;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.ImageUtil.Image;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply handleJson and may override insertNewNote. Many parse helpers are static, so
 * they can be called without a protocol instance.
 */
public abstract class JSONProtocol extends AbstractProtocol {

	/**
	 * A null stream is ignored, and handleJson is not called. checkCancel runs before buffering,
	 * before parsing and before dispatch, so a cancelled request stops at the next of these
	 * points.
	 */
	@Override
	protected void handleResponse(InputStream input) throws Exception {
		if (input != null) {
			checkCancel();
			// The whole body is buffered into one string before parsing, and that string is logged
			// in full at verbose level.
			String result = IOUtils.toString(input);
			LogUtils.v(result);
			if (result != null) {
				try {
					checkCancel();
					JSONObject object = new JSONObject(result);
					checkCancel();
					// Because handleJson runs inside the try, a JSONException thrown while parsing
					// or inside handleJson is logged and swallowed, and the caller sees a normal
					// return. Any other exception from handleJson propagates.
					handleJson(object);
				} catch (JSONException e) {
					LogUtils.e("HandleJSON Failed.", e);
				}
			}
		}
	}

	/**
	 * Called only with a successfully parsed top-level object. Implementations may throw; a
	 * JSONException they throw is caught and logged by handleResponse.
	 */
	protected abstract void handleJson(JSONObject object) throws Exception;

	/**
	 * The server's userId becomes friendId. A missing active or pending flag reads as false.
	 */
	protected Connection parseConnection(JSONObject object) {
		Connection connection = new Connection();
		connection.friendId = object.optString("userId");
		connection.active = object.optBoolean("active");
		connection.pending = object.optBoolean("pending");
		return connection;
	}

	/**
	 * A missing createAt gives a calendar at millisecond 0, not null. accountId comes from the
	 * logged-in user rather than from the JSON, which ties each notice to the current account.
	 */
	protected Notice parseNotice(JSONObject object) {
		Notice notice = new Notice();
		notice.id = object.optString("id");
		notice.type = object.optInt("type");
		notice.text = object.optString("text");
		notice.link = object.optString("link");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt"));
		notice.createAt = calendar;
		notice.accountId = AccountDao.getCurrentUserId();
		return notice;
	}

	/**
	 * Expects a non-null array. Each element goes through optString, so an empty array gives an
	 * empty list and element order is kept.
	 */
	public static List<String> parseChargeOf(JSONArray chargeOfArray) {
		List<String> chargeOf = new ArrayList<String>();
		for (int i = 0; i < chargeOfArray.length(); i++) {
			chargeOf.add(chargeOfArray.optString(i));
		}
		return chargeOf;
	}

	/**
	 * The display name comes from firstName and the version from v. who defaults to -1 when
	 * absent, while the other ints default to 0 and the strings to "".
	 */
	public User parseUser(JSONObject object) {
		User user = new User();
		user.id = object.optString("id");
		user.name = object.optString("firstName");
		user.mobile = object.optString("mobile");
		user.extMobile = object.optString("extMobile");
		user.momUserId = object.optString("momUserId");
		user.dadUserId = object.optString("dadUserId");
		user.doudouNo = object.optString("doudouNo");

		user.gender = object.optInt("gender");
		user.version = object.optInt("v");
		user.desc = object.optString("desc");
		user.url = object.optString("url");
		user.area = object.optString("area");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt"));
		user.createdAt = calendar;

		user.icon = object.optString("icon");
		user.cover = object.optString("cover");
		user.type = object.optInt("type");
		user.orgType = object.optInt("orgType");
		user.schoolId = object.optString("school");
		user.topOrgUserId = object.optString("topOrgUserId", "");
		user.who = object.optInt("who", -1);
		user.kidUserId = object.optString("kidUserId");
		user.dadUserId = object.optString("dadUserId");
		user.momUserId = object.optString("momUserId");

		user.clsUserId = object.optString("clsUserId");

		// chargeOf is kept twice, as raw JSON text in chargeOfString and as a list. Both stay
		// unset when the key is missing or is not an array.
		JSONArray temp = object.optJSONArray("chargeOf");
		if (temp != null) {
			user.chargeOfString = temp.toString();
			user.chargeOf = parseChargeOf(temp);
		}

		user.deleted = object.optBoolean("deleted");
		return user;
	}

	/**
	 * Reads the same identity fields as parseUser and adds push tags, birthday, third-party
	 * bindings, notification switches and chat settings. Several of these blocks set explicit
	 * defaults when absent, so the result never carries stale values from an earlier profile.
	 */
	public Profile parseProfile(JSONObject object) {
		Profile profile = new Profile();
		profile.id = object.optString("id");
		profile.name = object.optString("firstName");
		profile.doudouNo = object.optString("doudouNo");
		profile.gender = object.optInt("gender");
		profile.desc = object.optString("desc");
		profile.url = object.optString("url");
		profile.area = object.optString("area");
		profile.version = object.optInt("v");
		profile.questionsEnabled = object.optInt("questionsEnabled");
		profile.lunar = object.optInt("lunar");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt"));
		profile.createdAt = calendar;

		profile.icon = object.optString("icon");
		profile.cover = object.optString("cover");
		profile.type = object.optInt("type");
		profile.orgType = object.optInt("orgType");
		profile.schoolId = object.optString("school");
		profile.who = object.optInt("who", -1);

		profile.kidUserId = object.optString("kidUserId");
		profile.dadUserId = object.optString("dadUserId");
		profile.momUserId = object.optString("momUserId");

		profile.clsUserId = object.optString("clsUserId");

		JSONArray temp = object.optJSONArray("chargeOf");
		if (temp != null) {
			profile.chargeOfString = temp.toString();
			profile.chargeOf = parseChargeOf(temp);
		}
		
		// The tag key is read twice, as a string into pushTagString and as an array into pushTags.
		// pushTags stays unset unless the value is an array.
		profile.pushTagString = object.optString("tag");
		JSONArray tagsArray = object.optJSONArray("tag");
		if (tagsArray != null) {
			profile.pushTags = parseJArrayString(tagsArray);
		}
		profile.mobile = object.optString("mobile", "");
		profile.extMobile = object.optString("extMobile", "");

		// A missing birthDay yields a calendar at millisecond 0, never null.
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(object.optLong("birthDay", 0));
		profile.birthDay = ca;

		// When 3rd is absent, both fields are reset explicitly: bind3rd becomes "" and
		// thirdAccounts becomes null rather than an empty list.
		JSONArray array = object.optJSONArray("3rd");
		if (array != null) {
			profile.bind3rd = array.toString();
			profile.thirdAccounts = parse3rdAccount(array);
		} else {
			profile.bind3rd = "";
			profile.thirdAccounts = null;
		}

		profile.lbs = object.optBoolean("lbs");

		profile.email = object.optString("email", "");
		
		// Without a notification object, every switch is 0. With one, each key missing inside it
		// also reads as 0.
		JSONObject noti = object.optJSONObject("notification");
		if (noti != null) {
			profile.notificationFriendRequest = noti.optInt("friendRequest");
			profile.notificationNote = noti.optInt("note");
			profile.notificationNoteWithMe = noti.optInt("noteWithMe");
			profile.notificationComment = noti.optInt("comment");
			profile.notificationEmotion = noti.optInt("emotion");
			profile.notificationChat = noti.optInt("chat");
			profile.notificationYuan = noti.optInt("fromYuanToJia");
		} else {
			profile.notificationFriendRequest = 0;
			profile.notificationNote = 0;
			profile.notificationNoteWithMe = 0;
			profile.notificationComment = 0;
			profile.notificationEmotion = 0;
			profile.notificationChat = 0;
			profile.notificationYuan = 0;
		}
		// 逗逗记录聊天设置
		JSONObject chatSet = object.optJSONObject("doodleSetting");
		// Each chat setting defaults to 1, both when doodleSetting is missing and when a single
		// key inside it is missing. For example, {"m":0} gives chatM 0, chatT 1 and chatC 1.
		if(chatSet != null){
			profile.chatM = chatSet.optInt("m",1);
			profile.chatT = chatSet.optInt("t",1);
			profile.chatC = chatSet.optInt("coEduEnabled",1);
		}else{
			profile.chatM = 1;
			profile.chatT = 1;
			profile.chatC = 1;
		}
		profile.accountState = object.optInt("accountState");
		profile.deleted = object.optBoolean("deleted");
		profile.isSchoolNameOnTitle = object.optBoolean("isSchoolNameOnTitle", false);
		profile.schoolName = object.optString("schoolName");
		
		// Only the value 1 sets the flag. A value of 1 gives true, while 0, 2 or a missing key
		// give false.
		profile.shareToClassDisabled = object.optInt("shareToClassDisabled", 0) == 1;
		return profile;
	}

	/**
	 * Each array element, read as a string, becomes the appName of one account. No other account
	 * fields are filled.
	 */
	private static List<Profile.ThirdBindAccount> parse3rdAccount(
			JSONArray array) {
		List<Profile.ThirdBindAccount> result = new ArrayList<Profile.ThirdBindAccount>();
		for (int i = 0; i < array.length(); i++) {
			Profile.ThirdBindAccount acc = new Profile.ThirdBindAccount();
			acc.appName = array.optString(i);
			result.add(acc);
		}

		return result;
	}

	/**
	 * Reads only id, v and createAt. Every other NoteLite field keeps its default.
	 */
	public NoteLite parseNoteLite(JSONObject object) {
		NoteLite noteL = new NoteLite();
		noteL.id = object.optString("id");
		noteL.version = object.optInt("v");
		noteL.createAt = Calendar.getInstance();
		noteL.createAt.setTimeInMillis(object.optLong("createAt"));
		return noteL;
	}

	/**
	 * Returns the entry a list store keeps for this topic: id, and a combinId built from the
	 * topic's createAt and id. An unknown topic is inserted together with its forum topic store
	 * item, and oldId and oldCombinId are then set to the same id and combinId. A known topic is
	 * updated in place, and the map then has no old keys.
	 */
	protected Map<String, String> updateTopic(Topic topic) {
		String combinId = MiscUtils.getCombinId(topic.createAt
				.getTimeInMillis(), topic.topicId);
		Map<String, String> topicInfo = new HashMap<String, String>();
		topicInfo.put("id", topic.topicId);
		topicInfo.put("combinId", combinId);
		Topic localTopic = TopicDao.getObject(topic.topicId);
		if (localTopic == null) {
			try {
				// endTransaction runs in finally. If the insert or the store write throws, the
				// transaction ends without being marked successful, and oldId and oldCombinId are
				// never added.
				HztApp.database.beginTransaction();

				TopicDao.insert(topic);
				StoreMgr mgr = StoreMgr.openForumTopicStore(topic.forumId);
				mgr.insertItem(topicInfo, topic.type);
				HztApp.database.setTransactionSuccessful();

			} finally {
				HztApp.database.endTransaction();
			}
			topicInfo.put("oldId", topic.topicId);
			topicInfo.put("oldCombinId", combinId);
		} else {
			// The parsed topic takes the stored topic's identity before the update.
			topic.identity = localTopic.identity;
			TopicDao.update(topic);
		}
		return topicInfo;
	}

	/**
	 * Overload that passes isDeleteComment as true, so the note's stored comments are replaced by
	 * the server's list.
	 */
	public Note parseNote(JSONObject object, Set<String> userIds,
			Set<String> medalIds) throws Exception {
		return parseNote(object, userIds, medalIds, true);
	}

	/**
	 * Builds a Note and writes several side effects as it goes: the favorite table, the comment
	 * table, a reposted note, and background image requests. The ids it meets along the way go
	 * into userIds and medalIds, which the caller owns.
	 */
	public Note parseNote(JSONObject object, Set<String> userIds,
			Set<String> medalIds, boolean isDeleteComment) throws Exception {
		// When null is passed, ids are collected into a local set the caller never sees. medalIds
		// has no such fallback, so it must be non-null whenever the note carries a medals array.
		if (userIds == null) {
			userIds = new HashSet<String>();
		}
		// The full JSON of every parsed note is logged at error level.
		LogUtils.e("jsonData: " + object.toString());
		Note note = new Note();
		note.id = object.optString("id");
		note.senderId = object.optString("sender");
		note.senderWho = object.optInt("senderWho");
		// The sender is always added. When sender is missing, optString supplies "", and that is
		// what gets added.
		userIds.add(note.senderId);

		note.noteType = object.optInt("type");
		note.ext = object.optString("ext", "");
		// Only types 2 and 10 read images. For both, the parsed list and the raw JSON text are
		// kept.
		if (note.noteType == 2
				|| note.noteType == 10) {
			JSONArray imageArray = object.optJSONArray("images");
			if (imageArray != null) {
				note.images = parseImageArray(imageArray);
				note.imageString = imageArray.toString();

				// Type 2 requests each image URL as is, and type 10 appends "/i" to the URL. Both
				// request the MEDIUM shrink through downloadImageBackground.
				if (note.noteType == 2) {
					for (ImageUtil.Image image : note.images) {
						ImageLoader.downloadImageBackground(
								DownloadedImageManager.getInstance(),
								image.url, ImageProtocol.Shrink.MEDIUM);
					}
				} else if (note.noteType == 10) {
					for (ImageUtil.Image image : note.images) {
						ImageLoader.downloadImageBackground(
								DownloadedImageManager.getInstance(),
								image.url + "/i", ImageProtocol.Shrink.MEDIUM);
					}
				}
			}
		} else if (note.noteType == 18) {
			// Type 18 carries a nested refNote. It is parsed recursively into the same id sets
			// with isDeleteComment false, so that note's stored comments are kept and only new
			// ones are added. It is inserted only when no local note has its id, and the outer
			// note stores just that id in repostId.
			JSONObject refNoteOb = object.optJSONObject("refNote");
			if (refNoteOb != null) {
				Note refNote = parseNote(refNoteOb, userIds, medalIds, false);
				if (refNote != null) {
					Note localNote = NoteDao.getNoteByID(refNote.id);
					if (localNote == null) {
						NoteDao.insert(refNote);
					}
					note.repostId = refNote.id;
				}
			}
		}

		// A favorited value above 0 adds the note id to favorites; 0, a negative value or a
		// missing key removes it. Each parse therefore mirrors the server's favorite state.
		if (object.optInt("favorited") > 0) {
			FavoriteDao.insert(note.id);
		} else {
			FavoriteDao.remove(note.id);
		}

		note.version = object.optInt("v");
		note.entry = object.optInt("entry");
		note.isSecret = object.optBoolean("secret");
		note.createAt = Calendar.getInstance();
		note.createAt.setTimeInMillis(object.optLong("createAt"));

		note.realCreateAt = Calendar.getInstance();
		// realCreateAt defaults to millisecond 0 when absent.
		note.realCreateAt.setTimeInMillis(object.optLong("realCreateAt", 0));

		// Any nonzero hlsSupported counts as true. cmtDisabled is inverted: 0 or missing means
		// comments are enabled, while 1 gives isCommentEnabled false.
		note.hlsSupported = object.optInt("hlsSupported", 0) != 0;
		note.toTaget = object.optInt("to");
		note.operator = object.optString("operator");
		note.isCommentEnabled = object.optInt("cmtDisabled", 0) == 0;

		// operator is added to userIds only when it is non-empty, unlike sender, which is always
		// added.
		if (note.operator != null && note.operator.length() > 0) {
			userIds.add(note.operator);
		}
		JSONArray aboutAry = object.optJSONArray("about");
		if (aboutAry != null) {
			note.aboutString = aboutAry.toString();
			note.aboutList = parseJArrayString(aboutAry);
			for (String id : note.aboutList) {
				userIds.add(id);
			}
		}
		// updateTime is the local parse time, not a server value.
		note.updateTime = Calendar.getInstance();

		// A userTime of 0 or a missing one leaves userTime null. updateNote relies on that null to
		// fall back to createAt when it builds a draft id.
		long userTimeStamp = object.optLong("userTime", 0);
		if (userTimeStamp == 0) {
			note.userTime = null;
		} else {
			note.userTime = Calendar.getInstance();
			note.userTime.setTimeInMillis(userTimeStamp);
		}

		// For type 18, the text is the repost's own text and goes to repostText, leaving text
		// unset. Every other type puts it in text.
		if (note.noteType == 18) {
			note.repostText = object.optString("text");
		} else {
			note.text = object.optString("text");
		}
		note.len = object.optInt("len");
		note.detail = object.optString("detail");

		JSONArray temp = object.optJSONArray("emotions");
		if (temp != null) {
			note.emotionString = temp.toString();
			note.emotions = parseEmotions(temp);
			for (Emotion emo : note.emotions) {
				userIds.add(emo.userId);
			}
		}

		// Only with entries flagged isVella, meaning those that had a userId, add ids to userIds.
		// Name-only entries are kept in the list but not collected.
		temp = object.optJSONArray("with");

		if (temp != null) {
			note.withString = temp.toString();
			note.with = parseWith(temp);
			for (WithUser user : note.with) {
				if (user.isVella)
					userIds.add(user.id);
			}
		}

		// Medal ids are kept as raw text and as a list, and each one is also added to the caller's
		// medalIds.
		temp = object.optJSONArray("medals");
		if (temp != null) {
			note.medalString = temp.toString();
			note.medalList = parseJArrayString(temp);
			for (String medalId : note.medalList) {
				medalIds.add(medalId);
			}
		}

		// Each visit's visitor id joins userIds. visitCount is read separately below and is not
		// derived from this array.
		temp = object.optJSONArray("visits");
		if (temp != null) {
			note.visitsString = temp.toString();
			note.visitors = parseVisitors(temp);
			for (Visit visit : note.visitors) {
				userIds.add(visit.visitorId);
			}
		}
		note.visitCount = object.optInt("visitCount");

		note.commentCount = object.optInt("commentCount");

		// Record the at
		JSONObject atObject = object.optJSONObject("at");
		// The location array is read as [longitude, latitude]. A missing element gives NaN from
		// optDouble, and the float cast keeps it NaN.
		if (atObject != null) {
			note.atName = atObject.optString("name");

			JSONArray loc = atObject.optJSONArray("location");
			if (loc != null) {
				note.longtitude = (float) loc.optDouble(0);
				note.latitude = (float) loc.optDouble(1);
			}
		}

		// clsUserIds is stored only as a list; unlike most arrays here, no raw text copy is kept.
		JSONArray clsUserIds = object.optJSONArray("clsUserIds");
		if (clsUserIds != null) {
			note.clsUserIds = parseJArrayString(clsUserIds);
		}

		// eventTime defaults to 0. Any nonzero eventCancelled counts as cancelled.
		note.eventTime = object.optLong("eventTime");
		note.eventCancelled = object.optInt("eventCancelled", 0) != 0;

		// 处理活动参与者
		JSONObject participantObject = object.optJSONObject("participant");
		// Each participant list (accepter, rejecter, unRepliedKids) is kept as raw text and as a
		// list, and its ids join userIds. A missing list leaves its two fields unset.
		if (participantObject != null) {

			temp = participantObject.optJSONArray("accepter");
			if (temp != null) {
				note.eventAccepter = temp.toString();
				note.eventAccepters = parseJArrayString(temp);
				for (String id : note.eventAccepters) {
					userIds.add(id);
				}
			}

			temp = participantObject.optJSONArray("rejecter");
			if (temp != null) {
				note.eventRejecter = temp.toString();
				note.eventRejecters = parseJArrayString(temp);
				for (String id : note.eventRejecters) {
					userIds.add(id);
				}
			}

			temp = participantObject.optJSONArray("unRepliedKids");
			if (temp != null) {
				note.eventOther = temp.toString();
				note.eventOthers = parseJArrayString(temp);
				for (String id : note.eventOthers) {
					userIds.add(id);
				}
			}

		}

		// 处理问卷的选项
		JSONArray surveyOptions = object.optJSONArray("options");
		// Survey options are plain strings, kept both as raw text and as a list.
		if (surveyOptions != null) {
			note.optionString = surveyOptions.toString();
			note.optionList = parseJArrayString(surveyOptions);
		}
		JSONArray allSurveyAnswers = object.optJSONArray("answers");
		// Each class's answers are parsed, and the class ids themselves are added to userIds, so
		// that set can hold class ids as well as person ids.
		if (allSurveyAnswers != null) {
			note.answerString = allSurveyAnswers.toString();
			note.answerList = parseSurveyAnswers(allSurveyAnswers);

			for (Note.SurveyClassAnswers classAnswers : note.answerList) {
				userIds.add(classAnswers.classId);
			}
		}

		JSONArray cmt = object.optJSONArray("comments");
		// This deletion happens before the comment loop, so with isDeleteComment true the stored
		// comments are replaced by the server's list. It also runs when the comments key is
		// absent, which leaves the note with no stored comments.
		if (isDeleteComment) {
			CommentDao.deleteCommentByNoteId(note.id);
		}
		// 处理问卷的问题
		JSONArray allSurveyQuestions = object.optJSONArray("questions");
		// Questions are kept as raw text and parsed into questionList.
		if (allSurveyQuestions != null) {
			note.questionString = allSurveyQuestions.toString();
			note.questionList = parseSurveyQuestions(allSurveyQuestions);
		}

		// A comment is inserted only when none is stored with the same note id and createAt, so
		// two comments on one note with an identical timestamp keep just the first. Every
		// commenter's id joins userIds, whether or not the comment was inserted.
		if (cmt != null) {
			for (int i = 0; i < cmt.length(); i++) {
				JSONObject cmtObject = cmt.optJSONObject(i);
				Comment comment = parseComment(cmtObject);
				comment.noteId = note.id;
				Comment exist = CommentDao.getObject(note.id, comment.createAt);
				if (exist == null) {
					AbstractDao.insert(comment);
				}

				userIds.add(comment.userId);
			}
		}

		return note;
	}

	/**
	 * noteId is not part of the comment JSON, so callers set it, as parseNote does. The loc key
	 * fills location.
	 */
	public Comment parseComment(JSONObject object) {
		Comment comment = new Comment();
		comment.createAt = Calendar.getInstance();
		comment.createAt.setTimeInMillis(object.optLong("createAt"));
		comment.location = object.optString("loc");
		comment.text = object.optString("text");
		comment.userId = object.optString("userId");
		comment.replyUserId = object.optString("replyUserId");
		comment.len = object.optInt("len");
		comment.type = object.optInt("type");
		return comment;
	}

	/**
	 * Expects a non-null array of objects. Entries keep the array's order.
	 */
	public static List<WithUser> parseWith(JSONArray withArray) {
		List<WithUser> with = new ArrayList<WithUser>();
		for (int i = 0; i < withArray.length(); i++) {
			JSONObject object = withArray.optJSONObject(i);
			WithUser withUser = new WithUser();

			String name = object.optString("userId", "");
			// An entry with a userId is a registered user, and one without a userId uses its name
			// as the id. For example, {"userId":"u7"} gives id u7 with isVella true, and
			// {"name":"Grandma"} gives id Grandma with isVella false.
			if (name.length() == 0) { // friend
				withUser.id = object.optString("name", "");
				withUser.isVella = false;
			} else { // Vella
				withUser.id = name;
				withUser.isVella = true;
			}
			with.add(withUser);
		}
		return with;
	}

	/**
	 * Produces the same string list as parseJArrayString; element order is kept.
	 */
	public static List<String> parseMedals(JSONArray medalArray) {
		List<String> medalList = new ArrayList<String>();
		for (int i = 0; i < medalArray.length(); i++) {
			medalList.add(medalArray.optString(i));
		}
		return medalList;
	}

	/**
	 * 用于处理json里字符串数组的解析 如处理到的人,请假的人等
	 * 
	 * @param jarray
	 * @return
	 */
	public static List<String> parseJArrayString(JSONArray jarray) {
		// Has no null check, so callers test the result of optJSONArray for null first, as
		// parseNote does.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < jarray.length(); i++) {
			list.add(jarray.optString(i));
		}
		return list;
	}

	/**
	 * An element whose Image.fromJSON result is null is skipped, so the list can be shorter than
	 * the array.
	 */
	public static List<Image> parseImageArray(JSONArray imageArray) {
		List<Image> result = new ArrayList<Image>();
		int size = imageArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject obj = imageArray.optJSONObject(i);
			Image image = Image.fromJSON(obj);
			if (image != null) {
				result.add(image);
			}
		}

		return result;
	}

	/**
	 * Reads id and star from each element. Every element must be an object, because optJSONObject
	 * gives null for anything else.
	 */
	public static List<ActivityEntity.MedalInfo> parseActivityMedalInfoArray(
			JSONArray medalInfoArray) {
		List<ActivityEntity.MedalInfo> strings = new ArrayList<ActivityEntity.MedalInfo>();
		for (int i = 0; i < medalInfoArray.length(); i++) {
			JSONObject miObj = medalInfoArray.optJSONObject(i);
			ActivityEntity.MedalInfo mi = new ActivityEntity.MedalInfo();
			mi.id = miObj.optString("id");
			mi.star = miObj.optInt("star");
			strings.add(mi);
		}
		return strings;
	}

	/**
	 * Null text gives an empty list. Text that is not a JSON array is printed and also gives an
	 * empty list, because the array is built before any element is read.
	 */
	public static List<ActivityEntity.MedalInfo> parseActivityMedalInfoArray(
			String medalInfoArray) {
		List<ActivityEntity.MedalInfo> strings = new ArrayList<ActivityEntity.MedalInfo>();
		if (medalInfoArray != null) {
			try {
				JSONArray array = new JSONArray(medalInfoArray);
				for (int i = 0; i < array.length(); i++) {
					JSONObject miObj = array.optJSONObject(i);
					ActivityEntity.MedalInfo mi = new ActivityEntity.MedalInfo();
					mi.id = miObj.optString("id");
					mi.star = miObj.optInt("star");
					strings.add(mi);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return strings;
	}

	/**
	 * Returns visits as plain strings, unlike parseVisitors, which reads visit objects.
	 */
	public static List<String> parseVisits(JSONArray visitsArray) {
		List<String> visits = new ArrayList<String>();
		for (int i = 0; i < visitsArray.length(); i++) {
			visits.add(visitsArray.optString(i));
		}

		return visits;
	}

	/**
	 * clickTime is read from the useTime key. A missing emotion reads 0, and a missing time gives
	 * millisecond 0.
	 */
	public static List<Emotion> parseEmotions(JSONArray EmotionsArray) {
		List<Emotion> emotions = new ArrayList<Emotion>();
		for (int i = 0; i < EmotionsArray.length(); i++) {
			Emotion emo = new Emotion();
			JSONObject eObject = EmotionsArray.optJSONObject(i);
			emo.emotion = eObject.optInt("emotion");
			emo.userId = eObject.optString("userId");
			emo.clickTime = Calendar.getInstance();
			emo.clickTime.setTimeInMillis(eObject.optLong("useTime"));
			emotions.add(emo);
		}
		return emotions;
	}

	/**
	 * Saves a parsed server note and returns its list-store entry: id and combinId, plus oldId and
	 * oldCombinId when a local draft was converted. The three outcomes are an update of an
	 * existing note, a conversion of a matching draft, or a fresh insert through insertNewNote.
	 */
	protected Map<String, String> updateNote(Note note, boolean forSearch) {

		String combinId;
		// For search, the combinId is built from the current time instead of the note's createAt.
		if (forSearch) {
			combinId = MiscUtils.getCombinId(System.currentTimeMillis(),
					note.id);
		} else {
			combinId = MiscUtils.getCombinId(note.createAt.getTimeInMillis(),
					note.id);
		}

		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("id", note.id);
		userInfo.put("combinId", combinId);

		// updateTime is set again here, overwriting the time set during parsing.
		note.updateTime = Calendar.getInstance();
		Note localNote = NoteDao.getNoteByID(note.id);
		// No note has the server id, so the method looks for a draft whose id buildDraftId derives
		// from userTime, or from createAt when userTime is null. A note with userTime set uses
		// userTime even when its createAt differs.
		if (localNote == null) {
			String draftId;

			if (note.userTime != null) {
				draftId = MiscUtils.buildDraftId(note.userTime
						.getTimeInMillis());
			} else {
				draftId = MiscUtils.buildDraftId(note.createAt
						.getTimeInMillis());
			}
			localNote = NoteDao.getNoteByID(draftId);

			if (localNote == null) {
				// With no draft either, the note is new. insertNewNote, which subclasses may
				// override, handles it, and userInfo gets no old keys.
				insertNewNote(note, userInfo, combinId);
			} else {
				// The draft becomes the server note: it keeps the draft's identity and gets
				// itemType 2. The draft's cached object, looked up by the draft's key, is evicted
				// before the update.
				note.identity = localNote.identity;
				note.itemType = 2;
				// oldCombinId is rebuilt from the draft's createAt and the draft id, so
				// removeByCombinId can only find the draft's entries if they were listed under
				// that same pair.
				String oldCombinId = MiscUtils.getCombinId(localNote.createAt
						.getTimeInMillis(), draftId);
				ObjectCache.getInstance().remove(note.getClass(),
						localNote.key());
				// The row update and every store swap share one transaction. Each store drops the
				// draft's entry and adds the server note under the new combinId with type 2.
				try {
					HztApp.database.beginTransaction();
					NoteDao.update(note);
					StoreMgr mgr = StoreMgr.openHomeStore();
					mgr.removeByCombinId(oldCombinId);
					mgr.insertItem(userInfo, 2);

					// myNote页
					mgr = StoreMgr.openMyNotesStore();
					mgr.removeByCombinId(oldCombinId);
					mgr.insertItem(userInfo, 2);

					mgr = StoreMgr.openParentNotesStore();
					mgr.removeByCombinId(oldCombinId);
					mgr.insertItem(userInfo, 2);

					// 私密私密Store
					if (note.isSecret) {
						// Secret notes move in the private store. The non-secret branch below uses
						// the current user's notes store instead, so exactly one of the two is
						// changed.
						mgr = StoreMgr.openPrivateNotesStore();
						mgr.removeByCombinId(oldCombinId);
						mgr.insertItem(userInfo, 2);
					}

					// 用户Store
					if (!note.isSecret) {
						mgr = StoreMgr.openUserNotesStore(AccountDao
								.getCurrentUserId());
						mgr.removeByCombinId(oldCombinId);
						mgr.insertItem(userInfo, 2);
					}

					HztApp.database.setTransactionSuccessful();
				} finally {
					HztApp.database.endTransaction();
				}
				// The old keys are added only on this draft path, and only after the transaction
				// ends without throwing.
				userInfo.put("oldId", draftId);
				userInfo.put("oldCombinId", oldCombinId);
			}
		} else {
			// An existing server note keeps its stored identity and is updated. Its store entries
			// are left as they are, and no old keys are returned.
			note.identity = localNote.identity;
			NoteDao.update(note);
		}
		return userInfo;
	}

	/**
	 * 插入新的Note，子类可重写
	 * @param note
	 * @param userInfo
	 * @param combinId
	 */
	protected void insertNewNote(Note note, Map<String, String> userInfo,
			String combinId) {
		// The default only inserts the row. userInfo and combinId are passed for overrides and are
		// unused here.
		NoteDao.insert(note);
	}

	/**
	 * Null text gives an empty list. Text that is not a JSON array is printed and gives an empty
	 * list, because parsing fails before the loop runs.
	 */
	public static List<String> parseStringArray(String stringArray) {
		List<String> strings = new ArrayList<String>();
		if (stringArray != null) {
			try {
				JSONArray array = new JSONArray(stringArray);
				for (int i = 0; i < array.length(); i++) {
					strings.add(array.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return strings;
	}

	/**
	 * Expects a non-null array. Each element is converted with optString.
	 */
	public static List<String> parseStringArray(JSONArray stringArray) {
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < stringArray.length(); i++) {
			strings.add(stringArray.optString(i));
		}
		return strings;
	}

	/**
	 * accountId comes from the logged-in user. A missing averageStar makes optDouble return NaN,
	 * so average becomes NaN rather than 0.
	 */
	public Medal parseMedal(JSONObject object) {
		Medal medal = new Medal();

		medal.accountId = AccountDao.getCurrentUserId();
		medal.id = object.optString("id");
		medal.name = object.optString("name");
		medal.desc = object.optString("desc");
		medal.icon = object.optString("icon");
		medal.count = object.optInt("count");
		medal.average = (float) object.optDouble("averageStar");

		medal.createAt = Calendar.getInstance();
		medal.createAt.setTimeInMillis(object.optLong("createAt"));

		medal.lastMedalingTime = Calendar.getInstance();
		// lastMedalingTime defaults to millisecond 0 when absent.
		medal.lastMedalingTime.setTimeInMillis(object.optLong("lastMedalingTime", 0));
		return medal;
	}

	/**
	 * The sender key is stored in senderName, and accountId is the current user.
	 */
	public Medaling parseMedaling(JSONObject object) {
		Medaling medaling = new Medaling();

		medaling.accountId = AccountDao.getCurrentUserId();
		medaling.id = object.optString("id");
		medaling.medalId = object.optString("medalId");
		medaling.star = object.optInt("star");
		medaling.userId = object.optString("userId");
		medaling.desc = object.optString("desc");
		medaling.senderName = object.optString("sender");

		medaling.createAt = Calendar.getInstance();
		medaling.createAt.setTimeInMillis(object.optLong("createAt"));
		return medaling;
	}

	/**
	 * createAt and lastModified each default to millisecond 0 when absent.
	 */
	public Album parseAlbum(JSONObject object) {
		Album album = new Album();
		album.id = object.optString("id");
		album.type = object.optInt("type");
		album.name = object.optString("name");
		album.desc = object.optString("desc");
		album.count = object.optInt("count");

		album.createAt = Calendar.getInstance();
		album.createAt.setTimeInMillis(object.optLong("createAt"));

		album.url = object.optString("url");
		album.owner = object.optString("owner");

		album.lastModified = Calendar.getInstance();
		album.lastModified.setTimeInMillis(object.optLong("lastModified"));
		return album;
	}

	/**
	 * albumId links the photo to its album. Both timestamps default to millisecond 0.
	 */
	public Photo parsePhoto(JSONObject object) {
		Photo photo = new Photo();
		photo.id = object.optString("id");
		photo.url = object.optString("url");
		photo.owner = object.optString("owner");
		photo.albumId = object.optString("albumId");

		photo.createAt = Calendar.getInstance();
		photo.createAt.setTimeInMillis(object.optLong("createAt"));

		photo.lastModified = Calendar.getInstance();
		photo.lastModified.setTimeInMillis(object.optLong("lastModified"));
		return photo;
	}

	/**
	 * entry and noteType default to 0 when absent, and cat to 0 as well.
	 */
	public Keyword parseKeyword(JSONObject object) {
		Keyword keyword = new Keyword();
		keyword.id = object.optString("id");
		keyword.icon = object.optString("icon");
		keyword.keyword = object.optString("keyword");
		keyword.cat = object.optInt("cat");
		keyword.entry = object.optInt("entry", 0);
		keyword.noteType = object.optInt("noteType", 0);
		keyword.indexedKeyword = object.optString("indexedKeyword");
		return keyword;
	}

	/**
	 * noteId comes from the caller, not from the JSON. A missing emotion gives -1, unlike most
	 * ints here, which default to 0.
	 */
	public Visitor parseVisitor(JSONObject visits, String noteId) {
		Visitor visitor = new Visitor();
		visitor.noteId = noteId;
		visitor.userId = visits.optString("userId");
		visitor.emotion = visits.optInt("emotion", -1);
		visitor.accountId = AccountDao.getCurrentUserId();

		return visitor;
	}

	/**
	 * The points key fills score. Both score and rank default to 0.
	 */
	public Credits parseCredits(JSONObject object) {
		Credits credits = new Credits();
		credits.userId = object.optString("userId");
		credits.score = object.optInt("points", 0);
		credits.rank = object.optInt("rank", 0);
		credits.accountId = AccountDao.getCurrentUserId();
		return credits;
	}

	/**
	 * Every carriage return gets a newline after it. For example, "a\rb" becomes "a\r\nb", and an
	 * existing "\r\n" pair becomes "\r\r\n". A missing text gives "".
	 */
	public Article parseArticle(JSONObject object) {
		Article article = new Article();
		article.accountId = AccountDao.getCurrentUserId();
		article.id = object.optString("id");
		article.category = object.optString("category");
		article.title = object.optString("title");
		article.text = object.optString("text", "").replace("\r", "\r\n");
		article.url = object.optString("url");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt"));
		article.createAt = calendar;
		// A negative visit count is stored as 0. For example, -3 gives 0, 12 gives 12, and a
		// missing key gives 0.
		if (object.optInt("visit") >= 0)
			article.visit = object.optInt("visit");
		else
			article.visit = 0;

		return article;
	}

	/**
	 * values is kept as raw text and as a list. Both stay unset when the key is missing.
	 */
	public ArticleCat parseArticleCat(JSONObject object) {
		ArticleCat articleCat = new ArticleCat();
		articleCat.name = object.optString("name");

		JSONArray temp = object.optJSONArray("values");
		if (temp != null) {
			articleCat.valueStr = temp.toString();
			articleCat.value = parseJArrayString(temp);
		}

		return articleCat;
	}

	/**
	 * The category key fills categoryName. visit is clamped the same way as in parseArticle, so
	 * negatives become 0.
	 */
	public FamilyGame parseFamilyGame(JSONObject object) {
		FamilyGame familyGame = new FamilyGame();
		familyGame.id = object.optString("id");
		familyGame.name = object.optString("name");
		familyGame.createAt = Calendar.getInstance();
		familyGame.createAt.setTimeInMillis(object.optLong("createAt"));
		familyGame.type = object.optInt("type");
		familyGame.categoryName = object.optString("category");
		familyGame.accountId = AccountDao.getCurrentUserId();

		if (object.optInt("visit") >= 0)
			familyGame.visit = object.optInt("visit");
		else
			familyGame.visit = 0;

		return familyGame;
	}

	/**
	 * Expects a non-null array. Each member id is read with optString.
	 */
	public static List<String> parseMember(JSONArray memberArray) {
		List<String> members = new ArrayList<String>();
		for (int i = 0; i < memberArray.length(); i++) {
			members.add(memberArray.optString(i));
		}
		return members;
	}

	/**
	 * Static and account-free: unlike chats and medals, no accountId is set. v and memberCount
	 * default to 0.
	 */
	public static Forum parseForum(JSONObject object) {
		Forum forum = new Forum();

		forum.forumId = object.optString("id");
		forum.v = object.optInt("v", 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt", 0));
		forum.createAt = calendar;

		forum.name = object.optString("name");
		forum.owner = object.optString("owner");
		forum.icon = object.optString("icon");
		forum.desc = object.optString("desc");
		forum.memberCount = object.optInt("memberCount", 0);

		return forum;
	}

	/**
	 * comments is kept as the raw JSONArray and may be null. The user key fills userId.
	 */
	public static Topic parseTopic(JSONObject object) {
		Topic topic = new Topic();

		topic.topicId = object.optString("id");
		topic.v = object.optInt("v", 0);
		topic.forumId = object.optString("forumId");
		topic.type = object.optInt("type", 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt", 0));
		topic.createAt = calendar;
		topic.title = object.optString("title");
		topic.text = object.optString("text");
		topic.userId = object.optString("user");
		topic.commentCount = object.optInt("commentCount", 0);
		topic.comments = object.optJSONArray("comments");

		return topic;
	}

	/**
	 * The user key fills userId. A missing createAt gives millisecond 0, and type defaults to 0.
	 */
	public static TopicComment parseTopicComment(JSONObject object) {
		TopicComment topicComment = new TopicComment();

		topicComment.topicId = object.optString("topicId");
		topicComment.userId = object.optString("user");
		topicComment.replyUserId = object.optString("replyUserId");
		topicComment.text = object.optString("text");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt", 0));
		topicComment.createAt = calendar;
		topicComment.type = object.optInt("type", 0);
		return topicComment;
	}

	/*
	 * 获取所有班级下的问卷历史列表
	 */
	public static List<SurveyClassAnswers> parseSurveyAnswers(
			JSONArray allAnswersArray) {
		// Non-object entries are skipped at both levels. answers and noAnswers stay unset when
		// their arrays are missing.
		List<SurveyClassAnswers> classAnswersArray = new ArrayList<SurveyClassAnswers>();

		for (int i = 0; i < allAnswersArray.length(); i++) {
			JSONObject eObject = allAnswersArray.optJSONObject(i);
			if (eObject != null) {
				SurveyClassAnswers classAnswers = new SurveyClassAnswers();

				classAnswers.classId = eObject.optString("classId");

				JSONArray answersArray = eObject.optJSONArray("answers");
				if (answersArray != null) {
					List<SurveyAnswer> surveyAnswers = new ArrayList<SurveyAnswer>();

					for (int j = 0; j < answersArray.length(); j++) {
						JSONObject sObject = answersArray.optJSONObject(j);

						if (sObject != null) {
							SurveyAnswer answer = new SurveyAnswer();

							// A missing answer reads as 0.
							answer.answer = sObject.optInt("answer");
							answer.sender = sObject.optString("userId");

							surveyAnswers.add(answer);
						}
					}
					classAnswers.answers = surveyAnswers;
				}

				JSONArray noAnswersArray = eObject.optJSONArray("noAnswers");
				if (noAnswersArray != null) {
					classAnswers.noAnswers = parseJArrayString(noAnswersArray);
				}

				classAnswersArray.add(classAnswers);
			}
		}

		return classAnswersArray;
	}

	/**
	 * The returned list holds the result. Every question object must contain an options array, and
	 * an option that getString rejects is printed and skipped.
	 */
	public static List<SurveyQuestion> parseSurveyQuestions(
			JSONArray allQuestionsArray) {
		SurveyClassQuestions classQuestions = new SurveyClassQuestions();

		List<SurveyQuestion> surveyQuestions = new ArrayList<SurveyQuestion>();

		for (int i = 0; i < allQuestionsArray.length(); i++) {
			JSONObject jsonObject = allQuestionsArray.optJSONObject(i);
			if (jsonObject != null) {
				SurveyQuestion surveyQuestion = new SurveyQuestion();

				surveyQuestion.optionList = new ArrayList<String>();
				JSONArray jsonArray = jsonObject.optJSONArray("options");
				for (int count = 0; count < jsonArray.length(); count++) {

					try {
						surveyQuestion.optionList.add(jsonArray
								.getString(count));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				surveyQuestion.question = jsonObject.optString("question");
				surveyQuestions.add(surveyQuestion);
			}
		}
		classQuestions.questions = surveyQuestions;
		return surveyQuestions;
	}

	/**
	 * Parses a chat summary. A missing createAt gives millisecond 0, and accountId is set to the
	 * current user.
	 */
	public static Chat parseChat(JSONObject object) {
		Chat chat = new Chat();
		chat.id = object.optString("id");
		chat.version = object.optInt("v");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt"));
		chat.createAt = calendar;

		chat.type = object.optInt("type");
		chat.name = object.optString("name");
		chat.icon = object.optString("icon");

		chat.ownerId = object.optString("owner");
		chat.clsUserId = object.optString("clsUserId");
		chat.schoolUserId = object.optString("schoolUserId");

		// Member ids are read only for chats that are neither staff chats nor class chats. These
		// chats must carry a members array.
		if (!chat.isStaffChat() && !chat.isClassChat()) {
			JSONArray memberIds = object.optJSONArray("members");
			chat.membersString = memberIds.toString();
			chat.members = parseStringArray(memberIds);
		}

		// 解析配置
		JSONObject configObject = object.optJSONObject("config");
		// With no config object, showName is 1. With a config object whose showName is absent or
		// false, showName is 0.
		if (configObject != null) {
			boolean isShow = configObject.optBoolean("showName", false);
			if (isShow) {
				chat.showName = 1;
			} else {
				chat.showName = 0;
			}
		} else {
			chat.showName = 1;
		}

		// 解析最新条目时间
		JSONObject chatEntryObj = object.optJSONObject("last_ce");
		// latestTime comes from the createAt of the last entry and stays unset when last_ce is
		// missing.
		if (chatEntryObj != null) {

			Calendar cl = Calendar.getInstance();
			cl.setTimeInMillis(chatEntryObj.optLong("createAt"));
			chat.latestTime = cl;

		}

		chat.accountId = AccountDao.getCurrentUserId();
		return chat;
	}

	/**
	 * Builds an unread record: count fills unread, and type is always 1.
	 */
	public static ChatExtra parseChatExtraFromUnread(JSONObject object) {
		ChatExtra chatExtra = new ChatExtra();
		chatExtra.chatId = object.optString("id");
		chatExtra.version = object.optInt("v");
		chatExtra.unread = object.optInt("count");
		chatExtra.type = 1;
		return chatExtra;
	}
	
	/**
	 * Uses short keys: forum fills forumId and c fills unread. type is always 1.
	 */
	public static ForumExtra parseForumExtraFromUnread(JSONObject object) {
		ForumExtra forumExtra = new ForumExtra();
		forumExtra.forumId = object.optString("forum");
		forumExtra.version = object.optInt("v");
		forumExtra.unread = object.optInt("c");
		forumExtra.type = 1;
		return forumExtra;
	}

	/**
	 * chatId comes from the caller, because entries are parsed inside their chat's response. The
	 * user key fills userId.
	 */
	public static ChatEntry parseChatEntry(JSONObject object, String chatId) {
		ChatEntry chatEntry = new ChatEntry();
		chatEntry.chatId = chatId;

		chatEntry.id = object.optString("id");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(object.optLong("createAt"));
		chatEntry.createAt = calendar;
		chatEntry.content = object.optString("content");

		chatEntry.type = object.optInt("type");
		chatEntry.loc = object.optString("loc");
		chatEntry.len = object.optInt("len");
		chatEntry.userId = object.optString("user");

		// extUser is kept as a list in extUserIds and as raw text in extUserId. Both stay unset
		// when it is absent.
		JSONArray extUserArray = object.optJSONArray("extUser");
		if (extUserArray != null) {
			chatEntry.extUserIds = parseStringArray(extUserArray);
			chatEntry.extUserId = extUserArray.toString();
		}

		chatEntry.accountId = AccountDao.getCurrentUserId();
		return chatEntry;
	}

	/**
	 * Non-object entries are skipped. The visitor key fills visitorId, and useTime defaults to
	 * millisecond 0.
	 */
	public static List<Visit> parseVisitors(JSONArray visitorsArray) {
		List<Visit> visits = new ArrayList<Visit>();
		for (int i = 0; i < visitorsArray.length(); i++) {
			Visit visitor = new Visit();
			JSONObject visitorObject = visitorsArray.optJSONObject(i);
			if (visitorObject != null) {
				visitor.visitorId = visitorObject.optString("visitor");

				visitor.useTime = Calendar.getInstance();
				visitor.useTime.setTimeInMillis(visitorObject.optLong("useTime"));

				visits.add(visitor);
			}
		}

		return visits;
	}
	
	
}
