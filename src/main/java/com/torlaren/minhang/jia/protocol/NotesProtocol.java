/*
 * Fetches one page of notes for the list chosen by `from`, stores them, and records which notes
 * changed. getURL maps `from` to one of four server paths and adds the since, until, count, secret
 * and entry query parts. handleJson parses the returned "data" array and fetches the users and
 * medals the notes refer to. It then updates each note and inserts the combined ids into the
 * StoreMgr store chosen by the same `from`. Both switches accept the same set of `from` values and
 * throw HztException 30000 for any other, so a new list needs a case in each.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.util.NotificationUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotesProtocol extends JSONProtocol {
    /**
     * Paging bounds sent as since and until. A value of 0 leaves that bound out, and both at 0
     * marks a first page whose store is cleaned before the insert.
     */
    private long since;
    private long until;
    /**
     * Page size. It is sent as count only when non-zero, and it is also passed to the store's
     * setPageSize.
     */
    private int count;
    /**
     * Chooses both the server path in getURL and the local store in handleJson.
     */
    private int from;
    /**
     * Holds one map per stored note, added in response order by each handleJson call and never
     * cleared.
     */
    private List<Map<String, String>> updatedIds;
    private String userId;
    /**
     * Passed unchanged to StoreMgr.insert.
     */
    private String fractureId;
    /**
     * Sent as the entry query value only for from 16, 51 to 55 and 61 to 63; the per-user lists
     * send fixed entry numbers instead.
     */
    private int entry;

    private static final String URL_HOME_NOTES = "s/me/home";
    private static final String URL_ME_NOTES = "s/me/notes";
    /**
     * The %s is filled with userId.
     */
    private static final String URL_USER_NOTES = "s/user/%s/notes";
    private static final String URL_CHILD_NOTES = "s/me/kid/notes";

    public NotesProtocol(long since, long until, int count, int requestFrom, String userId, String fractureId, int entry) {
        updatedIds = new ArrayList<Map<String, String>>();
        this.since = since;
        this.until = until;
        this.count = count;
        this.from = requestFrom;
        this.userId = userId;
        this.fractureId = fractureId;
        this.entry = entry;
        this.method = Method.GET;
    }

    @Override
    protected void handleJson(JSONObject object) throws Exception {
        // optJSONArray returns null when "data" is missing or is not an array. An absent or empty
        // list skips parsing and storing but still reaches the notification clear at the end.
        JSONArray notes = object.optJSONArray("data");
        if (notes != null && notes.length() > 0) {
            // The sets keep each user and medal id once, so each is fetched once. Notes for which
            // parseNote returns null are dropped.
            Set<String> userIds = new HashSet<String>();
            Set<String> medalIds = new HashSet<String>();
            List<String> msgIds = new ArrayList<String>();
            List<Note> noteList = new ArrayList<Note>();
            for (int i = 0; i < notes.length(); i++) {
                JSONObject note = notes.optJSONObject(i);
                Note parsedNote = parseNote(note, userIds, medalIds);
                if (parsedNote != null) {
                    noteList.add(parsedNote);
                }
            }

            // The users and medals the notes refer to are fetched before any note is updated or
            // stored. An HztException with code 20000 is rethrown as code 10000; any other code
            // passes through unchanged.
            try {
                if (userIds.size() > 0) {
                    UserProtocol.fetchUsers(userIds, false);
                }
                if (medalIds.size() > 0) {
                    MedalProtocol.FetchMedals(medalIds, false);
                }
            } catch (HztException e) {
                if (e.getCode() == 20000) {
                    throw new HztException(10000);
                } else {
                    throw e;
                }
            }

            // Notes go through updateNote in response order. The "combinId" entry of each returned
            // map is the id inserted into the store, so msgIds and updatedIds line up one to one
            // with noteList.
            if (!noteList.isEmpty()) {
                for (Note note : noteList) {
                    Map<String, String> ids = updateNote(note, false);
                    updatedIds.add(ids);
                    msgIds.add(ids.get("combinId"));
                }

                // Several list kinds share one opener: 51, 61, 62 and 63 all open the notice store
                // keyed by `from`, and the per-user lists are keyed by userId.
                StoreMgr storeMgr = null;
                switch (from) {
                case 0:
                    storeMgr = StoreMgr.openHomeStore();
                    break;
                case 1:
                    storeMgr = StoreMgr.openMyNotesStore();
                    break;
                case 2:
                    storeMgr = StoreMgr.openPrivateNotesStore();
                    break;
                case 3:
                    storeMgr = StoreMgr.openUserNotesStore(userId);
                    break;
                case 4:
                    storeMgr = StoreMgr.openDemoStore();
                    break;
                case 5:
                    storeMgr = StoreMgr.openUserPostStore(userId);
                    break;
                case 6:
                    storeMgr = StoreMgr.openUserHomeworkStore(userId);
                    break;
                case 7:
                    storeMgr = StoreMgr.openUserFoodStore(userId);
                    break;
                case 8:
                    storeMgr = StoreMgr.openUserCourseStore(userId);
                    break;
                case 9:
                    storeMgr = StoreMgr.openUserTrendsStore(userId);
                    break;
                case 10:
                    storeMgr = StoreMgr.openMyKidStore(userId);
                    break;
                case 13:
                    storeMgr = StoreMgr.openUserChildRearingStore(userId);
                    break;
                case 16:
                    storeMgr = StoreMgr.openMyEntryNotesStore();
                    break;
                case 51:
                case 61:
                case 62:
                case 63:
                    storeMgr = StoreMgr.openNoticeNotesStore(from);
                    break;
                case 52:
                    storeMgr = StoreMgr.openDailySchoolNotesStore();
                    break;
                case 53:
                    storeMgr = StoreMgr.openClassNotesStore();
                    break;
                case 54:
                    storeMgr = StoreMgr.openNurseNotesStore();
                    break;
                case 55:
                    storeMgr = StoreMgr.openParentNotesStore();
                    break;
                default:
                    throw new HztException(30000, "Unknown from value");
                }

                storeMgr.setPageSize(count);
                // Both bounds at 0 means a fresh first page, so cleanAllExceptDraft runs before
                // the insert. With since 0 and a non-zero until, or with any non-zero since,
                // nothing is cleaned and the page is added to what is already stored.
                if (0 == since && 0 == until) {
                    storeMgr.cleanAllExceptDraft();
                } else if (0 == since && 0 != until) { // 不用清除.
                }
                // A false result from insert becomes HztException 20002. By then every note has
                // already gone through updateNote.
                boolean result = storeMgr.insert(msgIds, true, fractureId);
                if (!result) {
                    throw new HztException(20002, "Database access error");
                }
            }
        }
        // For the home list, notification 1 is cleared after every handled response, whether or
        // not the response held notes.
        if (from == 0) {
            NotificationUtil.clearNotification(1);
        }
    }

    @Override
    protected String getURL() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(HztApp.SYSTEM_HOST);
        String entryPrefix = "&entry=%d";
        String sbutype = "&noteNotice=%d";
        // The lists that share the home path (0, 4, 16, 51 to 55, 61 to 63) differ only in the
        // entry and noteNotice parameters added below.
        switch (from) {
        case 0:
        case 4:
        case 16:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 61:
        case 62:
        case 63:
            sbuf.append(URL_HOME_NOTES);
            break;
        case 1:
        case 2:
            sbuf.append(URL_ME_NOTES);
            break;
        case 3:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 13:
            sbuf.append(String.format(URL_USER_NOTES, userId));
            break;
        case 10:
            sbuf.append(URL_CHILD_NOTES);
            break;
        default:
            throw new HztException(30000, "Unknown from value");
        }
        // Each parameter that is present ends in "&". For from 2, "secret=1" follows it; for any
        // other list the last character is removed, which is that "&" or the lone "?" when no
        // parameter was added. Example: from 5, since 0, until 1000 and count 20 give
        // "s/user/<userId>/notes?until=1000&count=20".
        sbuf.append("?");
        if (0 != since) {
            sbuf.append(String.format("since=%d&", since));
        }
        if (0 != until) {
            sbuf.append(String.format("until=%d&", until));
        }
        if (0 != count) {
            sbuf.append(String.format("count=%d&", count));
        }
        if (this.from == 2) {
            sbuf.append("secret=1");
        } else {
            sbuf.deleteCharAt(sbuf.length() - 1);
        }

        // Each of these parts starts with "&". For 61, 62 and 63, noteNotice is 1, 2 or 3, and
        // lists 5 to 9 and 13 send fixed entry numbers, so the example above ends with "&entry=6".
        switch (from) {
        case 16:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
            sbuf.append(String.format(entryPrefix, entry));
            break;
        case 61:
            sbuf.append(String.format(entryPrefix, entry));
            sbuf.append(String.format(sbutype, 1));
            break;
        case 62:
            sbuf.append(String.format(entryPrefix, entry));
            sbuf.append(String.format(sbutype, 2));
            break;
        case 63:
            sbuf.append(String.format(entryPrefix, entry));
            sbuf.append(String.format(sbutype, 3));
            break;
        case 5:
            sbuf.append(String.format(entryPrefix, 6));
            break;
        case 6:
            sbuf.append(String.format(entryPrefix, 7));
            break;
        case 7:
            sbuf.append(String.format(entryPrefix, 10));
            break;
        case 8:
            sbuf.append(String.format(entryPrefix, 11));
            break;
        case 9:
            sbuf.append(String.format(entryPrefix, 12));
            break;
        case 13:
            sbuf.append(String.format(entryPrefix, 15));
            break;
        default:
            break;
        }
        return sbuf.toString();
    }

    /**
     * No parameters are added here; everything the request sends is in the URL.
     */
    @Override
    protected void getParams(Map<String, Object> params) {

    }

    public List<Map<String, String>> getUpdatedIds() {
        return updatedIds;
    }

}
