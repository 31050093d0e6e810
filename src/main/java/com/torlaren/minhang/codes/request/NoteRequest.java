package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.entity.Note;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Note actions on the server: publish a note whose files are already uploaded (mode 1), delete a
 * note (mode 2), and mark notes as seen (mode 3). Callers remove deleted notes locally themselves.
 */
public class NoteRequest extends BaseRequest {
    private int mode;
    private Note note;
    private String noteId;
    private List noteIds;
    private String publishedId;

    private NoteRequest(int mode, HttpMethod method) {
        this.mode = mode;
        this.method = method;
    }

    /**
     * The published note replaces the local draft: persistNote finds the draft by its user time.
     */
    public static NoteRequest createPublish(Note note) {
        NoteRequest request = new NoteRequest(1, HttpMethod.POST);
        request.note = note;
        return request;
    }

    public static NoteRequest createDelete(String noteId) {
        NoteRequest request = new NoteRequest(2, HttpMethod.DELETE);
        request.noteId = noteId;
        return request;
    }

    public static NoteRequest createSee(List noteIds) {
        NoteRequest request = new NoteRequest(3, HttpMethod.POST);
        request.noteIds = noteIds;
        return request;
    }

    /**
     * The server id of the note published by this request, or null before it succeeded.
     */
    public String getPublishedId() {
        return publishedId;
    }

    @Override
    protected void parseResponse(JSONObject json) {
        if (mode == 1) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                Set userIds = new HashSet();
                Set medalIds = new HashSet();
                Note published = parseNote(data, userIds, medalIds);
                if (userIds.size() > 0) {
                    UserRequest.fetchUsers(userIds, false);
                }
                persistNote(published, false);
                publishedId = published.id;
                result = publishedId;
            }
        }
    }

    @Override
    protected String getUrl() {
        if (mode == 1) {
            return ApiEndpoints.notes;
        } else if (mode == 2) {
            return String.format(ApiEndpoints.noteDetail, noteId);
        }
        return ApiEndpoints.batchSee;
    }

    @Override
    protected void fillBodyParams(Map params) {
        if (mode == 1) {
            params.put("type", String.valueOf(note.noteType));
            // A voice draft holds its local file path in text; the voice goes up in attachments.
            putParam(params, note.text != null && note.text.equals(note.voicePath) ? null : note.text, "text");
            putParam(params, note.attachments, "attachments");
            putParam(params, note.aboutString, "about");
            putParam(params, note.withString, "with");
            params.put("secret", note.isSecret ? "1" : "0");
            params.put("entry", String.valueOf(note.entry));
            if (note.len > 0) {
                params.put("len", String.valueOf(note.len));
            }
            if (note.userTime != null) {
                params.put("userTime", String.valueOf(note.userTime.getTimeInMillis()));
            }
            if (note.atName != null && note.atName.length() > 0) {
                params.put("atName", note.atName);
                params.put("location", "[" + note.longtitude + "," + note.latitude + "]");
            }
        } else if (mode == 3) {
            params.put("id", new ArrayList(noteIds));
        }
    }
}
