/*
 * Lists or deletes the user's notices, depending on the constructor used. The listing form sends a
 * GET to the notices path with optional since, until and count, saves each returned notice through
 * NoticeDao, and records the unread count. The delete form sends a DELETE to the notice's path
 * and, once the reply is handled, removes the local copy. getUnreadNoticesCounts returns the count
 * read by the last listing.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.NoticeDao;
import com.torlaren.minhang.jia.entity.Notice;
import com.torlaren.minhang.jia.util.NotificationUtil;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeProtocol extends JSONProtocol {
    private static final int TYPE_GET_NOTICE = 0;
    private static final int TYPE_DELETE_NOTICE = 1;
    private static final String GET_NOTICES_URL = "s/me/notices";
    private static final String DELETE_NOTICE_URL = "s/notice/";
    /**
     * Read from the response's "unread" value; it stays 0 until a listing has been handled.
     */
    int unread;
    String id;
    Calendar since;
    Calendar until;
    int count;
    /**
     * The constructor sets this to TYPE_GET_NOTICE or TYPE_DELETE_NOTICE, and both handleJson and
     * getURL branch on it.
     */
    int optType;
    public static final int PER_FETCH_NOTICES_COUNT_MAX = 30;

    public NoticeProtocol(Calendar since, Calendar until, int count) {
        this.since = since;
        this.until = until;
        this.count = count;
        this.optType = TYPE_GET_NOTICE;
        this.method = Method.GET;
    }

    public NoticeProtocol(String id) {
        this.id = id;
        this.optType = TYPE_DELETE_NOTICE;
        this.method = Method.DELETE;
    }

    @Override
    protected void handleJson(JSONObject object) throws Exception {
        if (this.optType == TYPE_GET_NOTICE) {
            if (object != null) {
                unread = object.optInt("unread");
                JSONArray notices = object.optJSONArray("data");
                if (notices != null) {
                    for (int i = 0; i < notices.length(); i++) {
                        JSONObject notice = notices.optJSONObject(i);
                        // Each notice is matched to a stored row by its id. A new id is inserted;
                        // for a known id the stored identity is copied in first, so the local key
                        // is kept through the update.
                        Notice info = parseNotice(notice);
                        Notice old = NoticeDao.getNoticeByID(info.id);
                        if (null == old) {
                            NoticeDao.insert(info);
                        } else {
                            info.identity = old.identity;
                            NoticeDao.update(info);
                        }
                    }
                }
                // This runs for any non-null response, even one with no "data" array.
                NotificationUtil.clearNotification(4);
            }
        } else {
            // The local row is deleted only if a row with this id exists; a missing row is not
            // treated as an error.
            Notice notice = NoticeDao.getNoticeByID(this.id);
            if (notice != null) {
                NoticeDao.delete(notice);
            }
        }

    }

    @Override
    protected String getURL() {
        String subUrl;
        if (this.optType == TYPE_GET_NOTICE) {
            StringBuffer sbuf = new StringBuffer();
            // Since and until are sent as epoch milliseconds. Example: with nothing set, the lone
            // "?" is removed and the path is "s/me/notices". With only count 30 the text becomes
            // "?count=30&", and removing the last "&" gives "s/me/notices?count=30".
            sbuf.append("?");
            if (this.since != null || this.until != null || this.count != 0) {
                if (this.since != null) {
                    sbuf.append("since=").append(String.valueOf(this.since.getTimeInMillis())).append("&");
                }
                if (this.until != null) {
                    sbuf.append("until=").append(String.valueOf(this.until.getTimeInMillis())).append("&");
                }
                if (this.count != 0) {
                    sbuf.append("count=").append(String.valueOf(this.count)).append("&");
                }
            }
            sbuf.deleteCharAt(sbuf.length() - 1);
            subUrl = GET_NOTICES_URL + sbuf.toString();
        } else {
            subUrl = DELETE_NOTICE_URL + this.id;
        }

        return HztApp.SYSTEM_HOST + subUrl;
    }

    @Override
    protected void getParams(Map<String, Object> params) {

    }

    public int getUnreadNoticesCounts() {
        return this.unread;
    }
}
