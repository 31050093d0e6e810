/*
 * Note is a persisted timeline entry. Each annotated column that holds JSON text, such as
 * withString, imageString, emotionString or answerString, has a matching list field that
 * buildSubFields fills after loading. Drafts store different data in some of those columns, so
 * they are decoded by transformFromDraft instead. The draft constructor does the reverse and
 * writes image, companion and about lists into strings before saving. Repost helpers look up the
 * referenced note through NoteDao, and the meeting and survey helpers build status text from
 * eventTime, eventCancelled, the accepter and rejecter strings, and the per-class survey answers.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.CommentDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.JSONProtocol;
import com.torlaren.minhang.jia.services.PublishService;
import com.torlaren.minhang.jia.ui.activity.CameraActivity;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.VideoUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only members marked with Column belong to the note table. Every unmarked list or flag is rebuilt
 * in memory by buildSubFields, transformFromDraft or the repost helpers, and is lost when the
 * entity is saved.
 */
@Table("note")
public class Note extends AbstractEntity {

    @Column
    public String id;

    @Column
    public String accountId;

    @Column
    public Calendar userTime;

    @Column
    public String senderId;

    @Column
    public int showType;

    @Column
    public int itemType;

    /**
     * transformFromDraft sets this to the sender id when the draft's sender is not the current
     * profile, and to null when it is.
     */
    public String xrep;

    @Column
    public String repostId;

    /**
     * transRepostToNormalNote sets this before it looks up the referenced note, so the repost
     * merge runs at most once for a given instance.
     */
    public boolean translated;

    /**
     * Not a column. For drafts it is copied from showType in transformFromDraft, so a draft keeps
     * its share choice in the showType column.
     */
    public int shareType;

    public static class Visit {
        public String visitorId;
        public Calendar useTime;
    }

    @Column
    public int noteType;

    @Column
    public int entry;

    @Column
    public String text;

    @Column
    public String detail;

    /**
     * A JSON array of image objects. It is decoded into images both for normal notes and, through
     * transformFromDraft, for drafts.
     */
    @Column
    public String imageString;

    public List<ImageUtil.Image> images;

    @Column
    public String operator;

    /**
     * Also set to true in the no-argument constructor, so every construction path starts with the
     * label closed.
     */
    public boolean isContentPackupLabelClosed = true;

    @Column
    public String atName;

    @Column
    public int toTaget;

    @Column
    public float longtitude;

    @Column
    public float latitude;

    /**
     * For normal notes, JSONProtocol.parseWith decodes this into with. For drafts it is a plain
     * JSON array of id strings written by generateDraftWithIdString and read back by
     * parseDraftWithId.
     */
    @Column
    public String withString;

    public List<String> withIds;

    public List<WithUser> with;

    /**
     * isVella decides how getWithUserNames shows an entry. When it is true the id is looked up in
     * UserDao and shown by memo name; when it is false the raw id is printed.
     */
    public static class WithUser {
        public String id;
        public boolean isVella;

        public WithUser() {
        }

        public WithUser(String id, boolean isVella) {
            this.id = id;
            this.isVella = isVella;
        }

    }

    /**
     * In a draft this column holds attachments, not emotions. transformFromDraft moves the value
     * into attachments and clears this field.
     */
    @Column
    public String emotionString;

    public List<Emotion> emotions;

    /**
     * Holds the JSON array text. getMeetingExtraContent searches this raw string directly, while
     * eventAccepters is the parsed list.
     */
    @Column
    public String eventAccepter;

    public List<String> eventAccepters;

    @Column
    public String eventOther;

    public List<String> eventOthers;

    @Column
    public String eventRejecter;

    public List<String> eventRejecters;

    /**
     * Epoch milliseconds. Meeting and survey checks compare it with the current time, so once that
     * moment has passed the event counts as expired.
     */
    @Column
    public long eventTime;

    @Column
    public boolean eventCancelled;

    @Column
    public boolean isSecret;

    @Column
    public boolean hlsSupported;

    @Column
    public String voicePath;

    @Column
    public int len;

    /**
     * Dropped for drafts: transformFromDraft sets it to null and replaces visitors with an empty
     * list.
     */
    @Column
    public String visitsString;

    public List<Visit> visitors;

    @Column
    public int senderWho;

    @Column
    public Calendar createAt;

    /**
     * A value above zero in milliseconds marks the note as pinned and takes priority over createAt
     * in getRealCreateAtTime. It must be non-null before either of those methods is called.
     */
    @Column
    public Calendar realCreateAt;

