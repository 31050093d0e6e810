/*
 * Turns JSON responses into the app's entity objects, and for notes and topics also writes them to
 * the local database and the ordered item stores. onContent reads the response stream into a
 * string, builds a JSON object and hands it to the subclass's parseResponse, calling
 * throwIfCancelled before each of those steps; JSON errors are logged and dropped. The parse
 * helpers read fields with the opt accessors, so a missing key becomes an empty string, zero,
 * false or the explicit fallback given. parseNote collects the user and medal ids a note mentions
 * into caller-supplied sets, and as side effects syncs favorites, stores a referenced note and
 * stores comments. persistNote and persistTopic then insert or update the parsed entity and return
 * a map of ids for placing it in the item stores.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.CommentDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.FavoriteDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.dao.TopicDao;
import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.database.entity.Album;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.ChatExtra;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.EBookVideoEntity;
import com.torlaren.minhang.database.entity.ElectronicBook;
import com.torlaren.minhang.database.entity.FMRecordEntry;
import com.torlaren.minhang.database.entity.Forum;
import com.torlaren.minhang.database.entity.ForumExtra;
import com.torlaren.minhang.database.entity.Medal;
import com.torlaren.minhang.database.entity.Medaling;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Note.Emotion;
import com.torlaren.minhang.database.entity.Note.SurveyAnswer;
import com.torlaren.minhang.database.entity.Note.SurveyClassAnswers;
import com.torlaren.minhang.database.entity.Note.SurveyClassQuestions;
import com.torlaren.minhang.database.entity.Note.SurveyQuestion;
import com.torlaren.minhang.database.entity.Note.Visit;
import com.torlaren.minhang.database.entity.Note.WithUser;
import com.torlaren.minhang.database.entity.Photo;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.Profile.ThirdBindAccount;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.TopicComment;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.database.entity.Visitor;
import com.torlaren.minhang.database.entity.cache.ObjectCache;
import com.torlaren.minhang.modules.logger.LogUtils;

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
 * Subclasses implement parseResponse for one response shape and reuse the shared parsers below;
 * onContent catches only JSONException, so any other exception thrown from parseResponse travels
 * on to onContent's caller.
 */
public abstract class BaseRequest extends HttpRequest {
    @Override
    protected void onContent(InputStream is) {
        // A null stream means there is no body: nothing is read, nothing is logged and
        // parseResponse is not called.
        if (is != null) {
            // throwIfCancelled is called before reading, before building the JSON object and
            // before handing it to parseResponse, so each of the three stages starts with its own
            // check.
            throwIfCancelled();
            String jsonStr = StreamUtils.readString(is);
            // The raw body is logged before parsing, including bodies that later fail to parse.
            LogUtils.v(jsonStr);
            // When readString yields null the response is dropped without any log entry or
            // callback.
            if (jsonStr != null) {
                try {
                    throwIfCancelled();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    throwIfCancelled();
                    parseResponse(jsonObject);
                } catch (JSONException e) {
                    LogUtils.e("HandleJSON Failed.", e);
                }
            }

        }

    }

    /**
     * Called at most once per response with the top-level object; implementations may throw
     * JSONException to abort, which onContent logs and swallows.
     */
    protected abstract void parseResponse(JSONObject jsonObject)
            throws JSONException;

    /**
     * Missing keys give an empty friendId and false for both active and pending, since the opt
     * accessors fall back instead of throwing.
     */
    protected Connection parseConnection(JSONObject jsonObject) {
        Connection connection = new Connection();

        connection.friendId = jsonObject.optString("userId");
        connection.active = jsonObject.optBoolean("active");
        connection.pending = jsonObject.optBoolean("pending");

        return connection;
    }

