/*
 * Holds one feed note as a persisted entity: the fields marked with FieldBinding are stored, and
 * several of them are JSON array strings that buildSubFields expands into the matching lists. A
 * draft takes its own path: the long constructor serializes ids and picture info into those
 * strings, and transformFromDraft later reads some stored columns with draft meanings, so
 * emotionString becomes attachments, ext becomes upFileIndex and showType becomes shareType. A
 * repost note is filled in from its original by transRepostToNormalNote. Static helpers change the
 * emotion list of a note returned by NoteDao, and the meeting and survey helpers build the status
 * text shown under a note.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.Tool.util.VideoUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.codes.ui.activity.CameraActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.CommentDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.modules.maths.Size;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TypeBinding(value = "note")
public class Note extends AbstractEntity {
    public static final String ABOUT_FRIEND = "friend";

    public static final long UPDATE_NOTE_TIME = 60000L;

    /**
     * Kinds of note content, held in noteType. unsupportedType treats any value at or above
     * TYPE_END as unsupported, and TYPE_BIRTHDAY as well, so a new kind needs a value below
     * TYPE_END.
     */
    public static final int TYPE_START = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_SLEEP = 3;
    public static final int TYPE_WAKEUP = 4;
    public static final int TYPE_PLACE = 5;
    public static final int TYPE_FRIEND = 6;
    public static final int TYPE_COVER = 7;
    public static final int TYPE_JOIN_ZELLA = 8;
    public static final int TYPE_PRIVATE = 9;
    public static final int TYPE_VIDEO = 10;
    public static final int TYPE_APPLY = 11;

    public static final int TYPE_ACCEPTED = 12;
    public static final int TYPE_JOIN_ORG = 13;
    public static final int TYPE_BIND_CLASS = 14;
    public static final int TYPE_MEDALING = 15;
    public static final int TYPE_BIRTHDAY = 16;
    public static final int TYPE_VOICE = 17;
    public static final int TYPE_REPOST = 18;
    public static final int TYPE_END = 19;

    /**
     * 标记显示位置
     */
    public static final int NotesFromHome = 0;
    /**
     * These location codes are not contiguous: 14 and 15 are skipped, and the school-related codes
     * start at 51 and 61, so no code here can loop over them as a range.
     */
    public static final int NotesFromMyTimeline = 1;
    public static final int NotesFromMyPrivateTimeline = 2;
    public static final int NotesFromUser = 3;
    public static final int NotesFromDemo = 4;
    public static final int NotesFromPost = 5;
    public static final int NotesFromHomework = 6;
    public static final int NotesFromFood = 7;
    public static final int NotesFromCourse = 8;
    public static final int NotesFromTrends = 9;

    public static final int NotesFromKID = 10;
    public static final int NotesFromSearch = 11;
    public static final int NotesFromFavorite = 12;
    public static final int NotesFromChildRearing = 13;
    public static final int NotesFromCatgroys = 16;

    public static final int NotesFromNotice = 51; // 通知
    public static final int NotesFromDailySchool = 52; // 每日在校
    public static final int NotesFromClass = 53; // 班级
    public static final int NotesFromNurse = 54; // 保健
    public static final int NotesFromParent = 55;
    public static final int NotesFromNoticeNurse = 62; // 公告-保健
    public static final int NotesFromNoticeClass = 63; // 公告-班级
    public static final int NotesFromNoticeSchool = 61; // 公告-全校


    /**
     * Note 显示类型
     */
    public static final int SHOW_TYPE_NORMAL = 0;
    public static final int SHOW_TYPE_USERTIMELINE = 1;
    public static final int SHOW_TYPE_DEMO = 2;


    /**
     * Values of itemType. isDraft, needShowMeetingExtraContent and needShowSurveyExtraContent
     * compare only against ItemTypeDraft, so ItemTypeNormalFromDraft is handled like a normal
     * note.
     */
    public static final int ItemTypeNormal = 0;
    public static final int ItemTypeDraft = 1;

    public static final int ItemTypeNormalFromDraft = 2;

    /**
     * 笔记类型
     */
    public static final int NOTE_TYPE_NOTICE = 1;
    public static final int NOTE_TYPE_DALIYSCHOOL = 2;
    public static final int NOTE_TYPE_LIFE = 3;
    public static final int NOTE_TYPE_GAME = 4;
    public static final int NOTE_TYPE_SPORT = 5;
    public static final int NOTE_TYPE_STUDY = 6;
    public static final int NOTE_TYPE_PARENT = 7;
    public static final int NOTE_TYPE_CLASS = 8;
    public static final int NOTE_TYPE_NURSE = 9;
    public static final int NOTE_TYPE_FOOD = 10;
    public static final int NOTE_TYPE_HEALTH = 11;

    //Note entry
    public static final int ENTRY_IMAGE = 1;
    /**
     * Values of entry. isMeetingNote checks ENTRY_MEETING and isSurveyNote checks ENTRY_SURVEY,
     * and these two values decide which extra status text getAppendExtraContent returns.
     */
    public static final int ENTRY_WITH = 2;
    public static final int ENTRY_AT = 3;
    public static final int ENTRY_THOUGHT = 4;
    public static final int ENTRY_SLEEP_WAKE = 5;
    public static final int ENTRY_POST = 6;
    public static final int ENTRY_HOMEWORK = 7;
    public static final int ENTRY_READING = 8;
    public static final int ENTRY_ACTION = 9;
    public static final int ENTRY_FOOD = 10;
    public static final int ENTRY_COURSE = 11;
    public static final int ENTRY_TRENDS = 12;
    public static final int ENTRY_MEETING = 13;
    public static final int ENTRY_SURVEY = 14;
    public static final int ENTRY_CHILD_REARING = 15;

    //系统
    public static final int ENTRY_SYSTEM = 100;

    /**
     * The values are 2^0, 2^4 and 2^8, so no two of them share a bit and they can be combined with
     * bitwise OR without overlapping.
     */
    public static final int SHARE_TO_SINA_WEIBO = 1;
    public static final int SHARE_TO_QQ = 16;
    public static final int SHARE_TO_RENREN = 256;


    @FieldBinding
    public String id;

    @FieldBinding
    public String accountId;

    @FieldBinding
    public String senderId;

    @FieldBinding
    public int senderWho;

    @FieldBinding
    public int toTaget;

    @FieldBinding
    public int noteType;
    @FieldBinding
    public int entry;


    @FieldBinding
    public String withString;
    /**
     * with holds WithUser items; withIds holds plain id strings, which drafts use.
     */
    public List with;
    public List withIds;

    @FieldBinding
    public String emotionString;
    /**
     * Parsed from emotionString by buildSubFields for non-drafts, and changed in place by the
     * static emotion helpers, which create an empty list when it is null.
     */
    public List emotions;

    /**
     * In the constructor this holds the raw about ids, which generateDraftList turns into
     * aboutString. After buildSubFields it holds the strings parsed from aboutString.
     */
    public List aboutList;
    @FieldBinding
    public String aboutString;


    /**
     * 载体
     */
    @FieldBinding
    public String detail;
    @FieldBinding
    public String text;
    /**
     * Parsed from imageString. transRepostToNormalNote copies the original note's list into a
     * repost.
     */
    public List images;
    @FieldBinding
    public String imageString;

    /**
     * For a draft, transformFromDraft copies this value into upFileIndex.
     */
    @FieldBinding
    public String ext;


    public String upFileIndex;


    /**
     * 音频
     */
    @FieldBinding
    public String voicePath;
    @FieldBinding
    public int len;


    /*
     * 评论
     */
    @FieldBinding
    public boolean isCommentEnabled;
    @FieldBinding
    public int commentCount;
    /**
     * Loaded lazily by getComments. transRepostToNormalNote may fill it first with a synthetic
     * leading comment, and getComments then returns that list without querying again.
     */
    public List comments;

    /**
     * 访问
     */
    @FieldBinding
    public int visitCount;
    @FieldBinding
    public String visitsString;
    public List visitors;

    /**
     * 定位
     */
    @FieldBinding
    public boolean isSecret;
    @FieldBinding
    public float longtitude;
    @FieldBinding
    public float latitude;
    @FieldBinding
    public String atName;
    public static final Float DISTANCE_BOUNDRY = 100.0F;

    /**
     * 勋章
     */
    public List medalList;
    @FieldBinding
    public String medalString;


    /**
     * 时间
     */
    @FieldBinding
    public Calendar createAt;
    @FieldBinding
    public Calendar updateTime;
    @FieldBinding
    public Calendar userTime;
    @FieldBinding
    public int itemType;
    @FieldBinding
    public int showType;


    public List optionList;
    public List questionList;
    public List answerList;
    @FieldBinding
    public String optionString;
    @FieldBinding
    public String questionString;
    @FieldBinding
    public String answerString;

    //会议、调查
    @FieldBinding
    public String eventAccepter;
    /**
     * eventAccepter, eventRejecter and eventOther are JSON arrays of ids. buildSubFields parses
     * them into these lists, while getMeetingExtraContent searches the raw strings directly.
     */
    public List eventAccepters;
    @FieldBinding
    public String eventRejecter;
    public List eventRejecters;
    @FieldBinding
    public String eventOther;
    public List eventOthers;
    public List clsUserIds;
    @FieldBinding
    public String operator;
    @FieldBinding
    public boolean eventCancelled;
    /**
     * Compared against Calendar.getInstance().getTimeInMillis(), so it is an epoch time in
     * milliseconds. A value at or below the current time means the meeting or survey is over.
     */
    @FieldBinding
    public long eventTime;


    /*
     * 转发相关字段
     */
    @FieldBinding
    public String repostId;
    @FieldBinding
    public String repostText;
    public boolean translated; // 非 DB 字段,标记已从转发 Note 中获取了数据

    /**
     * Set only by transformFromDraft, from the draft's showType.
     */
    public int shareType;

    /**
     * Set by transformFromDraft to the draft's senderId when that differs from the current profile
     * id, and to null when the current profile sent it.
     */
    public String xrep;


    /**
     * 草稿
     */
    public String attachments;


    /**
     * 置顶时间
     */
    @FieldBinding
    public Calendar realCreateAt;

    /**
     * 版本
     */
    @FieldBinding
    public int version;


    @FieldBinding
    public boolean hlsSupported;

    public boolean isContentPackupLabelClosed = true;


    public Note() {
    }

    /**
     * Builds a note from composer input. Every call records the current account and the given
     * fields. When draft is true it also gives the note an id derived from time, serializes the
     * with and about ids into JSON strings, and converts picPath into imageString. time must be
     * non-null for a draft, because it is read for the id. The constructor throws ApiException
     * when media size information is missing.
     */
    public Note(int noteType, int entry, List aboutIds, String noteText, List picPath, String voicePath, int voiceLen,
                List withIds, String location, float longtitude, float latitude,
                boolean hideFromOwner, Calendar time, boolean draft, int showType) {
        this.accountId = AccountDao.getCurrentUserId();
        this.noteType = noteType;
        this.entry = entry;
        this.text = noteText;
        aboutList = aboutIds;
        atName = location;
        this.longtitude = longtitude;
        this.latitude = latitude;
        isSecret = hideFromOwner;
        this.voicePath = voicePath;
        len = voiceLen;
        this.withIds = withIds;

        this.userTime = time;

        // isDraft and buildSubFields branch on this value, so a draft built here will be expanded
        // by transformFromDraft and not by the normal JSON parsing.
        this.itemType = (draft ? ItemTypeDraft : ItemTypeNormal);
        this.showType = showType;


        /*
         * 如果是草稿状态
		 */
        if (draft) {
            // The draft id comes from time's milliseconds, so two drafts with the same time get
            // the same id and key.
            this.id = CombinIdUtil.formatCombinId(time.getTimeInMillis());
            senderId = AccountDao.getCurrentUserId();

            withString = generateDraftWithIdString();
            aboutString = generateDraftList(aboutIds);
            createAt = time;

            // A voice draft keeps its file path in text, overwriting noteText. This happens only
            // when a path is set and voiceLen is above 0.
            if (this.voicePath != null && this.len > 0) {
                this.text = voicePath;
            }


            //将图片的地址封装好准备送去后台

            if (picPath != null) {
                // Only NOTE_TYPE_FOOD and NOTE_TYPE_DALIYSCHOOL add entries here. For any other
                // noteType with a non-null picPath, imageString ends up as an empty JSON array
                // string.
                JSONArray picArray = new JSONArray();
                for (String imgPath : (List<String>) picPath) {
                    // For food notes each path is treated as a video. Its size comes from
                    // VideoUtils, and when that returns null the camera preview dimensions are
                    // used instead.
                    if (noteType == NOTE_TYPE_FOOD) {
                        //1.InitData
                        PicInfo pic = null;
                        int w = 0;
                        int h = 0;


                        //获取Video 长、高
                        Size size = VideoUtils.getVideoSize(imgPath);

                        if (size != null) {
                            w = size.w;
                            h = size.h;
                        } else {
                            w = CameraActivity.previewWidth;
                            h = CameraActivity.previewHeight;
                        }

                        // A zero width or height from either source aborts the whole construction
                        // with error code 20004.
                        if (w == 0 || h == 0) {
                            throw new ApiException(20004, "No video size info.", -1);
                        }


                        pic = new PicInfo(imgPath, w, h);

                        picArray.put(pic.toJson());
                    } else if (noteType == NOTE_TYPE_DALIYSCHOOL) {
                        // Each path is compressed with 500 * 1024 = 512000 as the size argument. A
                        // null result aborts with code 100000.
                        PicInfo pic = ImageUtil.compressImageFile(imgPath, 500 * 1024);
                        if (pic == null) {
                            throw new ApiException(100000, -1);
                        }
                        picArray.put(pic.toJson());

                        // This check runs after the entry is put into picArray, but the exception
                        // still leaves imageString unset, because the assignment below is never
                        // reached.
                        if (pic.picWidth == 0 || pic.picHeight == 0) {
                            throw new ApiException(20004, "picWidth or picHeight can't be 0", -1);
                        }
                    }
                }
                this.imageString = picArray.toString();
            }
        }
    }

    @Override
    public void buildSubFields() throws JSONException {
        // The base class runs first, and the code below reads the string fields it fills.
        super.buildSubFields();

        // For a non-draft, each non-null JSON string is parsed into its list. A malformed string
        // throws JSONException out of this method, which leaves the lists after it unparsed.
        if (!isDraft()) {

            if (withString != null)
                with = BaseRequest.parseWith(new JSONArray(withString));

            if (emotionString != null)
                emotions = BaseRequest.parseEmotions(new JSONArray(emotionString));

            if (visitsString != null)
                visitors = BaseRequest.parseVisitors(new JSONArray(visitsString));

            if (medalString != null)
                medalList = BaseRequest.parseMedals(new JSONArray(medalString));

            if (aboutString != null)
                aboutList = BaseRequest.parseStrings(new JSONArray(aboutString));

            if (imageString != null)
                images = BaseRequest.parseImages(new JSONArray(imageString));


            if (eventAccepter != null)
                eventAccepters = BaseRequest.parseStrings(new JSONArray(eventAccepter));

            if (eventRejecter != null)
                eventRejecters = BaseRequest.parseStrings(new JSONArray(eventRejecter));

            if (eventOther != null)
                eventOthers = BaseRequest.parseStrings(new JSONArray(eventOther));

            if (optionString != null) {
                optionList = BaseRequest.parseStrings(new JSONArray(optionString));
            }

            if (answerString != null) {
                answerList = BaseRequest.parseAnswers(new JSONArray(answerString));
            }

            if (questionString != null) {
                questionList = BaseRequest.parseQuestions(new JSONArray(questionString));
            }

        } else {
            transformFromDraft();
        }
    }

    /**
     * 对于当前APP无法支持展示的Note，创建一个伪造Note，用于在列表中展示一个占位内容
     */
    public Note getFakeNoteForUnsupportType() {
        // The placeholder copies only identity, type, time, sharing and text fields. Lists,
        // images, voice and event data keep their defaults, and accountId is set to the current
        // user rather than copied.
        Note fakeNote = new Note();

        fakeNote.accountId = AccountDao.getCurrentUserId();
        fakeNote.createAt = this.createAt;
        fakeNote.entry = this.entry;
        fakeNote.id = this.id;
        fakeNote.isSecret = this.isSecret;
        fakeNote.itemType = this.itemType;
        fakeNote.noteType = this.noteType;
        fakeNote.senderId = this.senderId;
        fakeNote.shareType = this.shareType;
        fakeNote.showType = this.showType;
        fakeNote.text = this.text;
        fakeNote.updateTime = this.updateTime;
        fakeNote.userTime = this.userTime;

        return fakeNote;
    }

    @Override
    public Object key() {
        // The id string is this entity's key, so notes with equal ids are the same entity.
        return id;
    }

    /**
     * 检查 Note 是否正在发布
     */
    public boolean isPublishing() {
        // Compares against the note id currently being published by PublishService. A null current
        // id means nothing is publishing, so the result is false.
        return PublishService.getCurrentNoteId() != null && id.equals(PublishService.getCurrentNoteId());
    }

    public boolean isDraft() {
        return itemType == ItemTypeDraft;
    }

    /**
     * 将 withIds 生成 JSON 数组字符串
     */
    private String generateDraftWithIdString() {
        // Returns null, not "[]", for a null or empty list. For example, ["a","b"] builds [
        // "a","b", then the trailing comma is cut and ] is added, giving ["a","b"].
        if (withIds == null || withIds.size() == 0)
            return null;

        String temp = "[";
        for (Object withId : withIds) {
            temp = temp + "\"" + (String) withId + "\",";
        }
        temp = temp.substring(0, temp.length() - 1);
        temp = new String(temp);
        temp = temp + "]";

        return temp;
    }

    /**
     * Reads a JSON array of ids back into a list. A null argument or malformed JSON returns null
     * rather than a partial list.
     */
    private List parseDraftWithId(String withIdString) {
        if (withIdString == null)
            return null;
        List withIds = new ArrayList();

        try {
            JSONArray withArray = new JSONArray(withIdString);

            int len = withArray.length();

            for (int i = 0; i < len; i++) {
                withIds.add(withArray.optString(i, null));
            }
            return withIds;
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Same parsing as parseDraftWithId, for any draft string list. transformFromDraft uses it for
     * withString, aboutString and optionString.
     */
    private List parseDraftList(String listString) {
        if (listString == null)
            return null;
        List strs = new ArrayList();

        try {
            JSONArray array = new JSONArray(listString);

            int len = array.length();

            for (int i = 0; i < len; i++) {
                strs.add(array.optString(i, null));
            }
            return strs;
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Inverse of parseDraftList, using the same concatenation as generateDraftWithIdString. A null
     * or empty list gives null.
     */
    private String generateDraftList(List strs) {
        if (strs == null || strs.size() == 0)
            return null;

        String temp = "[";
        for (Object withId : strs) {
            temp = temp + "\"" + (String) withId + "\",";
        }
        temp = temp.substring(0, temp.length() - 1);
        temp = temp + "]";

        return temp;
    }

    /**
     * Reads a draft's stored columns with their draft meanings. emotionString and visitsString are
     * cleared, so drafts show no emotions and an empty visitor list. The id lists are parsed with
     * the lenient draft parsers, and with is rebuilt from withIds. senderId must be non-null here.
     */
    public void transformFromDraft() {
        attachments = emotionString;

        emotionString = null;

        upFileIndex = ext;

        visitsString = null;
        visitors = new ArrayList();


        /*
		  草稿中 showType 代表着分享类型
		 */
        shareType = showType;


		/*
		  发送者为自己时置null
		 */
        xrep = !senderId.equals(ProfileDao.getProfile().id) ? senderId : null;


        withIds = parseDraftList(withString);
        aboutList = parseDraftList(aboutString);
        optionList = parseDraftList(optionString);


        if (withIds != null) {
            with = new ArrayList();

            for (Object withId : withIds) {
                // isVella records whether the id is known to UserRepository at load time.
                // getWithUserNames later shows a memo name for such entries and the raw id for the
                // others.
                User user = UserRepository.findUser((String) withId);
                with.add(new WithUser((String) withId, user != null));
            }
        }

        // An empty or missing imageString skips parsing. A parse failure is only logged, so images
        // keeps whatever value it had before.
        if (imageString != null && imageString.length() > 0) {
            try {
                images = BaseRequest.parseImages(new JSONArray(imageString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false as soon as the current profile's kidUserId appears in any class's noAnswers
     * list, and true otherwise. It also returns true when there is no profile. answerList must be
     * non-null.
     */
    public boolean getIsReplied() {
        Profile profile = ProfileDao.getProfile();

        for (int i = 0; i < answerList.size(); i++) {
            if (profile != null) {
                if (((SurveyClassAnswers) answerList.get(i)).noAnswers.contains(profile.kidUserId)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Joins up to count names with the localized comma and appends a note saying how many more
     * there are. It returns null when with is null and "" when with is empty.
     */
    public String getWithUserNames(int count) {
        String userNames = null;

        String splitTag = HztApp.appContext.getString(R.string.comma);

        if (with != null) {
            userNames = "";
            int totalWith = with.size();
            // For example, 5 entries with count 3 give realLength 3, and the suffix below is
            // formatted with 5 - 3 = 2.
            int realLength = (count > totalWith) ? totalWith : count;

            // i counts names appended and k walks the list. A known user who is no longer found is
            // skipped without advancing i, so later entries can take its place. Because k stops at
            // totalWith, fewer than realLength names may still be shown.
            for (int i = 0, k = 0; i < realLength && k < totalWith; ) {
                WithUser with = (WithUser) this.with.get(k);
                if (with.isVella) {
                    User user = UserRepository.findUser(with.id);
                    if (user != null) {
                        if (userNames.length() != 0) {
                            userNames += splitTag;
                        }
                        userNames += user.getMemoName();
                        i++;
                    }
                } else {
                    if (userNames.length() != 0) {
                        userNames += splitTag;
                    }
                    userNames += with.id;
                    i++;
                }
                k++;
            }

            if (realLength < totalWith) {
                userNames += " "
                        + HztApp.appContext.getResources().getString(R.string.other_with_count_fmt, totalWith - realLength);
            }
        }

        return userNames;
    }

    /**
     * Loads comments once and keeps them. Because an empty list is stored when the DAO returns
     * null, every later call returns the stored list without querying again. The method is
     * synchronized so concurrent first calls do not both load.
     */
    public synchronized List getComments() {
        if (comments != null) {
            return comments;
        }

        comments = CommentDao.listComments(id);
        /**
         * 防止null
         */
        if (comments == null) {
            comments = new ArrayList();
        }

        return comments;
    }

    public boolean unsupportedType() {
        // For example, noteType 19 or 20 is unsupported because it is at or above TYPE_END, and 16
        // is unsupported as a birthday. Values 0 to 18 other than 16 are supported.
        if (noteType >= TYPE_END || noteType == TYPE_BIRTHDAY) {
            return true;
        }
        return false;
    }

    /**
     * Reads userType, defaulting to -1, and lunar, which is true only when the JSON value is 1,
     * and builds birthday from epoch millis, with a missing value giving 0. Malformed JSON is only
     * logged, which leaves userType at 0, the same value as TYPE_STU, lunar false and birthday
     * null.
     */
    public static BirthdayObjForNote parseBirthdayObjForNote(String birthdayObj) {
        BirthdayObjForNote res = new BirthdayObjForNote();

        try {
            JSONObject json = new JSONObject(birthdayObj);
            res.userType = json.optInt("userType", -1);
            res.lunar = json.optInt("lunar", -1) == 1;

            Calendar birthday = Calendar.getInstance();
            birthday.setTimeInMillis(json.optLong("birthday", 0));
            res.birthday = birthday;

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return res;


    }

    public String getDisplayPublisherId() {
        return this.senderId;
    }

    /**
     * Copies the content of the original note into a repost in place and returns the repost.
     * Non-repost notes, notes without repostId and notes already translated are returned
     * unchanged. The method returns null when the original cannot be found.
     */
    public static Note transRepostToNormalNote(Note note) {
        if (note == null || note.noteType != TYPE_REPOST || note.repostId == null || note.translated) {
            return note;
        }

        // This flag is set before the lookup, so even when null is returned, a later call with the
        // same object returns it unchanged.
        note.translated = true;

        Note ref = NoteDao.getNote(note.repostId);
        if (ref == null) {
            return null;
        }

        note.entry = ref.entry;
        note.images = ref.images;
        note.imageString = ref.imageString;
        note.text = ref.text;
        note.voicePath = ref.voicePath;
        note.len = ref.len;

        // For a photo or video original, a leading comment carries the repost text. It reuses the
        // original's first comment only when that comment's createAt equals the original's real
        // create time, and otherwise creates a new comment of type 2.
        if ((ref.noteType == Note.TYPE_PHOTO
                || ref.noteType == Note.TYPE_VIDEO) && note.comments == null) {
            Comment cmt = CommentDao.getFirstComment(note.repostId);
            if (cmt == null || !cmt.createAt.equals(ref.getRealCreateAtTime())) {
                cmt = new Comment();
                cmt.type = 2;
            }
            cmt.repostText = note.repostText + HztApp.appContext.getResources().getString(R.string.post_suffix);
            cmt.createAt = note.getRealCreateAtTime();
            cmt.userId = note.getDisplayPublisherId();
            note.comments = CommentDao.listComments(note.id);
            if (note.comments == null) {
                note.comments = new ArrayList();
            }
            // The repost comment is placed at index 0, ahead of the repost's own comments.
            note.comments.add(0, cmt);
        }

        return note;
    }

    public int getRefType() {
        if (noteType == TYPE_REPOST && repostId != null) {
            Note ref = NoteDao.getNote(repostId);
            // A missing original gives TYPE_END, which unsupportedType treats as an unsupported
            // kind.
            return ref != null ? ref.noteType : TYPE_END;
        }
        return noteType;
    }

    public String getRefText() {
        if (noteType == TYPE_REPOST && repostId != null) {
            Note ref = NoteDao.getNote(repostId);
            return ref != null ? ref.text : "";
        }
        return text;
    }

    /**
     * Replaces the current user's emotion: it removes the first entry with their userId, then
     * appends a new entry only when isAdd is true. Passing isAdd false therefore just removes
     * their emotion. The note comes from NoteDao and is changed in place.
     */
    public static void changeEmotionToNode(final String objectId, final int type, final boolean isAdd) {
        Note note = NoteDao.getNote(objectId);
        if (note != null) {
            // 点赞列表
            if (note.emotions == null) {
                note.emotions = new ArrayList();
            }

            // 先删除自己以前添加的表情信息
            String currentUserId = AccountDao.getCurrentAccount().userid;
            int len = note.emotions.size();
            for (int i = 0; i < len; i++) {
                Emotion emotion = (Emotion) note.emotions.get(i);
                if (emotion.userId.equals(currentUserId)) {
                    note.emotions.remove(i);
                    break;
                }
            }

            // 如果是点了赞的话，将自己的点赞数据追加进去
            if (isAdd) {
                Emotion emotion = new Emotion();
                emotion.emotion = type;
                emotion.userId = currentUserId;
                emotion.clickTime = Calendar.getInstance();
                note.emotions.add(emotion);
            }

        }
    }

    /**
     * Appends an entry for the current user. Unlike changeEmotionToNode, it does not remove an
     * earlier entry by the same user first.
     */
    public static void addEmotionToNote(final String objectId, final int type) {
        Note note = NoteDao.getNote(objectId);
        if (note != null) {
            // 点赞列表
            if (note.emotions == null) {
                note.emotions = new ArrayList();
            }

            String appId = AccountDao.getCurrentAccount().userid;

            Emotion emotion = new Emotion();
            emotion.emotion = type;
            emotion.userId = appId;
            emotion.clickTime = Calendar.getInstance();
            note.emotions.add(emotion);
        }
    }

    /**
     * Removes the current user's emotion. If several entries match, the loop keeps the last one,
     * so only that entry is removed.
     */
    public static void removeEmotionFromNote(final String objectId) {
        Note note = NoteDao.getNote(objectId);
        if (note != null) {
            // 点赞列表
            if (note.emotions == null) {
                note.emotions = new ArrayList();
            }

			/*
			 * 删除点赞记录中自己的记录
			 */
            String appId = AccountDao.getCurrentUserId();
            int len = note.emotions.size();
            if (len > 0) {
                Emotion remItem = new Emotion();

                for (Object obj : note.emotions) {
                    Emotion item = (Emotion) obj;
                    if (item.userId.equals(appId)) {
                        remItem = item;
                    }
                }

                note.emotions.remove(remItem);
            }
        }
    }


    public boolean isMeetingNote() {
        return entry == ENTRY_MEETING;
    }

    public boolean isMeetingInvalid() {
        // A cancelled meeting is invalid at any time. Otherwise the meeting becomes invalid once
        // the current epoch millis pass eventTime.
        return eventCancelled || Calendar.getInstance().getTimeInMillis() > eventTime;
    }

    public boolean needShowMeetingExtraContent() {
        return itemType != ItemTypeDraft && entry == ENTRY_MEETING;
    }

    /**
     * The checks run in this order: cancelled, over, current user or kid id unknown, accepted,
     * rejected, and pending. A cancelled meeting shows as cancelled even when its time has passed.
     */
    public String getMeetingExtraContent() {
        if (!needShowMeetingExtraContent()) {
            return "";
        }

        if (eventCancelled) {
            return HztApp.appContext.getString(R.string.meeting_cancel);
        }

        if (Calendar.getInstance().getTimeInMillis() > eventTime) {
            return HztApp.appContext.getString(R.string.meeting_over);
        }


        User appUser = UserRepository.findUser(AccountDao.getCurrentUserId());
        if (appUser == null || appUser.kidUserId == null) {
            return HztApp.appContext.getString(R.string.meeting_need_handled);
        }

        // The raw JSON string is searched for the whole kid id as a substring. For example,
        // eventAccepter ["k1","k2"] with kidUserId k2 gives the attended text.
        if (eventAccepter != null
                && eventAccepter.contains(appUser.kidUserId.subSequence(0, appUser.kidUserId.length()))) {
            return HztApp.appContext.getString(R.string.meeting_attanded);
        }

        if (eventRejecter != null
                && eventRejecter.contains(appUser.kidUserId.subSequence(0, appUser.kidUserId.length()))) {
            return HztApp.appContext.getString(R.string.meeting_rejected);
        }

        return HztApp.appContext.getString(R.string.meeting_need_handled);
    }

    /**
     * Text notes use their text. Photo and video notes use the first comment's text only when the
     * sender wrote it, and a fixed media label otherwise. Voice notes use an audio label, and any
     * other noteType gives "Bad Meeting".
     */
    public String getMeetingTitle() {
        String title = "Bad Meeting";

        switch (noteType) {
            case TYPE_TEXT:
                return text;

            case TYPE_PHOTO:
            case TYPE_VIDEO: {
                Comment cmt = CommentDao.getFirstComment(id);
                if (cmt != null && cmt.userId.equals(senderId)) {
                    title = cmt.text;
                } else {
                    title = noteType == TYPE_PHOTO ? HztApp.appContext.getString(R.string.meeting_contnet_pic)
                            : HztApp.appContext.getString(R.string.meeting_content_vio);
                }

                return title;
            }
            case TYPE_VOICE:
                return HztApp.appContext.getString(R.string.meeting_content_audio);
        }

        return title;
    }


    public boolean isSurveyNote() {
        return entry == ENTRY_SURVEY;
    }

    /**
     * Finds the entry for the current user's class and returns the first answer sent by their kid
     * id. It stops at the first class whose id matches, even when no answer is found there. 0
     * means no reply, as do a missing user or class.
     */
    private int getSurveyRepliedAnswer() {
        User appUser = UserRepository.findUser(AccountDao.getCurrentUserId());

        if (appUser != null) {
            for (Object obj : answerList) {
                SurveyClassAnswers surveyClassAnswers = (SurveyClassAnswers) obj;
                if (surveyClassAnswers.classId != null && surveyClassAnswers.classId.equals(appUser.clsUserId)) {
                    if (surveyClassAnswers.answers != null && surveyClassAnswers.answers.size() > 0) {
                        for (Object surveyAnswerObj : surveyClassAnswers.answers) {
                            SurveyAnswer answer = (SurveyAnswer) surveyAnswerObj;
                            if (answer.sender != null && answer.sender.equals(appUser.kidUserId)) {
                                return answer.answer;
                            }
                        }
                    }
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added. For example, an eventTime on 5 March gives
     * month 3 and day 5 for the deadline format.
     */
    public String eventTimeSwitchDate() {
        Calendar rightnow = Calendar.getInstance();
        rightnow.setTimeInMillis(eventTime);

        int month = rightnow.get(Calendar.MONTH) + 1;
        int day = rightnow.get(Calendar.DAY_OF_MONTH);

        return String.format(HztApp.appContext.getString(R.string.survey_deadline_fmt), month, day);
    }

    public boolean isSurveyInvalid() {
        // Unlike isMeetingInvalid, a survey also becomes invalid once the current user has replied
        // with a non-zero answer.
        return eventCancelled || Calendar.getInstance().getTimeInMillis() > eventTime || getSurveyRepliedAnswer() > 0;
    }

    public boolean needShowSurveyExtraContent() {
        return itemType != ItemTypeDraft && entry == ENTRY_SURVEY;
    }

    /**
     * The checks run in this order: cancelled, then replied, then over, then the open state. Both
     * the replied and the open cases return the same voting text.
     */
    public String getSurveyExtraContent() {
        if (!needShowSurveyExtraContent()) {
            return "";
        }

        String str = "";
        if (eventCancelled) {
            str += HztApp.appContext.getString(R.string.survey_cancelling);
            return str;
        }

        if (getSurveyRepliedAnswer() > 0) {
            return HztApp.appContext.getString(R.string.survey_voting);
        }

        if (Calendar.getInstance().getTimeInMillis() > eventTime) {
            return HztApp.appContext.getString(R.string.survey_over);
        }


        return HztApp.appContext.getString(R.string.survey_voting);
    }


    /**
     * The title depends on noteType: text notes return their text, and photo, video and voice
     * notes return a fixed label. Any other type gives "Bad Survey".
     */
    public String getSurveyTitle() {
        String title = "Bad Survey";

        switch (noteType) {
            case TYPE_TEXT:
                return text;

            case TYPE_PHOTO:
                return HztApp.appContext.getString(R.string.survey_title_photo);

            case TYPE_VIDEO:
                return HztApp.appContext.getString(R.string.survey_title_video);

            case TYPE_VOICE:
                return HztApp.appContext.getString(R.string.survey_title_voice);
        }

        return title;
    }


    public boolean needShowAppendExtraContent() {
        return needShowMeetingExtraContent() || needShowSurveyExtraContent();
    }

    /**
     * The meeting check comes first. A note cannot match both, because each needShow check
     * requires its own entry value.
     */
    public String getAppendExtraContent() {
        if (!needShowAppendExtraContent()) {
            return "";
        }

        if (isMeetingNote()) {
            return getMeetingExtraContent();
        }

        if (isSurveyNote()) {
            return getSurveyExtraContent();
        }

        return "";
    }

    /*
     * Note是否需要置顶
     */
    public Boolean isOnTopNote() {
        return realCreateAt.getTimeInMillis() > 0 ? true : false;
    }

    /*
     * 获取Note时间: 置顶Note取置顶时间, 非置顶返回创建时间
     */
    public Calendar getRealCreateAtTime() {
        Calendar res = this.realCreateAt;
        return res.getTimeInMillis() > 0 ? res : this.createAt;
    }

    /**
     * Value constants for emotion: SURPRISE is 2, and the numbers do not follow declaration order.
     */
    public static class Emotion implements Serializable {

        public static final int Happy = 0;
        public static final int LIKE = 1;
        public static final int LOVE = 4;
        public static final int SAD = 3;
        public static final int SURPRISE = 2;


        public String userId;

        public Calendar clickTime;
        public int emotion;
    }

    public static class Visit implements Serializable {
        public String visitorId;

        public Calendar useTime;
    }

    public static class WithUser {
        public WithUser() {
        }

        /**
         * isVella is the flag transformFromDraft sets when UserRepository knows the id.
         */
        public WithUser(String id, boolean isVella) {
            this.id = id;
            this.isVella = isVella;
        }

        public String id;
        public boolean isVella;
    }

    public static class SurveyAnswer {
        public String sender;

        public int answer;   // 0: 未答复
    }

    public static class SurveyQuestion {
        public String question;

        public List optionList;
    }

    /**
     * answers holds SurveyAnswer items, used by getSurveyRepliedAnswer. getIsReplied checks
     * noAnswers for the kid id.
     */
    public static class SurveyClassAnswers {
        public String classId;
        public List noAnswers;
        public List answers;
    }

    public static class SurveyClassQuestions {
        public List questions;
    }

    /**
     * Built by parseBirthdayObjForNote. userType is TYPE_STU, TYPE_TEAC, or -1 when the JSON has
     * no userType.
     */
    public static class BirthdayObjForNote {
        public static final int TYPE_STU = 0;

        public static final int TYPE_TEAC = 1;

        public int userType;
        public boolean lunar;
        public Calendar birthday;
    }

    public static class Fracture {

        public Fracture(boolean isHasFracture) {
            this.isHasFracture = isHasFracture;
        }

        public boolean isHasFracture;

    }
}
