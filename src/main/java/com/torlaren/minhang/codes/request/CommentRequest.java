/*
 * Sends one comment-related call for a note, chosen by kind: 0 posts a comment, 1 deletes the
 * comment at a creation time, 2 adds or removes an emotion, 3 targets the note itself and 4 pages
 * comments from a time. getUrl and fillBodyParams switch on kind, and onContent decides whether
 * the response is parsed or matching local rows are deleted instead. A parsed comment is inserted
 * only when no local comment of the same note has the same creation time, and its author is
 * fetched in a batch.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.CommentDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.Profile;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentRequest extends BaseRequest {

    private int emotion;
    private String text;
    private String noteId;
    private int kind;
    private long commentTime;
    private String location;
    private String replyUserId;
    private String voicePath;
    private int voiceLength;
    public int pageIndex;
    private long fromTime;
    private int hasMore;
    

    /**
     * Adds an emotion with a POST to the note's emotion URL, sending only the emotion value.
     */
    public CommentRequest(String noteId, int emotion) {
        this.pageIndex = 0;
        this.hasMore = 0;
        this.noteId = noteId;
        this.emotion = emotion;
        method = HttpMethod.POST;
        kind = 2;
    }

    /**
     * Same URL and emotion body as the two-argument form, but sent as DELETE. The third argument
     * is not stored.
     */
    public CommentRequest(String noteId, int emotion, String emotionId) {
        this.pageIndex = 0;
        this.hasMore = 0;
        this.noteId = noteId;
        this.emotion = emotion;
        method = HttpMethod.DELETE;
        kind = 2;
    }

    /**
     * Deletes the comment identified by its creation time, which both the URL and the local delete
     * use.
     */
    public CommentRequest(String noteId, long commentTime) {
        this.pageIndex = 0;
        this.hasMore = 0;
        this.noteId = noteId;
        this.commentTime = commentTime;
        method = HttpMethod.DELETE;
        kind = 1;
    }

    /**
     * The third argument becomes kind, not hasMore. A value of 4 pages comments from fromTime and
     * 3 addresses the note URL, both as GETs.
     */
    public CommentRequest(String noteId, long fromTime, int hasMore) {
        this.pageIndex = 0;
        this.hasMore = 0;
        this.noteId = noteId;
        kind = hasMore;
        this.fromTime = fromTime;
        method = HttpMethod.GET;
    }

    public CommentRequest(String noteId, String text, String location, String replyId) {
        this.pageIndex = 0;
        this.hasMore = 0;
        this.noteId = noteId;
        this.location = location;
        this.text = text;
        replyUserId = replyId;
        method = HttpMethod.POST;
        kind = 0;
    }

    @Override
    protected String getUrl() {
        // Any kind outside 0 to 4 yields an empty URL.
        String url = kind == 0 ? String.format(ApiEndpoints.noteComment, noteId) : kind == 1 ? String.format(ApiEndpoints.noteCommentCreatedAt, noteId, Long.valueOf(commentTime))
                : (kind == 2 ? String.format(ApiEndpoints.noteEmotion, noteId) : (kind == 3 ? String.format(ApiEndpoints.note, noteId) : (kind == 4 ? String.format(ApiEndpoints.noteCommentsUntil, noteId, Long.valueOf(fromTime)) : "")));
        return url;
    }

    @Override
    protected void fillBodyParams(Map params) {
        // Emotion calls send only the emotion. Otherwise text takes precedence over voice, and
        // neither is sent when both are empty.
        if (kind == 2) {
            params.put("emotion", emotion);
        } else if (text != null && text.length() > 0) {
            params.put("text", text);
            if (replyUserId != null) {
                params.put("replyUserId", replyUserId);
            }
            Profile profile = ProfileDao.getProfile();
            // loc is sent only when the stored profile has lbs enabled.
            if (profile != null && profile.lbs && location != null) {
                params.put("loc", location);
            }
        } else if (voiceLength > 0 && voicePath != null && voicePath.length() > 0) {
            params.put("voice", voicePath);
            params.put("len", voiceLength);
            if (replyUserId != null) {
                params.put("replyUserId", replyUserId);
            }
            Profile pro = ProfileDao.getProfile();
            if (pro != null && pro.lbs) { 
                if (location != null) {
                    params.put("loc", location);
                }
            }
        }
    }

    @Override
    protected void parseResponse(JSONObject json) {
        switch (kind) {

            case 0:
                Comment comment = parseComment(json.optJSONObject("data"));
                comment.noteId = noteId;
                // A local comment with the same note and creation time counts as a duplicate, so a
                // repeated response does not insert twice.
                Comment tmp = CommentDao.getCommentByTime(this.noteId, comment.createAt);
                if (tmp == null) {
                    EntityDao.insert(comment);
                }
                
                // For a voice comment the recorded file is moved to the audio cache path derived
                // from the server's text. If the move fails or the server gives no path, the local
                // file is deleted.
                if (comment.type == 1 && voicePath != null && voicePath.length() > 0) {
                    String oldFilePath = comment.text;
                    if (oldFilePath != null && oldFilePath.length() > 0) {
                        String newFilePath = AudioCache.getInstance().getCacheFilePath(oldFilePath);
                        File file = new File(voicePath);
                        boolean deleted = file.renameTo(new File(newFilePath));
                        if (!deleted) {
                            file.delete();
                        }
                    } else {
                        FileUtils.deleteFileQuietly(voicePath);
                    }
                }
                break;

            case 4:
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return;
                }
                hasMore = data.optInt("hasMore");
                JSONArray comments = data.optJSONArray("comments");
                if (comments != null) {
                    Set userIds = new HashSet();
                    for (int i = 0; i < comments.length(); i++) {
                        Comment cmt = parseComment(comments.optJSONObject(i));
                        cmt.noteId = noteId;
                        // Each comment is checked against local rows by creation time, so pages
                        // that overlap insert no duplicates.
                        if (CommentDao.getCommentByTime(noteId, cmt.createAt) == null) {
                            EntityDao.insert(cmt);
                        }
                        userIds.add(cmt.userId);
                    }
                    try {
                        if (userIds.size() > 0) {
                            UserRequest.fetchUsers(userIds, false);
                        }
                    } catch (ApiException e) {
                        // Sub code 20000 from the user fetch is rethrown as code 10000 with the
                        // same sub code value; other failures propagate unchanged. Comments
                        // inserted before the failure stay saved.
                        if (e.getSubCode() == 20000) {
                            throw new ApiException(10000, e.getSubCodeValue());
                        } else {
                            throw e;
                        }
                    }
                }
                break;
        }
    }

    /**
     *  请求成功后同步删除本地数据
     */
    @Override
    protected void onContent(InputStream is) {
        if (is == null) {
            return;
        }
        // Only kinds 0 and 4 parse the body. Kinds 3 and 1 delete local rows once the server
        // returns content, and kind 2 leaves local data as it is.
        switch (kind) {
            case 0:
            case 4:
                super.onContent(is);
                break;

            case 3:
                deleteLocalNote();
                break;

                // 删除单条评论
            case 1:
                deleteLocalNoteAt();
                break;
        }
    }
    
    private void deleteLocalNote() {
        NoteDao.deleteNote(noteId);   
    }
    
    //delete the only one comment of one note
    private void deleteLocalNoteAt() {
        // Removes the single comment matching the note and the creation time given to the
        // constructor.
        CommentDao.deleteCommentByTime(noteId, commentTime);
    }

}