    /**
     * Converts each element with optString, keeping order and duplicates; an empty array gives an
     * empty list. parseStringItems, parseStringValues, parseStrings and parseStringColumn further
     * down do exactly the same conversion.
     */
    public static List parseStringList(JSONArray jsonArray) {
        List stringList = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            stringList.add(jsonArray.optString(i));
        }
        return stringList;
    }

    /**
     * Builds a User from one user object; fields not present in the JSON fall back to empty
     * strings or 0, except where an explicit fallback is passed.
     */
    public User parseUser(JSONObject jsonObject) {
        User me = new User();
        me.id = jsonObject.optString("");
        me.name = jsonObject.optString("firstName");
        me.mobile = jsonObject.optString("mobile");
        me.extMobile = jsonObject.optString("extMobile");
        me.momUserId = jsonObject.optString("");
        me.dadUserId = jsonObject.optString("");
        me.doudouNo = jsonObject.optString("doudouNo");
        me.gender = jsonObject.optInt("gender");
        me.version = jsonObject.optInt("");
        me.desc = jsonObject.optString("desc");
        me.url = jsonObject.optString("url");
        me.area = jsonObject.optString("area");
        // createAt is in epoch milliseconds; a missing key gives 0, so createdAt becomes a
        // Calendar at the 1970 epoch rather than null.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(jsonObject.optLong("createAt"));
        me.createdAt = cal;

        me.icon = jsonObject.optString("icon");
        me.cover = jsonObject.optString("cover");
        me.type = jsonObject.optInt("type");
        me.orgType = jsonObject.optInt("orgType");
        me.schoolId = jsonObject.optString("school");
        me.topOrgUserId = jsonObject.optString("topOrgUserId", "");
        // who falls back to -1, keeping a missing value distinct from a real 0.
        me.who = jsonObject.optInt("who", -1);

        me.kidUserId = jsonObject.optString("");
        me.dadUserId = jsonObject.optString("");
        me.momUserId = jsonObject.optString("");
        me.clsUserId = jsonObject.optString("");
        // chargeOf is kept twice, as raw JSON text in chargeOfString and as a parsed list; when
        // the key is missing or not an array both fields are left untouched.
        JSONArray chargeOfArray = jsonObject.optJSONArray("chargeOf");
        if (chargeOfArray != null) {
            me.chargeOfString = chargeOfArray.toString();
            me.chargeOf = parseStringList(chargeOfArray);
        }
        me.deleted = jsonObject.optBoolean("deleted");
        return me;
    }

    /**
     * Builds a Profile from the same base fields as parseUser plus birthday, push tags, account
     * bindings, notification and chat settings; each nested block has an else branch so every
     * setting ends with a definite value even when the server omits the block.
     */
    public Profile parseProfile(JSONObject jsonObject) {
        Profile me = new Profile();
        me.id = jsonObject.optString("");
        me.name = jsonObject.optString("firstName");
        me.doudouNo = jsonObject.optString("doudouNo");
        me.gender = jsonObject.optInt("gender");
        me.desc = jsonObject.optString("desc");
        me.url = jsonObject.optString("url");
        me.area = jsonObject.optString("area");
        me.version = jsonObject.optInt("");

        me.questionsEnabled = jsonObject.optInt("questionsEnabled");
        me.lunar = jsonObject.optInt("lunar");

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(jsonObject.optLong("createAt"));
        me.createdAt = cal;

        me.icon = jsonObject.optString("icon");
        me.cover = jsonObject.optString("cover");
        me.type = jsonObject.optInt("type");
        me.orgType = jsonObject.optInt("orgType");
        me.schoolId = jsonObject.optString("school");
        me.who = jsonObject.optInt("who", -1);

        me.kidUserId = jsonObject.optString("");
        me.dadUserId = jsonObject.optString("");
        me.momUserId = jsonObject.optString("");
        me.clsUserId = jsonObject.optString("");
        JSONArray chargeOfArray = jsonObject.optJSONArray("chargeOf");
        if (chargeOfArray != null) {
            me.chargeOfString = chargeOfArray.toString();
            me.chargeOf = parseStringList(chargeOfArray);
        }

        // tag is read twice: optString returns the text form of whatever value is there, so for an
        // array pushTagString holds its JSON text, while pushTags is filled only when tag really
        // is an array.
        me.pushTagString = jsonObject.optString("tag");
        JSONArray tagArray = jsonObject.optJSONArray("tag");
        if (tagArray != null) {
            me.pushTags = parseStringValues(tagArray);
        }

        me.mobile = jsonObject.optString("mobile", "");
        me.extMobile = jsonObject.optString("extMobile", "");

        // A missing birthDay gives a Calendar at epoch 0, not null, so callers cannot tell an
        // absent birthday from the epoch date by a null check.
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(jsonObject.optLong("birthDay", 0));
        me.birthDay = cal2;

        JSONArray bind3rdArray = jsonObject.optJSONArray("");
        // When the binding array is present, bind3rd keeps its JSON text and thirdAccounts the
        // parsed entries; otherwise both are reset to an empty string and null, clearing any
        // earlier values instead of leaving them.
        if (bind3rdArray != null) {
            me.bind3rd = bind3rdArray.toString();
            me.thirdAccounts = parseThirdBindAccounts(bind3rdArray);
        } else {
            me.bind3rd = "";
            me.thirdAccounts = null;
        }

        me.lbs = jsonObject.optBoolean("");
        me.email = jsonObject.optString("email", "");

        // Each notification setting becomes 0 both when the whole notification block is absent
        // (else branch) and when a single key inside it is missing (optInt fallback).
        JSONObject notificationObj = jsonObject.optJSONObject("notification");
        if (notificationObj != null) {
            me.notificationFriendRequest = notificationObj
                    .optInt("friendRequest");
            me.notificationNote = notificationObj.optInt("note");
            me.notificationNoteWithMe = notificationObj.optInt("noteWithMe");
            me.notificationComment = notificationObj.optInt("comment");
            me.notificationEmotion = notificationObj.optInt("emotion");
            me.notificationChat = notificationObj.optInt("chat");
            me.notificationYuan = notificationObj.optInt("fromYuanToJia");
        } else {
            me.notificationYuan = 0;
            me.notificationChat = 0;
            me.notificationEmotion = 0;
            me.notificationComment = 0;
            me.notificationNoteWithMe = 0;
            me.notificationNote = 0;
            me.notificationFriendRequest = 0;
        }

        JSONObject doodleSettingObj = jsonObject.optJSONObject("doodleSetting");
        // The three chat settings become 1 in both cases, a missing doodleSetting block or a block
        // lacking the key, because optInt is given 1 as its fallback.
        if (doodleSettingObj != null) {
            me.chatM = doodleSettingObj.optInt("", 1);
            me.chatT = doodleSettingObj.optInt("", 1);
            me.chatC = doodleSettingObj.optInt("", 1);
        } else {
            me.chatM = 1;
            me.chatT = 1;
            me.chatC = 1;
        }
        me.accountState = jsonObject.optInt("accountState");
        me.deleted = jsonObject.optBoolean("deleted");
        me.isSchoolNameOnTitle = jsonObject.optBoolean("isSchoolNameOnTitle",
                false);
        me.schoolName = jsonObject.optString("schoolName");
        // Only the exact value 1 disables sharing: 0, a missing key or, for example, 2 all give
        // false.
        me.shareToClassDisabled = jsonObject.optInt("shareToClassDisabled", 0) == 1;
        return me;
    }

    /**
     * Each array element becomes one ThirdBindAccount whose appName is the element's string form;
     * no other account field is set here.
     */
    private static List parseThirdBindAccounts(JSONArray bind3rdArray) {
        List list = new ArrayList();
        for (int i = 0; i < bind3rdArray.length(); i++) {
            Profile.ThirdBindAccount account = new Profile.ThirdBindAccount();
            account.appName = bind3rdArray.optString(i);
            list.add(account);
        }
        return list;
    }

    /**
     * Stores a Topic once and returns an id map for the forum store. The combinId is built from
     * the topic's createAt milliseconds together with its topicId, and the same map is what gets
     * inserted into the store.
     */
    protected Map persistTopic(Topic topic) {
        String combinId = CombinIdUtil.buildCombinId(topic.createAt
                .getTimeInMillis(), topic.topicId);
        Map topicIdInfo = new HashMap();
        topicIdInfo.put("", topic.topicId);
        topicIdInfo.put("combinId", combinId);

        // The stored copy is looked up by topicId; its presence decides between the insert branch
        // and the update branch.
        Topic oldTopic = TopicDao.findTopic(topic.topicId);
        if (oldTopic == null) {
            // Saving the topic and inserting it into its forum's store run inside one transaction;
            // endTransaction sits in finally so the transaction is closed even when a step throws
            // before setTransactionSuccessful is reached.
            try {
                HztApp.database.beginTransaction();
                TopicDao.saveTopic(topic);
                StoreMgr.forForum(topic.forumId).insertItem(topicIdInfo,
                        topic.type);

                HztApp.database.setTransactionSuccessful();
            } finally {
                HztApp.database.endTransaction();
            }
            // After an insert, oldId and oldCombinId are set equal to the new values; the update
            // branch leaves them out, so their presence tells a caller the topic was newly stored.
            topicIdInfo.put("oldId", topic.topicId);
            topicIdInfo.put("oldCombinId", combinId);
        } else {
            // Copies the stored row's identity onto the fresh object before TopicDao.update, and
            // does not insert into the forum store a second time.
            topic.identity = oldTopic.identity;
            TopicDao.update(topic);
        }

        return topicIdInfo;
    }

    /**
     * Full parse: stored comments of the note are cleared before the response's comments are
     * written.
     */
    public Note parseNote(JSONObject jsonNote,
            Set involvedUserIds, Set involvedMedalIds) {
        return parseNote(jsonNote, involvedUserIds, involvedMedalIds, true);
    }

    /**
     * Parses one note and performs its side effects: queues image downloads, stores a referenced
     * note for reposts, syncs the favorite flag and writes comments. Each user id the note
     * mentions is added to involvedUserIds and each medal id to involvedMedalIds for the caller to
     * use afterwards.
     */
    public Note parseNote(JSONObject jsonObject,
            Set involvedUserIds, Set involvedMedalIds, boolean includeCommentsAndRepost) {

        // A null user-id set is replaced with a local one, so parsing still works but the caller
        // never sees the collected ids; involvedMedalIds has no such guard and must be non-null
        // whenever the note carries a medals array.
        if (involvedUserIds == null) {
            involvedUserIds = new HashSet();
        }

        LogUtils.e("jsonData: " + jsonObject.toString());
        Note note = new Note();

        note.id = jsonObject.optString("");
        note.senderId = jsonObject.optString("sender");
        note.senderWho = jsonObject.optInt("senderWho");
        // The sender id is added unconditionally, unlike the operator further down, which is added
        // only when non-empty.
        involvedUserIds.add(note.senderId);
        note.noteType = jsonObject.optInt("type");
        note.ext = jsonObject.optString("", "");

        // Types 2 and 10 carry an images array; each parsed image is queued for a MEDIUM download
        // into the downloaded-image directory. Entries that PicInfo.fromJson rejects are already
        // dropped by parseImageList, so only usable images are queued.
        if (note.noteType == 2 || note.noteType == 10) {
            JSONArray imagesArray = jsonObject.optJSONArray("images");
            if (imagesArray != null) {
                note.images = parseImageList(imagesArray);
                note.imageString = imagesArray.toString();
                if (note.noteType == 2) {
                    for (PicInfo image : (List<PicInfo>) note.images) {
                        ImageLoader.queueDownload(DownloadedImageCache.getImageDirName(), image.url, ImageSize.MEDIUM);
                    }
                } else if (note.noteType == 10) {
                    for (PicInfo image : (List<PicInfo>) note.images) {
                        ImageLoader.queueDownload(DownloadedImageCache.getImageDirName(), image.url + "", ImageSize.MEDIUM);
                    }
                }
            }
        } else if (note.noteType == 18) {
            JSONObject refNoteObj = jsonObject.optJSONObject("refNote");
            if (refNoteObj != null) {
                Note refNote = parseNote(refNoteObj, involvedUserIds, involvedMedalIds, false);
                if (refNote != null) {
                    // The referenced note is saved only when no note with its id is stored yet; an
                    // existing stored copy is not updated here.
                    if (NoteDao.getNote(refNote.id) == null) {
                        NoteDao.saveNote(refNote);
                    }
                    note.repostId = refNote.id;
                }
            }
        }

        // Every parse syncs the favorite table: any positive favorited value adds the note, while
        // zero or a missing key removes it.
        if (jsonObject.optInt("favorited") > 0) {
            FavoriteDao.addFavorite(note.id);
        } else {
            FavoriteDao.removeFavorite(note.id);
        }

        note.version = jsonObject.optInt("");
        note.entry = jsonObject.optInt("entry");
        note.isSecret = jsonObject.optBoolean("secret");

        // createAt and realCreateAt both fall back to epoch 0 when missing, producing Calendars
        // rather than null.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(jsonObject.optLong("createAt"));
        note.createAt = cal;
        Calendar realCal = Calendar.getInstance();
        realCal.setTimeInMillis(jsonObject.optLong("realCreateAt", 0));
        note.realCreateAt = realCal;
        // Any non-zero hlsSupported value counts as true; a missing key counts as false.
        note.hlsSupported = jsonObject.optInt("hlsSupported", 0) == 0 ? false : true;
        note.toTaget = jsonObject.optInt("");
        note.operator = jsonObject.optString("operator");
        // The JSON carries a disabled flag that is inverted here, so a missing cmtDisabled means
        // comments are enabled and any non-zero value disables them.
        note.isCommentEnabled = jsonObject.optInt("cmtDisabled", 0) == 0;
        if (note.operator != null && note.operator.length() > 0) {
            involvedUserIds.add(note.operator);
        }

        // Each about entry is added to involvedUserIds as a user id; aboutString keeps the raw
        // JSON text beside the parsed list.
        JSONArray aboutArray = jsonObject.optJSONArray("about");
        if (aboutArray != null) {
            note.aboutString = aboutArray.toString();
            note.aboutList = parseStringValues(aboutArray);
            for (Object object : note.aboutList) {
                if (object instanceof String) {
                    String userId = (String) object;
                    involvedUserIds.add(userId);
                }
            }
        }
        // updateTime records when this client parsed the note, not a value from the JSON.
        note.updateTime = Calendar.getInstance();
        long userTime = jsonObject.optLong("userTime", 0);
        // A userTime of 0 or a missing key leaves userTime null; persistNote then uses createAt
        // instead when looking for a placeholder note.
        if (userTime == 0) {
            note.userTime = null;
        } else {
            note.userTime = Calendar.getInstance();
            note.userTime.setTimeInMillis(userTime);
        }

        // For reposts the text is the repost's own text and goes to repostText, leaving text
        // unset; the quoted content is the note named by repostId.
        if (note.noteType == 18) {
            note.repostText = jsonObject.optString("text");
        } else {
            note.text = jsonObject.optString("text");
        }
        note.len = jsonObject.optInt("len");
        note.detail = jsonObject.optString("detail");

        // Each emotion's userId is collected; emotionString keeps the raw array text.
        JSONArray emotionArray = jsonObject.optJSONArray("emotions");
        if (emotionArray != null) {
            note.emotionString = emotionArray.toString();
            note.emotions = parseEmotions(emotionArray);
            for (Object object : note.emotions) {
                if (object instanceof Note.Emotion) {
                    Note.Emotion emo = (Note.Emotion) object;
                    involvedUserIds.add(emo.userId);
                }
            }
        }

        // Only with-entries that had a userId (isVella true) are collected; entries known only by
        // a free-text name are not user ids and are skipped.
        JSONArray withArray = jsonObject.optJSONArray("with");
        if (withArray != null) {
            note.withString = withArray.toString();
            note.with = parseWithUsers(withArray);
            for (Object object : note.with) {
                if (object instanceof Note.WithUser) {
                    Note.WithUser user = (Note.WithUser) object;
                    if (user.isVella) {
                        involvedUserIds.add(user.id);
                    }
                }
            }
        }

        // Medal ids go to the separate medal set, never to involvedUserIds.
        JSONArray medalArray = jsonObject.optJSONArray("medals");
        if (medalArray != null) {
            note.medalString = medalArray.toString();
            note.medalList = parseStringValues(medalArray);
            for (Object object : note.medalList) {
                if (object instanceof String) {
                    String medalId = (String) object;
                    involvedMedalIds.add(medalId);
                }
            }
        }

        JSONArray visitsArray = jsonObject.optJSONArray("visits");
        if (visitsArray != null) {
            note.visitsString = visitsArray.toString();
            note.visitors = parseVisits(visitsArray);
            for (Object object : note.visitors) {
                if (object instanceof Note.Visit) {
                    Note.Visit visit = (Note.Visit) object;
                    involvedUserIds.add(visit.visitorId);
                }
            }
        }

        note.visitCount = jsonObject.optInt("visitCount");
        note.commentCount = jsonObject.optInt("commentCount");

        JSONObject atObj = jsonObject.optJSONObject("");
        // location is a two-element array read as longitude at index 0 and latitude at index 1,
        // both narrowed from double to float; a missing element gives NaN from optDouble.
        if (atObj != null) {
            note.atName = atObj.optString("name");
            JSONArray loc = atObj.optJSONArray("location");
            if (loc != null) {
                note.longtitude = (float) loc.optDouble(0);
                note.latitude = (float) loc.optDouble(1);
            }
        }

        // clsUserIds are stored on the note but, unlike most id arrays here, not added to
        // involvedUserIds.
        JSONArray clsUserIds = jsonObject.optJSONArray("clsUserIds");
        if (clsUserIds != null) {
            note.clsUserIds = parseStringValues(clsUserIds);
        }

        // eventTime stays a raw millisecond value; eventCancelled is true for any non-zero value
        // and false when missing.
        note.eventTime = jsonObject.optLong("eventTime");
        note.eventCancelled = jsonObject.optInt("eventCancelled", 0) == 0 ? false : true;

        // All three participant groups, accepters, rejecters and unreplied kids, keep their raw
        // JSON text beside the parsed list, and every id in them is added to involvedUserIds.
        JSONObject participantObj = jsonObject.optJSONObject("participant");
        if (participantObj != null) {
            JSONArray accepterArray = participantObj.optJSONArray("accepter");
            if (accepterArray != null) {
                note.eventAccepter = accepterArray.toString();
                note.eventAccepters = parseStringValues(accepterArray);
                for (Object object : note.eventAccepters) {
                    if (object instanceof String) {
                        String accepter = (String) object;
                        involvedUserIds.add(accepter);
                    }
                }
            }

            JSONArray rejecterArray = participantObj.optJSONArray("rejecter");
            if (rejecterArray != null) {
                note.eventRejecter = rejecterArray.toString();
                note.eventRejecters = parseStringValues(rejecterArray);
                for (Object object : note.eventRejecters) {
                    if (object instanceof String) {
                        String accepter = (String) object;
                        involvedUserIds.add(accepter);
                    }
                }
            }

            JSONArray otherArray = participantObj.optJSONArray("unRepliedKids");
            if (otherArray != null) {
                note.eventOther = otherArray.toString();
                note.eventOthers = parseStringValues(otherArray);
                for (Object object : note.eventOthers) {
                    if (object instanceof String) {
                        String accepter = (String) object;
                        involvedUserIds.add(accepter);
                    }
                }
            }

        }

        // Options are kept as plain strings; answers are grouped per class, and each class id is
        // added to involvedUserIds.
        JSONArray optionArray = jsonObject.optJSONArray("options");
        if (optionArray != null) {
            note.optionString = optionArray.toString();
            note.optionList = parseStringValues(optionArray);
        }
        JSONArray answerArray = jsonObject.optJSONArray("answers");
        if (answerArray != null) {
            note.answerString = answerArray.toString();
            note.answerList = parseSurveyAnswers(answerArray);
            for (Object object : note.answerList) {
                if (object instanceof Note.SurveyClassAnswers) {
                    Note.SurveyClassAnswers answer = (Note.SurveyClassAnswers) object;
                    involvedUserIds.add(answer.classId);
                }
            }
        }
        JSONArray comments = jsonObject.optJSONArray("comments");
        // On a full parse every stored comment of the note is deleted first, even when the
        // response has no comments array. The repost path skips the delete but still writes the
        // inner note's comments below, relying on the createAt check to avoid duplicates.
        if (includeCommentsAndRepost) {
            CommentDao.deleteComments(note.id);
        }
        JSONArray questions = jsonObject.optJSONArray("questions");
        // Each question becomes a SurveyQuestion with its own option list; questionString keeps
        // the raw JSON text.
        if (questions != null) {
            note.questionString = questions.toString();
            note.questionList = parseSurveyQuestions(questions);
        }
        if (comments != null) {
            // when only part of the comments came, the first one is skipped unless it was
            // posted together with a picture note by its sender or operator
            int parentLoop = 1;
            // When the array holds at least commentCount entries it is taken as complete and every
            // comment is stored. A missing commentCount reads as 0, so this branch is taken too.
            // Example: commentCount 3 with 3 comments gives parentLoop 0.
            if (comments.length() >= jsonObject.optInt("commentCount", 0))
                parentLoop = 0;
            else if (comments.length() > 0) {
                // Only for types 2 and 10, the image-carrying types parsed above, can the first
                // comment be kept; for any other type parentLoop stays 1.
                Comment firstComment = parseComment(comments.optJSONObject(0));
                int type = jsonObject.optInt("type", 0);
                String sender = jsonObject.optString("sender", "");
                String operator = jsonObject.optString("operator", "");

                long noteCreatetime = jsonObject.optLong("createAt", 0);
                if (type == 2
                        || type == 10) {
                    // Example with commentCount 5 and 3 comments on a type 2 note: if the first
                    // comment's user is the sender or operator and its createAt equals the note's
                    // createAt to the millisecond, all 3 are stored; the same user at a different
                    // time, or any other user, leaves only the last 2.
                    if (sender.equals(firstComment.userId) || operator.equals(firstComment.userId)) {
                        if (noteCreatetime == firstComment.createAt.getTimeInMillis()) {
                            parentLoop = 0;
                        }
                    } else {
                        parentLoop = 1;
                    }
                }
            }
            for (int i = parentLoop; i < comments.length(); i++) {
                Comment comment = parseComment(comments.optJSONObject(i));
                comment.noteId = note.id;
                // A comment is inserted only when none is stored for this note at the same
                // createAt, so parsing the same note again adds no duplicates; two different
                // comments sharing one millisecond keep only the first.
                if (CommentDao.getCommentByTime(note.id, comment.createAt) == null) {
                    EntityDao.insert(comment);
                }
                // The commenter's id is collected whether or not the comment was newly inserted.
                involvedUserIds.add(comment.userId);
            }
        }
        return note;
    }

    /**
     * Maps one comment object without setting noteId, so callers attach it; a missing createAt
     * gives a Calendar at epoch 0.
     */
    public Comment parseComment(JSONObject jsonComment) {
        Comment comment = new Comment();
        comment.createAt = Calendar.getInstance();
        comment.createAt.setTimeInMillis(jsonComment.optLong("createAt"));
        comment.location = jsonComment.optString("");
        comment.text = jsonComment.optString("text");
        comment.userId = jsonComment.optString("userId");
        comment.replyUserId = jsonComment.optString("replyUserId");
        comment.len = jsonComment.optInt("len");
        comment.type = jsonComment.optInt("type");
        return comment;
    }

    /**
     * A with-entry either names an app user by userId, stored with isVella true, or, when userId
     * is missing or empty, carries a free-text name stored in id with isVella false. Example: an
     * entry with only name Grandma gives id Grandma and isVella false.
     */
    public static List parseWithUsers(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject withUserJson = jsonArray.optJSONObject(i);
            Note.WithUser withUser = new Note.WithUser();
            String userId = withUserJson.optString("userId", "");
            if (userId.length() == 0) {
                withUser.id = withUserJson.optString("name", "");
                withUser.isVella = false;
            } else {
                withUser.id = userId;
                withUser.isVella = true;
            }
            list.add(withUser);

        }
        return list;
    }

    public static List parseStringItems(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    /**
     * This is the variant parseNote, parseProfile and parseSurveyAnswers use for their plain id,
     * tag and option arrays.
     */
    public static List parseStringValues(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    /**
     * Entries for which PicInfo.fromJson returns null are skipped, so the result can be shorter
     * than the array and list positions need not match array indices.
     */
    public static List parseImageList(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            PicInfo img = PicInfo.fromJson(jsonObject);
            if (img == null)
                continue;
            list.add(img);
        }
        return list;
    }

    /**
     * Reads id and star from each object; star falls back to 0.
     */
    public static List parseMedalInfos(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            ActivityEntity.MedalInfo medal = new ActivityEntity.MedalInfo();
            medal.id = object.optString("");
            medal.star = object.optInt("star");
            list.add(medal);
        }
        return list;
    }

    /**
     * Same mapping as parseMedalInfos, but from stored JSON text: a null string gives an empty
     * list, and text that is not a JSON array is printed and also gives an empty list, because the
     * whole array is parsed before any entry is read.
     */
    public static List parseMedalInfosJson(String jsonStr) {
        List list = new ArrayList();
        if (jsonStr != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    ActivityEntity.MedalInfo medal = new ActivityEntity.MedalInfo();
                    medal.id = object.optString("");
                    medal.star = object.optInt("star");
                    list.add(medal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Reads each entry's emotion value and userId; clickTime is taken from the useTime key and is
     * epoch 0 when missing.
     */
    public static List parseEmotions(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            Note.Emotion emotion = new Note.Emotion();
            JSONObject object = jsonArray.optJSONObject(i);
            emotion.emotion = object.optInt("emotion");
            emotion.userId = object.optString("userId");
            emotion.clickTime = Calendar.getInstance();
            emotion.clickTime.setTimeInMillis(object.optLong("useTime"));
            list.add(emotion);
        }
        return list;
    }

    /**
     * Stores a note and returns an id map for the item stores. The combinId pairs the note id with
     * the current time when usingCurrentTimeStamp is set, otherwise with createAt. Three paths
     * follow: update an already stored note, replace a placeholder note stored under a
     * time-formatted id, or save a new note.
     */
    protected Map persistNote(Note note, boolean usingCurrentTimeStamp) {
        String combinId;
        if (usingCurrentTimeStamp) {
            combinId = CombinIdUtil.buildCombinId(System.currentTimeMillis(),
                    note.id);
        } else {
            combinId = CombinIdUtil.buildCombinId(note.createAt
                    .getTimeInMillis(), note.id);
        }

        Map noteIdInfo = new HashMap();
        noteIdInfo.put("", note.id);
        noteIdInfo.put("combinId", combinId);
        // updateTime is refreshed on every persist, whichever path follows.
        note.updateTime = Calendar.getInstance();

        Note oldNote = NoteDao.getNote(note.id);
        if (oldNote == null) {
            String placeHolderCombinId;
            // Is Place Holder ?
            if (note.userTime != null) {
                placeHolderCombinId = CombinIdUtil
                        .formatCombinId(note.userTime.getTimeInMillis());
            } else {
                placeHolderCombinId = CombinIdUtil.formatCombinId(
                        note.createAt.getTimeInMillis());
            }

            Note placeHolderNote = NoteDao.getNote(placeHolderCombinId);
            if (placeHolderNote == null) {
                // No placeholder: saving goes through the saveNoteEntity hook, and the returned
                // map carries no oldId entries.
                saveNoteEntity(note, noteIdInfo, combinId);
            } else {
                // replace from Place Holder
                note.identity = placeHolderNote.identity;
                note.itemType = 2;

                // oldCombinId rebuilds the key the placeholder was listed under, from the
                // placeholder's createAt and its formatted id, so that exact entry can be removed
                // from each store.
                String oldCombinId = CombinIdUtil
                        .buildCombinId(placeHolderNote.createAt
                                .getTimeInMillis(),
                                placeHolderCombinId);
                // The cached placeholder object is evicted under its key before the update, so
                // ObjectCache no longer holds it.
                ObjectCache.getInstance().remove(note.getClass(),
                        placeHolderNote.key());
                // The note update and all store swaps share one transaction. Home, my and parent
                // stores always swap the old id for the new entry with item type 2; a secret note
                // also swaps in the private store, and a non-secret one in the current user's
                // store instead.
                try {
                    HztApp.database.beginTransaction();
                    NoteDao.update(note);
                    {
                        StoreMgr homeStore = StoreMgr.forHome();
                        homeStore.removeId(oldCombinId);
                        homeStore.insertItem(
                                noteIdInfo,
                                2);

                        StoreMgr myStore = StoreMgr.forMy();
                        myStore.removeId(oldCombinId);
                        myStore.insertItem(noteIdInfo,
                                2);

                        StoreMgr parentStore = StoreMgr.forParent();
                        parentStore.removeId(oldCombinId);
                        parentStore.insertItem(noteIdInfo,
                                2);

                        if (note.isSecret) {
                            StoreMgr privateStore = StoreMgr.forPrivate();
                            privateStore.removeId(oldCombinId);
                            privateStore.insertItem(noteIdInfo,
                                    2);
                        }

                        if (!note.isSecret) {
                            String userId = AccountDao.getCurrentUserId();

                            StoreMgr userStore = StoreMgr.forUser(userId);
                            userStore.removeId(oldCombinId);
                            userStore.insertItem(noteIdInfo,
                                    2);
                        }
                    }

                    HztApp.database.setTransactionSuccessful();
                } finally {
                    HztApp.database.endTransaction();
                }

                // oldId and oldCombinId tell the caller which placeholder ids were replaced by the
                // real note.
                noteIdInfo.put("oldId", placeHolderCombinId);
                noteIdInfo.put("oldCombinId", oldCombinId);
            }
        } else {
            // Already stored: only the identity is carried over before the update; store entries
            // stay as they are and the map has no oldId keys.
            note.identity = oldNote.identity;
            NoteDao.update(note);
        }
        return noteIdInfo;
    }

    /**
     * The base version stores the note row only; an overriding subclass also receives the id map
     * and combinId built by persistNote.
     */
    protected void saveNoteEntity(Note note, Map noteIdInfo, String combinId) {
        NoteDao.saveNote(note);
    }

    /**
     * Parses stored JSON text into a list of strings; null gives an empty list, and text that is
     * not a JSON array is printed and gives an empty list. Five of the alias methods near the end
     * delegate here.
     */
    public static List parseStringJson(String jsonStr) {
        List list = new ArrayList();
        if (jsonStr != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List parseStrings(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    /**
     * Medals are tagged with the current account id at parse time; averageStar is narrowed to
     * float, and a missing value gives NaN from optDouble.
     */
    public Medal parseMedal(JSONObject jsonMedal) {
        Medal medal = new Medal();

        medal.accountId = AccountDao.getCurrentUserId();
        medal.id = jsonMedal.optString("");
        medal.name = jsonMedal.optString("name");
        medal.desc = jsonMedal.optString("desc");
        medal.icon = jsonMedal.optString("icon");
        medal.count = jsonMedal.optInt("count");
        medal.average = (float) jsonMedal.optDouble("averageStar");
        medal.createAt = Calendar.getInstance();
        medal.createAt.setTimeInMillis(jsonMedal.optLong("createAt"));

        // lastMedalingTime falls back to epoch 0 when the key is missing.
        medal.lastMedalingTime = Calendar.getInstance();
        medal.lastMedalingTime.setTimeInMillis(jsonMedal.optLong("lastMedalingTime",
                0L));

        return medal;
    }

    /**
     * Like parseMedal, stamps the current account id; the sender key fills senderName.
     */
    public com.torlaren.minhang.database.entity.Medaling parseMedaling(
            JSONObject jsonMedaling) {
        Medaling medaling = new Medaling();
        medaling.accountId = AccountDao.getCurrentUserId();
        medaling.id = jsonMedaling.optString("");
        medaling.medalId = jsonMedaling.optString("medalId");
        medaling.star = jsonMedaling.optInt("star");
        medaling.userId = jsonMedaling.optString("userId");
        medaling.desc = jsonMedaling.optString("desc");
        medaling.senderName = jsonMedaling.optString("sender");
        medaling.createAt = Calendar.getInstance();
        medaling.createAt.setTimeInMillis(jsonMedaling.optLong("createAt"));
        return medaling;
    }

    /**
     * createAt and lastModified both fall back to epoch 0 when absent; the same holds for
     * parsePhoto below.
     */
    public Album parseAlbum(JSONObject jsonObject) {
        Album album = new Album();
        album.id = jsonObject.optString("");
        album.type = jsonObject.optInt("type");
        album.name = jsonObject.optString("name");
        album.desc = jsonObject.optString("desc");
        album.count = jsonObject.optInt("count");
        album.createAt = Calendar.getInstance();
        album.createAt.setTimeInMillis(jsonObject.optLong("createAt"));
        album.url = jsonObject.optString("url");
        album.owner = jsonObject.optString("owner");
        album.lastModified = Calendar.getInstance();
        album.lastModified.setTimeInMillis(jsonObject.optLong("lastModified"));
        return album;
    }

    public Photo parsePhoto(JSONObject jsonObject) {
        Photo photo = new Photo();
        photo.id = jsonObject.optString("");
        photo.url = jsonObject.optString("url");
        photo.owner = jsonObject.optString("owner");
        photo.albumId = jsonObject.optString("albumId");
        photo.createAt = Calendar.getInstance();
        photo.createAt.setTimeInMillis(jsonObject.optLong("createAt"));
        photo.lastModified = Calendar.getInstance();
        photo.lastModified.setTimeInMillis(jsonObject.optLong("lastModified"));
        return photo;
    }

    /**
     * noteId comes from the caller rather than the JSON; emotion falls back to -1 so a visitor
     * without a reaction stays distinct from emotion 0.
     */
    public Visitor parseVisitor(JSONObject jsonObject, String noteId) {
        Visitor visitor = new Visitor();
        visitor.noteId = noteId;
        visitor.userId = jsonObject.optString("userId");
        visitor.emotion = jsonObject.optInt("emotion", -1);
        visitor.accountId = AccountDao.getCurrentUserId();
        return visitor;
    }

    public static List parseStringColumn(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    /**
     * createAt and memberCount fall back to 0 when absent.
     */
    public static Forum parseForum(JSONObject jsonObject) {
        Forum forum = new Forum();
        forum.forumId = jsonObject.optString("");
        forum.v = jsonObject.optInt("", 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(jsonObject.optLong("createAt", 0));
        forum.createAt = cal;
        forum.name = jsonObject.optString("name");
        forum.owner = jsonObject.optString("owner");
        forum.icon = jsonObject.optString("icon");
        forum.desc = jsonObject.optString("desc");
        forum.memberCount = jsonObject.optInt("memberCount", 0);
        return forum;
    }

    /**
     * The comments array is kept on the topic as a raw JSONArray, null when missing; the author id
     * comes from the user key.
     */
    public static Topic parseTopic(JSONObject jsonObject) {
        Topic topic = new Topic();
        topic.topicId = jsonObject.optString("");
        topic.v = jsonObject.optInt("", 0);
        topic.forumId = jsonObject.optString("forumId");
        topic.type = jsonObject.optInt("type", 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(jsonObject.optLong("createAt", 0));
        topic.createAt = cal;
        topic.title = jsonObject.optString("title");
        topic.text = jsonObject.optString("text");
        topic.userId = jsonObject.optString("user");
        topic.commentCount = jsonObject.optInt("commentCount", 0);
        topic.comments = jsonObject.optJSONArray("comments");
        return topic;
    }

    /**
     * topicId is read from the comment object itself, and the author from the user key.
     */
    public static TopicComment parseTopicComment(JSONObject jsonObject) {
        TopicComment comment = new TopicComment();
        comment.topicId = jsonObject.optString("topicId");
        comment.userId = jsonObject.optString("user");
        comment.replyUserId = jsonObject.optString("replyUserId");
        comment.text = jsonObject.optString("text");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(jsonObject.optLong("createAt", 0));
        comment.createAt = cal;
        comment.type = jsonObject.optInt("type", 0);
        return comment;
    }

    /**
     * Builds one SurveyClassAnswers per class object, skipping non-object entries at both levels.
     * Example: one class object c1 with answers [{answer 2, userId u1}] and noAnswers [u2] gives
     * one entry for c1 holding a single answer 2 by u1 and noAnswers [u2]. answers and noAnswers
     * are assigned only when their arrays exist.
     */
    public static List parseSurveyAnswers(JSONArray array) {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null)
                continue;
            Note.SurveyClassAnswers answers = new Note.SurveyClassAnswers();
            answers.classId = object.optString("classId");

            JSONArray ansArray = object.optJSONArray("answers");
            if (ansArray != null) {
                List ansList = new ArrayList();
                for (int j = 0; j < ansArray.length(); j++) {
                    JSONObject ansObj = ansArray.optJSONObject(j);
                    if (ansObj == null)
                        continue;

                    Note.SurveyAnswer ans = new Note.SurveyAnswer();
                    ans.answer = ansObj.optInt("answer");
                    ans.sender = ansObj.optString("userId");
                    ansList.add(ans);
                }
                answers.answers = ansList;
            }

            JSONArray noAnsArray = object.optJSONArray("noAnswers");
            if (noAnsArray != null) {
                answers.noAnswers = parseStringValues(noAnsArray);
            }
            list.add(answers);
        }
        return list;
    }

    /**
     * Returns the plain list of questions, skipping non-object entries; each kept entry is
     * expected to carry an options array. An option that getString rejects is printed and left
     * out, so later options move up one position.
     */
    public static List parseSurveyQuestions(JSONArray array) {
        Note.SurveyClassQuestions questions = new Note.SurveyClassQuestions();
        List quesList = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null)
                continue;
            Note.SurveyQuestion question = new Note.SurveyQuestion();
            question.optionList = new ArrayList();

            JSONArray optionsArr = object.optJSONArray("options");
            for (int j = 0; j < optionsArr.length(); j++) {
                try {
                    question.optionList.add(optionsArr.getString(j));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            question.question = object.optString("question");
            quesList.add(question);

        }
        questions.questions = quesList;
        return quesList;
    }

    /**
     * Builds a Chat stamped with the current account id. Members are read only when the chat is
     * neither a staff chat nor a class chat; such chats must then include a members array.
     */
    public static Chat parseChat(JSONObject jsonObject) {
        Chat chat = new Chat();
        chat.id = jsonObject.optString("");
        chat.version = jsonObject.optInt("");

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(jsonObject.optLong("createAt"));
        chat.createAt = cal;

        chat.type = jsonObject.optInt("type");
        chat.name = jsonObject.optString("name");
        chat.icon = jsonObject.optString("icon");
        chat.ownerId = jsonObject.optString("owner");
        chat.clsUserId = jsonObject.optString("");
        chat.schoolUserId = jsonObject.optString("schoolUserId");
        if (!chat.isStaffChat() && !chat.isClassChat()) {
            JSONArray membersArray = jsonObject.optJSONArray("members");
            chat.membersString = membersArray.toString();
            chat.members = parseStrings(membersArray);
        }

        // showName becomes 1 when config is absent, but 0 when config exists without showName,
        // because the inner fallback is false.
        JSONObject configObj = jsonObject.optJSONObject("config");
        if (configObj != null) {
            boolean showName = configObj.optBoolean("showName", false);
            if (showName) {
                chat.showName = 1;
            } else {
                chat.showName = 0;
            }
        } else {
            chat.showName = 1;
        }

        // latestTime comes from the createAt of last_ce and is left unset when that object is
        // missing.
        JSONObject lastCE = jsonObject.optJSONObject("last_ce");
        if (lastCE != null) {
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(lastCE.optLong("createAt"));
            chat.latestTime = cal2;
        }
        chat.accountId = AccountDao.getCurrentUserId();
        return chat;
    }

    /**
     * unread comes from the count key; type is set to 1 for every extra parsed here.
     */
    public static ChatExtra parseChatExtra(JSONObject jsonObject) {
        ChatExtra extra = new ChatExtra();
        extra.chatId = jsonObject.optString("");
        extra.version = jsonObject.optInt("");
        extra.unread = jsonObject.optInt("count");
        extra.type = 1;

        return extra;
    }

    /**
     * Forum extras take their id from the forum key; type is set to 1 for every extra parsed here.
     */
    public static ForumExtra parseForumExtra(JSONObject jsonObject) {
        ForumExtra extra = new ForumExtra();
        extra.forumId = jsonObject.optString("forum");
        extra.version = jsonObject.optInt("");
        extra.unread = jsonObject.optInt("");
        extra.type = 1;
        return extra;
    }

    /**
     * chatId is supplied by the caller; the entry is stamped with the current account id and, when
     * the array is present, keeps the extra user ids both as a list and as JSON text.
     */
    public static ChatEntry parseChatEntry(JSONObject jsonObject,
            String chatId) {
        ChatEntry entry = new ChatEntry();
        entry.chatId = chatId;
        entry.id = jsonObject.optString("");

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(jsonObject.optLong("createAt"));
        entry.createAt = cal;

        entry.content = jsonObject.optString("content");
        entry.type = jsonObject.optInt("type");
        entry.loc = jsonObject.optString("");
        entry.len = jsonObject.optInt("len");
        entry.userId = jsonObject.optString("user");

        JSONArray extUserIdsArray = jsonObject.optJSONArray("");
        if (extUserIdsArray != null) {
            entry.extUserIds = parseStrings(extUserIdsArray);
            entry.extUserId = extUserIdsArray.toString();
        }

        entry.accountId = AccountDao.getCurrentUserId();
        return entry;
    }

    /**
     * Non-object entries are skipped, so the list can be shorter than the array; useTime falls
     * back to epoch 0.
     */
    public static List parseVisits(JSONArray jsonArray) {
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            Note.Visit visit = new Note.Visit();
            JSONObject visitObject = jsonArray.optJSONObject(i);
            if (visitObject != null) {
                visit.visitorId = visitObject.optString("visitor");
                visit.useTime = Calendar.getInstance();
                visit.useTime.setTimeInMillis(visitObject.optLong("useTime"));
                list.add(visit);
            }
        }
        return list;
    }

    public static ElectronicBook parseElectronicBook(JSONObject jsonObject) {
        ElectronicBook ebook = new ElectronicBook();
        // Unlike most string fields in this class, id falls back to null when the key is missing.
        ebook.id = jsonObject.optString("", null);
        ebook.updateAt = Calendar.getInstance();
        ebook.updateAt.setTimeInMillis(jsonObject.optLong("updateAt"));
        ebook.createAt = Calendar.getInstance();
        ebook.createAt.setTimeInMillis(jsonObject.optLong("createAt"));
        ebook.type = jsonObject.optInt("type");
        ebook.bookName = jsonObject.optString("name");
        ebook.desc = jsonObject.optString("desc");
        ebook.coverUrl = jsonObject.optString("cover");
        ebook.ownerUserId = jsonObject.optString("ownerUserId");
        ebook.ownerSchoolId = jsonObject.optString("ownerSchoolId");
        ebook.ownerName = jsonObject.optString("ownerName");
        ebook.owerGender = jsonObject.optString("owerGender");
        ebook.owerWho = jsonObject.optString("owerWho");
        ebook.owerIcon = jsonObject.optString("owerIcon");
        ebook.star = jsonObject.optInt("star");
        return ebook;
    }

    /**
     * Each voice variant, mandarin and shanghainese, is flattened into one string of three values
     * joined by commas: url, len and a third field. Example: url a.mp3 and len 12 give a.mp3,12,
     * followed by the third value. A missing variant gives an empty string.
     */
    public static FMRecordEntry parseFmRecord(JSONObject jsonObject, String bookid) {
        StringBuffer mandarinSB = new StringBuffer();
        StringBuffer shanghaieseSB = new StringBuffer();
        String id = jsonObject.optString("", "");
        String userId = jsonObject.optString("userId", "");
        String cover = jsonObject.optString("cover", "");
        String userGender = jsonObject.optString("userGender", "");
        String userIcon = jsonObject.optString("userIcon", "");
        long createAt = jsonObject.optLong("createAt");
        long updateAt = jsonObject.optLong("updateAt");
        int upCount = jsonObject.optInt("upCount");
        int type = jsonObject.optInt("type");
        JSONObject mandarinJO = jsonObject.optJSONObject("mandarin");
        if (mandarinJO != null) {
            mandarinSB.append(mandarinJO.optString("url"));
            mandarinSB.append(",");
            mandarinSB.append(mandarinJO.optString("len"));
            mandarinSB.append(",");
            mandarinSB.append(mandarinJO.optString(""));
        }
        JSONObject shanghaieseJO = jsonObject.optJSONObject("shanghainese");
        if (shanghaieseJO != null) {
            shanghaieseSB.append(shanghaieseJO.optString("url"));
            shanghaieseSB.append(",");
            shanghaieseSB.append(shanghaieseJO.optString("len"));
            shanghaieseSB.append(",");
            shanghaieseSB.append(shanghaieseJO.optString(""));
        }
        String userName = jsonObject.optString("userName", "");
        boolean isUpped = jsonObject.optBoolean("isUpped", false);
        String schoolId = jsonObject.optString("schoolId", "");
        int commentCount = jsonObject.optInt("commentCount");

        FMRecordEntry ebook = new FMRecordEntry();
        ebook.id = id;
        ebook.bookid = bookid;
        ebook.userId = userId;
        ebook.cover = cover;
        ebook.createAt = createAt;
        ebook.updateAt = updateAt;
        ebook.upCount = upCount;
        ebook.userName = userName;
        ebook.userIcon = userIcon;
        ebook.mandarin = mandarinSB.toString();
        ebook.shanghainese = shanghaieseSB.toString();
        ebook.isUpped = isUpped;
        ebook.commentCount = commentCount;
        ebook.userGender = userGender;
        ebook.type = type;

        return ebook;
    }

    /** Puts value under key unless it is null or empty. */
    protected static void putParam(Map params, String value, String key) {
        // Argument order is value then key, the reverse of Map.put; null and empty strings never
        // reach params.
        if (value != null && value.length() > 0) {
            params.put(key, value);
        }
    }

    // The parsers above under the other names that entities and DAOs call.
    public static List parseStringList(String jsonStr) {
        // Overloads parseStringList(JSONArray) by parameter type: a String argument parses stored
        // JSON text, a JSONArray argument converts directly.
        return parseStringJson(jsonStr);
    }

    public static List parseTags(String jsonStr) {
        return parseStringJson(jsonStr);
    }

    public static List stringToList(String jsonStr) {
        return parseStringJson(jsonStr);
    }

    public static List splitIds(String jsonStr) {
        return parseStringJson(jsonStr);
    }

    public static List toStringList(String jsonStr) {
        return parseStringJson(jsonStr);
    }

    public static List jsonArrayToList(JSONArray jsonArray) {
        return parseStrings(jsonArray);
    }

    /**
     * Returns medal ids as plain strings, not MedalInfo objects; parseMedalInfos gives id and star
     * pairs.
     */
    public static List parseMedals(JSONArray jsonArray) {
        return parseStringValues(jsonArray);
    }

    public static List parseThumbnails(JSONArray jsonArray) {
        return parseStrings(jsonArray);
    }

    public static List parseWith(JSONArray jsonArray) {
        return parseWithUsers(jsonArray);
    }

    public static List parseVisitors(JSONArray jsonArray) {
        return parseVisits(jsonArray);
    }

    public static List parseImages(JSONArray jsonArray) {
        return parseImageList(jsonArray);
    }

    public static List parseAnswers(JSONArray array) {
        return parseSurveyAnswers(array);
    }

    /**
     * Returns the question list only, exactly as parseSurveyQuestions does.
     */
    public static List parseQuestions(JSONArray array) {
        return parseSurveyQuestions(array);
    }

    /**
     * Video entries read userGender and userWho as ints, unlike the string forms in
     * parseElectronicBook; type falls back to 1 and len to 0 when missing.
     */
    public static EBookVideoEntity parseEBookVideo(JSONObject jsonObject, String bookKey) {
        String id = jsonObject.optString("", "");
        String bookId = jsonObject.optString("bookId", "");
        String userId = jsonObject.optString("userId", "");
        String userName = jsonObject.optString("userName", "");
        String userIcon = jsonObject.optString("userIcon", "");
        int userGender = jsonObject.optInt("userGender", 0);
        int userWho = jsonObject.optInt("userWho", 0);
        long createAt = jsonObject.optLong("createAt");
        long updateAt = jsonObject.optLong("updateAt");
        int upCount = jsonObject.optInt("upCount");
        boolean isUpped = jsonObject.optBoolean("isUpped", false);
        int commentCount = jsonObject.optInt("commentCount");
        int type = jsonObject.optInt("type", 1);
        String url = jsonObject.optString("url", "");
        int len = jsonObject.optInt("len", 0);
        String md5 = jsonObject.optString("", "");

        EBookVideoEntity entity = new EBookVideoEntity();
        entity.id = id;
        entity.bookId = bookId;
        entity.userId = userId;
        entity.userName = userName;
        entity.userIcon = userIcon;
        entity.userGender = userGender;
        entity.userWho = userWho;
        entity.createAt = createAt;
        entity.updateAt = updateAt;
        entity.upCount = upCount;
        entity.isUpped = isUpped;
        entity.commentCount = commentCount;
        entity.type = type;
        entity.url = url;
        entity.len = len;
        entity.md5 = md5;
        return entity;
    }
}