    @Column
    public Calendar updateTime;

    @Column
    public int version;

    @Column
    public int visitCount;

    @Column
    public String medalString;

    public List<String> medalList;

    @Column
    public int commentCount;

    /**
     * A lazy cache filled by getComments, or pre-filled with a synthetic first comment by
     * transRepostToNormalNote.
     */
    public List<Comment> comments;

    @Column
    public String aboutString;

    public List<String> aboutList;

    @Column
    public boolean isCommentEnabled;

    @Column
    public String repostText;

    public String attachments;

    /**
     * In a draft this column carries the upload file index, which transformFromDraft copies into
     * upFileIndex.
     */
    @Column
    public String ext;

    @Column
    public String questionString;

    public List<SurveyQuestion> questionList;

    /**
     * A JSON array of per-class answer groups. It is decoded into answerList, which getIsReplied
     * and getSurveyRepliedAnswer read.
     */
    @Column
    public String answerString;

    public List<SurveyClassAnswers> answerList;

    @Column
    public String optionString;

    public List<String> optionList;

    @Override
    public void buildSubFields () throws JSONException {
        // The base class fields are built first. Then either the JSON columns are parsed or the
        // draft layout is converted, never both.
        super.buildSubFields();

        if(!isDraft()) {

            if (withString != null) {
                // A malformed string makes the JSONArray constructor throw JSONException out of
                // this method. Any list parsed later in this block is then left unset.
                with = JSONProtocol.parseWith(new JSONArray(withString));
            }

            if (emotionString != null) {
                emotions = JSONProtocol.parseEmotions(new JSONArray(emotionString));
            }
            if (visitsString != null) {
                visitors = JSONProtocol.parseVisitors(new JSONArray(visitsString));
            }

            if (medalString != null) {
                medalList = JSONProtocol.parseMedals(new JSONArray(medalString));
            }

            if (imageString != null) {
                images = JSONProtocol.parseImageArray(new JSONArray(imageString));
            }

            // The three event strings become plain string lists. The raw strings are kept, because
            // getMeetingExtraContent reads them directly.
            if (eventAccepter != null) {
                eventAccepters = JSONProtocol.parseJArrayString(new JSONArray(eventAccepter));
            }

            if (eventRejecter != null) {
                eventRejecters = JSONProtocol.parseJArrayString(new JSONArray(eventRejecter));
            }

            if (eventOther != null) {
                eventOthers = JSONProtocol.parseJArrayString(new JSONArray(eventOther));
            }
            if (optionString != null) {
                optionList = JSONProtocol.parseJArrayString(new JSONArray(optionString));
            }
            if (answerString != null) {
                answerList = JSONProtocol.parseSurveyAnswers(new JSONArray(answerString));
            }
            if (questionString != null) {
                questionList = JSONProtocol.parseSurveyQuestions(new JSONArray(questionString));
            }

        }else{
            // Drafts store attachments, the file index and share type in reused columns, and their
            // lists in a simpler format, so the parsing above would misread them.
            transformFromDraft();
        }

    }

    public List<String> clsUserIds;


    public static final int SHOW_TYPE_NORMAL = 0;
    public static final int SHOW_TYPE_USERTIMELINE = 1;
    public static final int SHOW_TYPE_DEMO = 2;

    /**
     * A boxed Float, not a primitive. Any caller that unboxes it gets 100.
     */
    public static final Float DISTANCE_BOUNDRY = 100f;


    /**
     * The values are 1, 256 (1 << 8) and 16 (1 << 4). Each uses its own bit, so they can be
     * combined with bitwise OR into one mask.
     */
    public static final int SHARE_TO_SINA_WEIBO = 1;
    public static final int SHARE_TO_RENREN = 1 << 8;
    public static final int SHARE_TO_QQ = 1 << 4;

    public String upFileIndex;

    /**
     * isDraft tests itemType against ItemTypeDraft alone. A note marked ItemTypeNormalFromDraft
     * therefore counts as not a draft.
     */
    public static final int ItemTypeNormal = 0;

    public static final int ItemTypeDraft = 1;

    public static final int ItemTypeNormalFromDraft = 2;

