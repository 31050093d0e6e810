/*
 * Downloads the activity feed, stores every returned item through ActivityDao, then loads the
 * users, notes, medals and topics those items refer to. The public constructor fixes the paging
 * window, page size, category filter and whether stored activities are wiped first. fillBodyParams
 * turns these into request parameters, and parseResponse does the rest. While parsing, it keeps
 * the newest activity by creation time and counts the returned items, and in feed mode it reads
 * the server's unread count. Users, notes and medals are fetched in batches after the loop, while
 * topics are fetched one at a time inside it.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.database.dao.ActivityDao;
import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.Tool.exception.ApiException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListRequest extends BaseRequest {

    /**
     * A value of -1 for since or until means that bound is left out of the request.
     */
    private long since, until;
    private int limit, count;
    /**
     * 1 selects the full feed and 0 the unread feed. The public constructor always sets 1; only
     * the private one leaves it at 0.
     */
    private int mode;
    private ActivityEntity latestActivity;

    private int unreadCount;
    private int filterType;
    private String category;
    private Boolean clearBefore;

    private ActivityListRequest() {
        this.unreadCount = 0;
        this.filterType = 0;
        this.category = null;
        this.clearBefore = false;
        this.mode = 0;
        this.latestActivity = null;
        this.method = HttpMethod.GET;
    }

    public ActivityListRequest(long since, long until, int limit, int filterType, String category,
            Boolean clearBefore) {
        this();
        this.since = since;
        this.until = until;
        this.limit = limit;
        // -1 selects the default page size of 25, so fillBodyParams always sends a count for
        // requests built here. For example, since -1, until 5000 and limit -1 send until=5000 and
        // count=25.
        if (this.limit == -1) {
            this.limit = 25;
        }
        this.filterType = filterType;
        this.category = category;
        this.clearBefore = clearBefore;
        this.mode = 1;
        this.method = HttpMethod.GET;
    }

    @Override
    protected boolean needsAuth() {
        return false;
    }

    @Override
    protected String getUrl() {
        if (mode == 1) {
            return ApiEndpoints.activities;
        } else if (mode == 0) {
            return ApiEndpoints.unreadActivities;
        }

        return null;
    }

    @Override
    protected void fillBodyParams(Map params) {
        if (mode == 1) {
            if (since != -1)
                params.put("since", since);

            if (until != -1)
                params.put("until", until);

            if (limit != -1)
                params.put("count", limit);

            if (category != null)
                params.put("category", category);
        }
    }

    @Override
    protected void parseResponse(JSONObject json) throws JSONException {
        // Stored activities are deleted before the response is parsed, so if parsing fails later
        // the local list is left empty or partial.
        if (clearBefore == true) {
            ActivityDao.deleteAllActivities();
        }

        JSONArray activities = json.optJSONArray("data");
        List<String> userIds = new ArrayList<String>();
        List<String> noteIds = new ArrayList<String>();
        Set<String> orignalNoteIds = new HashSet<String>();
        List<String> topicIds = new ArrayList<String>();

        // count records how many items the server returned, not how many were saved.
        count = activities.length();

        for (int i = 0; i < count; i++) {
            JSONObject activityJson = activities.optJSONObject(i);
            ActivityEntity activity = new ActivityEntity();
            activity.id = activityJson.optString("id");
            activity.type = activityJson.optInt("type");
            // filterType comes from the request rather than the item, so each saved row is tagged
            // with the filter it was fetched under.
            activity.filterType = this.filterType;
            activity.category = activityJson.optString("category");

            activity.senderId = activityJson.optString("sender");
            userIds.add(activity.senderId);
            activity.replyUserId = activityJson.optString("replyUserId");
            if (activity.replyUserId != null && activity.replyUserId.length() > 0) {
                userIds.add(activity.replyUserId);
            }
            activity.targetId = activityJson.optString("target", null);
            activity.ext2 = activityJson.optString("ext2", "");
            // The type decides what targetId and ext2 refer to. Types 1, 2, 3, 15, 17, 19 and 21
            // point to a note; 9 to a user with medals; 12 carries a JSON list of user ids in
            // ext2; 22 carries a health-check object; 23 points to a topic.
            switch (activity.type) {
            case 1:
            case 2:
            case 3:
            case 15:
            case 17:
            case 19:
            case 21:
                noteIds.add(activity.targetId);
                break;
            case 9:
                userIds.add(activity.targetId);
                activity.medalString = activityJson.optString("medals", "[]");
                activity.medalInfos = parseMedalInfosJson(activity.medalString);
                // Each medal id goes into a set, so a medal shared by several activities is
                // requested only once.
                for (Object medalInfo : activity.medalInfos) {
                    orignalNoteIds.add(((ActivityEntity.MedalInfo) medalInfo).id);
                }
                break;
            case 12:
                List idList = parseStringJson(activity.ext2);
                if (idList.size() != 0) {
                    userIds.addAll(idList);
                }
                break;
            case 22:
                JSONObject healthCheckJsonObject = activityJson.optJSONObject("ext2");
                // optJSONObject returns null when ext2 is a plain string or missing, which leaves
                // healthCheck unset and adds no user id.
                if(healthCheckJsonObject != null){
                    activity.healthCheck = ActivityEntity.HealthCheck.fromJSON(healthCheckJsonObject);
                }
                if (activity.healthCheck != null) {
                    userIds.add(activity.healthCheck.userId);
                }
                break;
            case 23:
                activity.buildSubFields();
                Set<String> noteIdSet = new HashSet<String>();
                noteIdSet.add(activity.topicId);
                // Unlike the other references, the topic is fetched immediately, with one request
                // per type-23 activity, before the loop moves on.
                TopicCommentRequest.createTopicFetch(noteIdSet,false,false).execute();
                break;
            default:
                break;
            }
            activity.ext = activityJson.optString("ext", "");
            activity.place = activityJson.optString("place", "");
            activity.createAt = Calendar.getInstance();
            activity.createAt.setTimeInMillis(activityJson.optLong("createAt"));
            if (mode == 1) {
                ActivityDao.saveActivity(activity);
                if (latestActivity == null) {
                    latestActivity = activity;
                } else {
                    // after is strict, so of two items with equal createAt the one seen first
                    // stays latest. For example, times 300, 500, 500 keep the first 500.
                    if (activity.createAt.after(latestActivity.createAt)) {
                        latestActivity = activity;
                    }
                }

            } else if (mode == 0) {
                ActivityDao.saveActivity(activity);
                if (latestActivity == null) {
                    latestActivity = activity;
                } else {
                    if (activity.createAt.after(latestActivity.createAt)) {
                        latestActivity = activity;
                    }
                }
            } else {
                LogUtils.e("Activity", "error type....activity + " + i + " " + activity.id);
            }
        }
        // All three fetches share one try block. An ApiException from the user fetch therefore
        // skips the note and medal fetches, the unread count and the notification cancel below.
        try {
            if (userIds.size() > 0) {
                // userIds can repeat a sender many times; copying it into a HashSet sends each id
                // only once.
                UserRequest.fetchUsers(new HashSet<String>(userIds), false);
            }
            if (noteIds.size() > 0) {
                Set<String> st = new HashSet<String>(noteIds);
                NoteListRequest lisRequest = new NoteListRequest(st, false);
                lisRequest.execute();
            }
            if (orignalNoteIds.size() > 0) {
                MedalRequest.fetchInBatches(orignalNoteIds, true);
            }
        } catch (ApiException e) {
            // 子码 20000 转为 10000 重新抛出
            if (e.getSubCode() == 20000) {
                throw new ApiException(10000, e.getSubCodeValue());
            } else
                throw e;
        }
        if (mode == 1) {
            // Only feed mode reads the server's unread total; in any other mode unreadCount stays
            // 0.
            unreadCount = json.optInt("unread");
        }
        NotificationHelper.cancelChatNotification(0);
    }

}
