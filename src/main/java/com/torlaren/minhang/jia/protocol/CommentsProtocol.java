/*
 * Builds note comment requests and applies their results locally. Each constructor fixes the HTTP
 * method and a protocolType, and that type then picks the URL in getURL, the form fields in
 * getParams and the local work in handleResponse and handleJson. Posting or fetching comments
 * hands the stream to the parent's handleResponse, and handleJson stores each comment not yet in
 * the local database. Deleting a comment or a note skips parsing and removes the local row once a
 * non-null response stream arrives. Fetching a page also records a hasMore flag and looks up every
 * comment author.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AbstractDao;
import com.torlaren.minhang.jia.dao.CommentDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Comment;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsProtocol extends JSONProtocol {
    private static final String NOTE_COMMENT_URI = "s/note/%s/comment";
    private static final String NOTE_EMOTION_URI = "s/note/%s/emotion";
    private static final String NOTE_DELETE_COMMENT_URI = "s/note/%s/comment?createAt=%d";
    private static final String NOTE_DELETE_URI = "s/note/%s";
    private String text;
    private String voicePath;
    private int len;
    private int emotionType;
    private String location;
    private String replyUserId;
    private String noteId;
    /**
     * Only used by the comment delete: it fills the createAt query value and picks which local
     * comment to remove.
     */
    private long createAt;

    /**
     * Cursor for fetching comments, written into the until query of the fetch URL.
     */
    private long until;

    public int resultCount = 0;
    private int protocolType;
    private static final int NOTE_COMMENT_TYPE_COMMENT = 0;
    private static final int NOTE_COMMENT_TYPE_DELETE = 1;
    private static final int NOTE_COMMENT_TYPE_EMOTION = 2;
    private static final int NOTE_TYPE_DELETE = 3;
    //for getting note comment
    private static final String GET_NOTE_COMMENT_URI = "s/note/%s/comments?until=%d";
    /**
     * Set from the last parsed page; the server's 1 means more pages exist.
     */
    private int hasMore = 0;
    /**
     * Public so callers can pass it as the type of the fetch constructor; only this value makes
     * getURL build the comments URL there.
     */
    public static final int NOTE_GET_COMMENT = 4;

    public CommentsProtocol(String noteId, String text,
                            String location, String replyUserId){
        super();
        this.noteId = noteId;
        this.location = location;
        this.text = text;
        this.replyUserId = replyUserId;
        method = Method.POST;
        protocolType = NOTE_COMMENT_TYPE_COMMENT;
    }

    /**
     * getParams sends the voice fields only when len > 0 and voicePath is non-empty; otherwise the
     * post carries no comment fields.
     */
    public CommentsProtocol(String noteId, String voicePath, int len,String location, String replyUserId) {
        super();
        this.noteId = noteId;
        this.location = location;
        this.voicePath = voicePath;
        this.len = len;
        this.replyUserId = replyUserId;
        method = Method.POST;
        protocolType = NOTE_COMMENT_TYPE_COMMENT;
    }

    /**
     * "note_comment" selects a comment delete with createAt still 0, and "delte note" selects a
     * note delete. Any other string leaves protocolType at 0, the comment type, and does not set
     * method.
     */
    public CommentsProtocol(String messageId, String type) {
        super();
        if(type.equals("note_comment")){
            this.noteId = messageId;
            method = Method.DELETE;
            protocolType = NOTE_COMMENT_TYPE_DELETE;
        }
        else if(type.equals("delte note")){
            this.noteId = messageId;
            method = Method.DELETE;
            protocolType = NOTE_TYPE_DELETE;
        }
    }

    public CommentsProtocol(String noteId, int emotionType) {
        super();
        this.noteId = noteId;
        this.emotionType = emotionType;
        method = Method.POST;
        protocolType = NOTE_COMMENT_TYPE_EMOTION;
    }
    /**
     * Example: ("n1", 1500) targets HOST + "s/note/n1/comment?createAt=1500" and later removes the
     * local comment with createAt 1500.
     */
    public CommentsProtocol(String noteId, long createAt) {
        super();
        this.noteId = noteId;
        this.createAt=createAt;
        method = Method.DELETE;
        protocolType = NOTE_COMMENT_TYPE_DELETE;
    }
    /**
     * The third argument is never read; only the DELETE method sets this apart from the emotion
     * post, which uses the same URL and emotion field.
     */
    public CommentsProtocol(String noteId, int emotionType, String delete) {
        super();
        this.noteId = noteId;
        this.emotionType = emotionType;
        method = Method.DELETE;
        protocolType = NOTE_COMMENT_TYPE_EMOTION;
    }
    //for fetching this note comment
    public CommentsProtocol(String noteId,long until,int type) {
        super();
        this.noteId = noteId;
        protocolType = type;
        this.until=until;
        method = Method.GET;
    }
    @Override
    protected String getURL() {
        // Example: noteId "n1", until 0 and NOTE_GET_COMMENT give HOST +
        // "s/note/n1/comments?until=0"; an unknown type returns "" without the host.
        return protocolType == NOTE_COMMENT_TYPE_COMMENT ? (HztApp.SYSTEM_HOST + String.format(NOTE_COMMENT_URI, noteId)) :
               protocolType == NOTE_COMMENT_TYPE_DELETE ? (HztApp.SYSTEM_HOST + String.format(NOTE_DELETE_COMMENT_URI, noteId,createAt)) :
               protocolType == NOTE_COMMENT_TYPE_EMOTION ? (HztApp.SYSTEM_HOST + String.format(NOTE_EMOTION_URI, noteId)) :
               protocolType == NOTE_TYPE_DELETE ? (HztApp.SYSTEM_HOST + String.format(NOTE_DELETE_URI, noteId)) :
               protocolType == NOTE_GET_COMMENT ? (HztApp.SYSTEM_HOST + String.format(GET_NOTE_COMMENT_URI, noteId,until)) :
               "";
    }

    @Override
    protected void getParams(Map<String, Object> params) {
        // Emotion wins over text and text wins over voice, so an instance with both text and voice
        // sends only text. Delete and fetch instances have no text or voice, so they send nothing.
        if (protocolType == NOTE_COMMENT_TYPE_EMOTION) {
            params.put("emotion", emotionType);
        } else if (text != null && text.length() > 0) {
            params.put("text", text);
            if(replyUserId!=null)
                params.put("replyUserId", replyUserId);

            Profile profile = ProfileDao.getCurrent();
            // The location goes out only when a current profile exists and has lbs enabled.
            if (profile != null && profile.lbs && location != null) {
                params.put("loc", location);
            }
        }
        else if (len>0 && voicePath != null && voicePath.length() > 0) {
            params.put("voice", voicePath);
            params.put("len", len);

            if (replyUserId != null)
                params.put("replyUserId", replyUserId);

            Profile profile = ProfileDao.getCurrent();
            if (profile != null && profile.lbs && location != null) {
                params.put("loc", location);
            }
        }
    }

    private void  handleToDestoryNote(){
        NoteDao.deleteNoteById(noteId);
    }
    private void handleToDeleteComment(){
        CommentDao.deleteCommentByCreateAt(noteId, createAt);
    }
    @Override
    protected void handleResponse(InputStream input) throws Exception {
        // A null stream changes nothing, and emotion requests match no case, so they store nothing
        // locally.
        if (input != null) {
            switch (protocolType) {
                case NOTE_COMMENT_TYPE_COMMENT:
                case NOTE_GET_COMMENT: super.handleResponse(input);break;
                case NOTE_COMMENT_TYPE_DELETE: handleToDeleteComment();break;
                case NOTE_TYPE_DELETE:handleToDestoryNote();break;
            }
        }
    }

    @Override
    protected void handleJson(JSONObject object) throws Exception {
        if(protocolType == NOTE_GET_COMMENT){
            JSONObject response = object.optJSONObject("data");
            if(response!=null) {
                hasMore = response.optInt("hasMore");
                JSONArray cmt = response.optJSONArray("comments");
                if (cmt != null) {
                    Set<String> userIds = new HashSet<>();
                    // Each comment gets this note's id and is inserted only when no local comment
                    // has the same note id and createAt, so fetching a page again adds no
                    // duplicates.
                    for (int i = 0; i < cmt.length(); i++) {
                        JSONObject cmtObject = cmt.optJSONObject(i);
                        Comment comment=parseComment(cmtObject);
                        comment.noteId=noteId;
                        Comment exist = CommentDao.getObject(noteId,comment.createAt);
                        if (exist == null)
                            AbstractDao.insert(comment);
                        userIds.add(comment.userId);
                    }

                    // The author lookup runs after all inserts, so a failure here leaves the
                    // stored comments in place; code 20000 is rethrown as 10000, any other code
                    // unchanged.
                    try {
                        if (userIds.size() > 0) {
                            UserProtocol.fetchUsers(userIds, false);
                        }
                    } catch (HztException e) {
                        if(e.getCode() == 20000) {
                            throw new HztException(10000);
                        }
                        else throw e;
                    }
                }
            }
        }
        else if(protocolType == NOTE_COMMENT_TYPE_COMMENT) {
            JSONObject data = object.optJSONObject("data");
            Comment comment=parseComment(data);
            comment.noteId=noteId;

            // The same note id plus createAt check as the fetch branch keeps a reposted comment
            // from being stored twice.
            Comment exist = CommentDao.getObject(noteId,comment.createAt);
            if (exist == null)
                AbstractDao.insert(comment);
            // For a voice comment (type 1) the returned text holds the uploaded voice URL. The
            // local recording is moved to the path AudioManager gives for that URL; if the rename
            // fails, or no URL came back, the recording is deleted.
            if (comment.type==1&&voicePath != null && voicePath.length() > 0) {
                String url = comment.text;
                if(url!= null && url.length() > 0) {
                    String dst = AudioManager.getInstance().getFilePath(url);
                    File f = new File(voicePath);
                    if(!f.renameTo(new File(dst))) {
                        f.delete();
                    }
                } else {
                    FileUtil.deleteFileSilently(voicePath);
                }
            }
        }
    }
    /**
     * False before any page is parsed, and true only when the last page had hasMore 1.
     */
    public boolean hasMore(){
        return hasMore==1;
    }
}