    /**
     * These are the values of the entry field. The numbers are not in declaration order (READING
     * is 8, ACTION 9, FOOD 10), so compare against the named constants and not against positions.
     */
    public static final int ENTRY_IMAGE = 1;
    public static final int ENTRY_WITH = 2;
    public static final int ENTRY_AT = 3;
    public static final int ENTRY_THOUGHT = 4;
    public static final int ENTRY_SLEEP_WAKE = 5;
    public static final int ENTRY_POST = 6;
    public static final int ENTRY_HOMEWORK = 7;
    public static final int ENTRY_FOOD = 10;
    public static final int ENTRY_ACTION = 9;
    public static final int ENTRY_READING = 8;
    public static final int ENTRY_COURSE = 11;
    public static final int ENTRY_TRENDS = 12;
    public static final int ENTRY_MEETING = 13;
    public static final int ENTRY_SURVEY = 14;
    public static final int ENTRY_CHILD_REARING = 15;

    public static final int ENTRY_SYSTEM = 100;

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

    /**
     * These are the values of noteType. TYPE_END (19) is one past TYPE_REPOST and acts as the
     * upper bound for unsupportedType and as the result of getRefType when a referenced note is
     * missing.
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
     * 60 * 1000 milliseconds, which is one minute.
     */
    public static final long UPDATE_NOTE_TIME = 60 * 1000l;

    /**
     * The values of the emotion field range from 0 to 4.
     */
    public static class Emotion {
        public static final int Happy = 0;
        public static final int LIKE = 1;
        public static final int SURPRISE = 2;
        public static final int SAD = 3;
        public static final int LOVE = 4;

        public String userId;
        public int emotion;
        public Calendar clickTime;
    }

    /**
     * For example, noteType 19 or higher, or 16 (birthday), returns true, while 18 (repost)
     * returns false.
     */
    public boolean unsupportedType(){
        if(noteType>=Note.TYPE_END || noteType == Note.TYPE_BIRTHDAY)
            return true;
        return false;
    }

    public static class BirthdayObjForNote {
        public static final int TYPE_STU = 0;
        public static final int TYPE_TEAC = 1;

        public int userType;
        public boolean lunar;
        public Calendar birthday;
    }

    /**
     * Missing keys fall back to defaults: userType becomes -1, lunar is true only when the value
     * is exactly 1, and a missing birthday becomes epoch 0. If the string is not valid JSON, the
     * exception is caught before any field is set, so the result has userType 0, lunar false and
     * birthday null.
     */
    public static BirthdayObjForNote parseBirthdayObjForNote(String jsonStr){

        BirthdayObjForNote bon = new BirthdayObjForNote();

        try {
            JSONObject jObj = new JSONObject(jsonStr);
            bon.userType = jObj.optInt("userType",-1);
            bon.lunar = jObj.optInt("lunar", -1) == 1;

            Calendar cal =  Calendar.getInstance();
            cal.setTimeInMillis(jObj.optLong("birthday",0));
            bon.birthday = cal;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bon;
    }

    public static class Fracture {
        public Fracture(boolean isHasFracture) {
            this.isHasFracture = isHasFracture;
        }

        public boolean isHasFracture;
    }

    public static class SurveyAnswer {
        public String sender;
        public int answer;
    }

    /**
     * Answers are grouped per class. noAnswers lists the ids that have not replied yet, and
     * answers lists the replies received; an answer value of 0 counts as no reply in
     * getSurveyRepliedAnswer.
     */
    public static class SurveyClassAnswers {
        public String classId;
        public List<String> noAnswers;
        public List<SurveyAnswer> answers;
    }

    public static class SurveyQuestion {
        public String question;
        public List<String> optionList;
    }

    public static class SurveyClassQuestions {
        public List<SurveyQuestion> questions;
    }


    /**
     * These codes are not contiguous. Notice and category views use 51 to 55, 61 to 63 and 16, so
     * new values must avoid the existing ones.
     */
    public static final int NotesFromHome = 0;
    public static final int NotesFromDemo = 4;
    public static final int NotesFromMyTimeline = 1;
    public static final int NotesFromMyPrivateTimeline = 2;
    public static final int NotesFromUser = 3;
    public static final int NotesFromPost = 5;
    public static final int NotesFromHomework = 6;
    public static final int NotesFromFood = 7;
    public static final int NotesFromCourse = 8;
    public static final int NotesFromTrends = 9;
    public static final int NotesFromKID = 10;
    public static final int NotesFromSearch = 11;
    public static final int NotesFromFavorite = 12;
    public static final int NotesFromChildRearing = 13;
    public static final int NotesFromNotice = 51;
    public static final int NotesFromNoticeSchool = 61;
    public static final int NotesFromNoticeNurse = 62;
    public static final int NotesFromNoticeClass = 63;
    public static final int NotesFromDailySchool = 52;
    public static final int NotesFromClass = 53;
    public static final int NotesFromNurse = 54;
    public static final int NotesFromParent = 55;
    public static final int NotesFromCatgroys = 16;



    public Note() {
        this.isContentPackupLabelClosed = true;
    }


    /**
     * Builds a placeholder that keeps only identity, timing, type and text. accountId is the
     * current user's id, not this note's, and the JSON columns and parsed lists are left empty.
     */
    public Note getFakeNoteForUnsupportType(){
        Note note = new Note();

        note.accountId = AccountDao.getCurrentUserId();
        note.createAt = createAt;
        note.entry = entry;
        note.id = id;
        note.isSecret = isSecret;
        note.itemType = itemType;
        note.noteType = noteType;
        note.senderId = senderId;
        note.shareType = shareType;
        note.showType = showType;
        note.text = text;
        note.updateTime = updateTime;
        note.userTime = userTime;

        return note;
    }

    /**
     * Every value is assigned as given for both kinds of note. Only drafts get an id, a sender,
     * serialized lists and image JSON here, so a normal note leaves this constructor with a null
     * id. For drafts, userTime must be non-null, because the id is built from its milliseconds.
     */
    public Note(int noteType, int entry, List<String> about, String text, List<String> imageList
            , String voicePath, int len, List<String> with, String atName, float longtitude, float latitude, boolean isSecret,
                Calendar userTime, boolean isDraft, int showType) throws Exception {
        this();
        this.accountId = AccountDao.getCurrentUserId();
        this.noteType = noteType;
        this.entry = entry;
        this.text = text;
        this.aboutList = about;
        this.atName = atName;
        this.longtitude=longtitude;
        this.latitude=latitude;
        this.isSecret=isSecret;
        this.voicePath=voicePath;
        this.len=len;
        this.withIds = with;
        this.userTime = userTime;
        this.itemType = isDraft ? ItemTypeDraft : ItemTypeNormal;
        this.showType = showType;

        if (isDraft) {

            this.id = MiscUtils.buildDraftId(userTime.getTimeInMillis());
            this.senderId = AccountDao.getCurrentUserId();
            // This must run after withIds is assigned above, because generateDraftWithIdString
            // reads that field and not the constructor argument.
            this.withString = generateDraftWithIdString();
            this.aboutString = generateDraftList(aboutList);
            this.createAt = userTime;

            // A draft voice note keeps its file path in the text column whenever a positive length
            // is given.
            if (voicePath != null && len > 0) {
                this.text = voicePath;
            }

            // Only video and photo types add entries. For any other noteType with a non-null
            // imageList, the loop adds nothing and imageString becomes "[]".
            if (imageList != null) {
                JSONArray array = new JSONArray();
                for (String url : imageList) {
                    ImageUtil.Image image;
                    if (noteType == Note.TYPE_VIDEO) {
                        int picWidth = 0;
                        int picHeight = 0;
                        // When the size cannot be read, the CameraActivity default dimensions are
                        // used. The exception is thrown only if the chosen width or height is
                        // still 0.
                        VideoUtil.Size size = VideoUtil.getVideoSize(url);
                        if (size != null) {
                            picWidth = size.width;
                            picHeight = size.height;
                        } else {
                            picWidth = CameraActivity.mVideoDefaultWidth;
                            picHeight = CameraActivity.mVideoDefaultHeight;
                        }
                        if (picWidth == 0 || picHeight == 0) {
                            throw new HztException(20004, "No video size info.");
                        }
                        image = new ImageUtil.Image(url, picWidth, picHeight);
                        array.put(image.toJSONObject());
                    } else if (noteType == Note.TYPE_PHOTO) {
                        // A null result throws code 100000. A result with a zero dimension is
                        // added to the array first and then throws 20004, so in both cases
                        // imageString is never assigned.
                        image = ImageUtil.compressPicture(url, 512000L);
                        if (image != null) {
                            array.put(image.toJSONObject());
                            if (image.picWidth == 0 || image.picHeight == 0) {
                                throw new HztException(20004, "picWidth or picHeight can't be 0");
                            }
                        } else {
                            throw new HztException(100000);
                        }

                    }
                }
                this.imageString = array.toString();
            }
        }

    }


    public boolean isPublishing() {
        // Matches only when PublishService reports a non-null publishing id that equals this
        // note's id.
        return PublishService.getPublishingNoteId() != null && id.equals(PublishService.getPublishingNoteId());
    }

    public boolean isDraft() {
        return this.itemType == ItemTypeDraft;
    }

    /**
     * Synchronized, so concurrent first calls query CommentDao only once. After the first call,
     * the cached list, which is empty if the DAO returned null, is returned without querying
     * again.
     */
    public synchronized List<Comment> getComments()
    {
        if(null != this.comments )
        {
            return this.comments;
        }

        this.comments = CommentDao.getCommentsByNoteID(this.id);
        if(null == this.comments)
        {
            this.comments = new ArrayList<Comment>();
        }

        return this.comments;

    }


    @Override
    public Object key() {
        return id;
    }

    //设置草稿的参数
    public void transformFromDraft() {

        attachments = emotionString;
        emotionString = null;
        upFileIndex = ext;
        visitsString = null;

        this.visitors = new ArrayList<Visit>();
        shareType = showType;
        xrep = senderId.equals(ProfileDao.getCurrent().id) ? null : senderId;


        this.withIds = parseDraftWithId(withString);
        this.aboutList = parseDraftList(aboutString);
        this.optionList = parseDraftList(optionString);

        if (withIds != null) {
            this.with = new ArrayList<WithUser>();

            for (String id : withIds) {
                // Ids known to UserDao are marked with isVella true. getWithUserNames later shows
                // those by memo name and prints the others as raw ids.
                with.add(new WithUser(id, (UserDao.getUserByIdIfExist(id) != null)));
            }
        }

        if (imageString != null && imageString.length() > 0) {
            try {
                // If parsing fails, the error is only printed and images keeps whatever value it
                // had before.
                this.images = JSONProtocol.parseImageArray(new JSONArray(imageString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns false as soon as the current profile's kidUserId appears in any class's noAnswers
     * list. With no profile or no matching class it returns true; answerList must be non-null.
     */
    public boolean getIsReplied() {
        Profile account = ProfileDao.getCurrent();

        boolean answered = true;
        for (int i = 0; i < answerList.size(); i++) {
            if (account != null && answerList.get(i).noAnswers != null
                    && answerList.get(i).noAnswers.contains(account.kidUserId)) {
                answered = false;
                break;
            }
        }
        return answered;
    }

    /**
     * Reads a JSON array of strings. For example, ["a","b"] gives [a, b]. A null input or
     * malformed JSON gives null.
     */
    private List<String> parseDraftWithId(String weathSring) {


        List<String> with = null;

        if (weathSring == null) {
            return null;
        }
        with = new ArrayList<String>();

        JSONArray jarr = null;
        try {
            jarr = new JSONArray(weathSring);
            int len = jarr.length();
            for (int i = 0; i < len; ++i) {
                with.add(jarr.optString(i, null));
            }
            return with;
        } catch (JSONException ignored) {
            return null;
        }

    }

    /**
     * Builds the array text by concatenation and then cuts off the trailing comma. For example,
     * [u1, u2] gives "u1", then "u2", then the closing bracket, which reads as ["u1","u2"]. An
     * empty or null list gives null, not "[]". Ids are inserted as they are, so they read back
     * unchanged only when they contain no quote or backslash.
     */
    private String generateDraftWithIdString() {


        if (withIds == null || withIds.size() == 0) {
            return null;
        }

        String result = "[";

        for (String id : withIds) {
            result = result + "\"" + id + "\",";
        }

        String simple = new String(result.substring(0, result.length() - 1));
        simple = simple + "]";
        return simple;

    }

    /**
     * Works the same way as parseDraftWithId and is used for the about and option columns.
     */
    private List<String> parseDraftList(String string) {
        List<String> list = null;

        if (string == null) {
            return null;
        }
        list = new ArrayList<String>();

        JSONArray jarr = null;
        try {
            jarr = new JSONArray(string);
            int len = jarr.length();
            for (int i = 0; i < len; ++i) {
                list.add(jarr.optString(i, null));
            }
            return list;
        } catch (JSONException ignored) {
            return null;
        }

    }

    /**
     * Uses the same format and trailing-comma trim as generateDraftWithIdString, but on the list
     * passed in.
     */
    private String generateDraftList(List<String> list) {

        if (list == null || list.size() == 0) {
            return null;
        }

        String result = "[";

        for (String id : list) {
            result = result + "\"" + id + "\",";
        }

        String simple = new String(result.substring(0, result.length() - 1));
        simple = simple + "]";
        return simple;

    }

    //获取带有谁
    public String getWithUserNames(int count) {
        String result = "";
        String comma = HztApp.context.getString(R.string.common_comma);
        if (with == null) {
            return null;
        }
        int len = with.size();
        if (count > len) {
            count = len;
        }

        for (int i = 0, showedCount = 0; showedCount < count && i < len; ++i) {
            WithUser withUser = with.get(i);
            if (withUser.isVella) {
                User withPerson = (UserDao.getUserByIdIfExist(withUser.id));
                if (withPerson != null) {
                    if (result.length() != 0) {
                        result = result + comma;
                    }
                    result = result + withPerson.getMemoName();
                    ++showedCount;
                }
            } else {
                if (result.length() != 0) {
                    result = result + comma;
                }
                result = result + withUser.id;
                ++showedCount;
            }
        }
        if (count < len) {
            result = result + " " + HztApp.context.getResources().getString(R.string.common_with_whom_more, len - count);
        }

        return result;
    }

    /**
     * 返回动态中展示的发布者ID
     */
    public String getDisplayPublisherId() {

        return senderId;
    }


    /*获取对应的Note对象*/

    public static Note transRepostToNormalNote(Note note) {
        if (note == null) {
            return null;
        }

        //非转发
        if (note.noteType != Note.TYPE_REPOST) {
            return note;
        }
        //没有转发对象的note
        if (note.repostId == null) {
            return note;
        }

        if (note.translated) {
            return note;
        }
        note.translated = true;

        //查找转发对象
        Note refNote = NoteDao.getNoteByID(note.repostId);

        if (refNote == null) {
            return null;
        }

        note.entry = refNote.entry;

        note.images = refNote.images;
        note.imageString = refNote.imageString;
        note.text = refNote.text;
        note.voicePath = refNote.voicePath;
        note.len = refNote.len;

        //对于图片和视频转发,需要构造一个评论体
        if (refNote.noteType == Note.TYPE_PHOTO || refNote.noteType == Note.TYPE_VIDEO) {
            if (note.comments == null) {
                // The referenced note's first comment is reused only when its createAt equals that
                // note's effective creation time. Otherwise a new Comment of type 2 is created. In
                // both cases its text, time and author are overwritten with this repost's values.
                Comment comment = CommentDao.getFirstCommentsByNoteID(note.repostId);
                if (comment == null
                        || !comment.createAt.equals(refNote.getRealCreateAtTime())
                        ) {
                    comment = new Comment();
                    comment.type = 2;
                }
                comment.repostText = note.repostText + HztApp.context.getResources().getString(R.string.repost_tips);
                comment.createAt = note.getRealCreateAtTime();
                comment.userId = note.getDisplayPublisherId();
                note.comments = CommentDao.getCommentsByNoteID(note.id);
                if (note.comments == null) {
                    note.comments = new ArrayList<Comment>();
                }
                note.comments.add(0, comment);
            }
        }

        return note;
    }

    /**
     * Returns this note's own type unless it is a repost with a repostId. A missing referenced
     * note gives TYPE_END, which unsupportedType reports as unsupported.
     */
    public int getRefType() {

        if (this.noteType != Note.TYPE_REPOST || this.repostId == null) {
            return this.noteType;
        }
        //查找转发对象
        Note refNote = NoteDao.getNoteByID(this.repostId);
        if (refNote != null) {
            return refNote.noteType;
        }

        return Note.TYPE_END;
    }

    /**
     * A repost whose referenced note is missing gives an empty string. A non-repost returns its
     * own text, which may be null.
     */
    public String getRefText() {

        String text = "";

        if (this.noteType != Note.TYPE_REPOST || this.repostId == null) {
            text = this.text;
        } else {
            //查找转发对象
            Note refNote = NoteDao.getNoteByID(this.repostId);
            if (refNote != null) {
                text = refNote.text;
            }
        }

        return text;
    }

    /**
     * Adds the emotion only to the in-memory list of the Note instance returned by NoteDao, with
     * the current time. It does not check for an earlier entry, so two calls add two entries for
     * the same user.
     */
    public static void addEmotionToNote(String noteId, int emotion) {

        Note noe = NoteDao.getNoteByID(noteId);
        if (noe == null) {
            return;
        }

        if (noe.emotions == null) {
            noe.emotions = new ArrayList<Emotion>();
        }

        String currentId = AccountDao.getCurrent().userid;
        Emotion em = new Emotion();
        em.emotion = emotion;
        em.userId = currentId;
        em.clickTime = Calendar.getInstance();
        noe.emotions.add(em);
    }

    public boolean isMeetingNote() {
        return this.entry == ENTRY_MEETING;
    }

    /**
     * A cancelled meeting is always invalid. Otherwise it becomes invalid once the current time
     * passes eventTime.
     */
    public boolean isMeetingInvalid() {
        if (!this.eventCancelled) {
            Calendar cal = Calendar.getInstance();
            return cal.getTimeInMillis() > this.eventTime;
        }
        return true;
    }

    /**
     * Drafts never show meeting status, even when their entry is ENTRY_MEETING.
     */
    public boolean needShowMeetingExtraContent(){
        if (this.itemType != Note.ItemTypeDraft && this.entry == ENTRY_MEETING)
            return true;
        else
            return false;
    }

    /**
     * Checks in this order: cancelled, then expired, then the current user's reply. The reply test
     * is a plain substring search on the raw accepter and rejecter JSON text, and accepters are
     * checked first, so an id present in both strings reads as accepted.
     */
    public String getMeetingExtraContent() {
        String content = "";
        if (needShowMeetingExtraContent()) {
            if (this.eventCancelled) {
                content = HztApp.context.getString(R.string.meeting_cancelled);
            } else {
                Calendar cal = Calendar.getInstance();
                long current_time = cal.getTimeInMillis();
                if (current_time > this.eventTime) {
                    content = HztApp.context.getString(R.string.meeting_expired);
                } else {
                    String currentId = AccountDao.getCurrentUserId();
                    User user = UserDao.getUserByIdIfExist(currentId);
                    if (user == null || user.kidUserId == null) {
                        content = HztApp.context.getString(R.string.meeting_reply_no);
                    } else if (this.eventAccepter != null && this.eventAccepter.contains(user.kidUserId.subSequence(0, user.kidUserId.length()))) {
                        content = HztApp.context.getString(R.string.meeting_reply_accept);
                    } else if (this.eventRejecter != null && this.eventRejecter.contains(user.kidUserId.subSequence(0, user.kidUserId.length()))) {
                        content = HztApp.context.getString(R.string.meeting_reply_reject);
                    } else {
                        content = HztApp.context.getString(R.string.meeting_reply_no);
                    }
                }
            }
        }
        return content;
    }
    /**
     * Text notes use their own text. Photo and video notes use the first comment only when the
     * sender wrote it, and otherwise a localized title. Voice notes use a localized title, and any
     * other type keeps the "Bad Meeting" placeholder.
     */
    public String getMeetingTitle() {
        String title = "Bad Meeting";
        switch (this.noteType) {
            case Note.TYPE_TEXT:
                title = this.text;
                break;
            case Note.TYPE_PHOTO:
            case Note.TYPE_VIDEO:
                Comment c = CommentDao.getFirstCommentsByNoteID(this.id);
                if (c != null && c.userId.equals(this.senderId)) {
                    title = c.text;
                } else {
                    if (this.noteType == Note.TYPE_PHOTO) {
                        title = HztApp.context.getString(R.string.meeting_image_title);
                    } else {
                        title = HztApp.context.getString(R.string.meeting_video_title);
                    }
                }
                break;
            case Note.TYPE_VOICE:
                title = HztApp.context.getString(R.string.meeting_voice_title);
                break;
        }
        return title;
    }

    public boolean isSurveyNote() {
        return this.entry == ENTRY_SURVEY;
    }

    /**
     * Finds the answer group whose classId matches the user's clsUserId, then the answer whose
     * sender matches the user's kidUserId. A return of 0 means no reply was found, so callers read
     * only positive values as answered.
     */
    private int getSurveyRepliedAnswer(){
        int answer = 0;
        String currentId = AccountDao.getCurrentUserId();
        User user = UserDao.getUserByIdIfExist(currentId);
        if (user == null) {
            return answer;
        } else {
            Iterator<Note.SurveyClassAnswers> classIterator = answerList.iterator();
            Note.SurveyClassAnswers classAnswers = null;
            for (; classIterator.hasNext(); ) {
                Note.SurveyClassAnswers candidate = classIterator.next();
                if (candidate.classId != null && candidate.classId.equals(user.clsUserId)) {
                    classAnswers = candidate;
                    break;
                }
            }
            if (classAnswers != null && classAnswers.answers != null && classAnswers.answers.size() > 0) {
                Iterator<Note.SurveyAnswer> answerIterator = classAnswers.answers.iterator();
                Note.SurveyAnswer surveyAnswer = null;
                for (; answerIterator.hasNext();) {
                    surveyAnswer = answerIterator.next();
                    if (surveyAnswer.sender != null && surveyAnswer.sender.equals(user.kidUserId)) {
                        answer = surveyAnswer.answer;
                        break;
                    }
                }
            }
            return answer;
        }
    }



    /**
     * Calendar.MONTH counts from zero, so 1 is added. For example, an eventTime in March gives
     * month 3 in the localized deadline format.
     */
    public String eventTimeSwitchDate(){

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(eventTime);
        int month =  cal.get(Calendar.MONTH) + 1;
        int day =  cal.get(Calendar.DAY_OF_MONTH);
        String surveryDate = String.format(HztApp.context.getString(R.string.survey_display_deadline_date), month,day);
        return surveryDate;

    }


    public boolean isSurveyInvalid() {
        if (!this.eventCancelled) {
            Calendar cal = Calendar.getInstance();
            long cuurentTime = cal.getTimeInMillis();
            // a survey already answered by the current user counts as invalid too
            return cuurentTime > this.eventTime || getSurveyRepliedAnswer() > 0;
        }
        return true;
    }

    public boolean needShowSurveyExtraContent(){
        if (this.itemType != Note.ItemTypeDraft && this.entry == ENTRY_SURVEY)
            return true;
        else
            return false;
    }

    /**
     * Unlike the meeting text, an answered survey shows the view-details text even after the
     * deadline has passed. An unanswered survey shows the expired text after eventTime.
     */
    public String getSurveyExtraContent() {
        String content = "";
        if (needShowSurveyExtraContent()) {
            if (this.eventCancelled) {
                content += HztApp.context.getString(R.string.survey_cancelled);
            } else {

                int repliedAnswer = getSurveyRepliedAnswer();
                 if (repliedAnswer > 0) {
                    content = HztApp.context.getString(R.string.survey_display_view_details);
                } else {

                    Calendar cal = Calendar.getInstance();
                    long current_time = cal.getTimeInMillis();
                    if (current_time > this.eventTime) {
                        content = HztApp.context.getString(R.string.survey_expired);
                    } else {
                        content = HztApp.context.getString(R.string.survey_display_view_details);
                    }
                }
            }
        }
        return content;
    }



    /**
     * Unlike getMeetingTitle, photo and video surveys always use the localized title and never a
     * comment's text.
     */
    public String getSurveyTitle() {
        String title = "Bad Survey";
        switch (this.noteType) {
            case Note.TYPE_TEXT:
                title = this.text;
                break;

            case Note.TYPE_PHOTO:
                title = HztApp.context.getString(R.string.survey_image_title);
                break;

            case Note.TYPE_VIDEO:
                title = HztApp.context.getString(R.string.survey_video_title);
                break;

            case Note.TYPE_VOICE:
                title = HztApp.context.getString(R.string.survey_voice_title);
                break;
        }
        return title;
    }

    public boolean needShowAppendExtraContent() {
        return needShowMeetingExtraContent() || needShowSurveyExtraContent();
    }

    /**
     * A meeting is checked before a survey. A note has only one entry value, so at most one branch
     * applies.
     */
    public String getAppendExtraContent(){
        String content = "";
        if (needShowAppendExtraContent()) {
            if (this.isMeetingNote()) {
                content = getMeetingExtraContent();
            } else if (this.isSurveyNote()) {
                content = getSurveyExtraContent();
            }
        }
        return content;
    }


    /**
     * 判断note是否需要置顶，true置顶，false不需要置顶
     */
    public Boolean isOnTopNote(){
        Long realCreatTime = realCreateAt.getTimeInMillis();
        if(realCreatTime > 0)
            return true;
        else
            return false;
    }

    /**
     * For example, a realCreateAt of 0 milliseconds falls back to createAt.
     */
    public Calendar getRealCreateAtTime() {
        Long realCreateAtTime = realCreateAt.getTimeInMillis();
        if(realCreateAtTime > 0)
            return realCreateAt;
        else
            return createAt;
    }

    /**
     * The loop keeps the last emotion from the current user. If there is none, the fresh Emotion
     * is not in the list, and since Emotion does not override equals, the remove call changes
     * nothing.
     */
    public static void removeEmotionFromNote(String noteId) {

        Note noe = NoteDao.getNoteByID(noteId);
        if (noe == null) {
            return;
        }

        if (noe.emotions == null) {
            noe.emotions = new ArrayList<Emotion>();
        }

        String userId = AccountDao.getCurrentUserId();
        if (noe.emotions.size() > 0) {
            Emotion emotion = new Emotion();
            for (Emotion em : noe.emotions) {
                if (em.userId.equals(userId)) {
                    emotion = em;
                }
            }
            noe.emotions.remove(emotion);        // FIXME: 没有写数据库 对已经加载的存在意义不大
        }
    }




}
