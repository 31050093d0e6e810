/*
 * Pages through a group's members, or removes one member, through the group's member endpoint,
 * with a GET or a DELETE chosen by the factory method. For a page, parseResponse collects the
 * returned member ids, fetches their user records, then reads each from UserRepository in server
 * order to build the member list. It also records the total member count and the has-more flag.
 * The getters return neutral values for a removal request.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.User;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMembersRequest extends BaseRequest
{

    private int type;
    private static final int TYPE_MEMBER_LISTS = 1;
    private static final int TYPE_REMOVE_MEMBER = 2;

    private int page;
    private int pageSize;
    private String userId;

    private String groupId;
    private List members = null;
    private boolean hasMore = false;
    private int memberCount = 0;

    private GroupMembersRequest(String id, int pageNObsoved, int size)
    {
        type = TYPE_MEMBER_LISTS;
        method = HttpMethod.GET;
        groupId = id;
        // Negative pages are clamped, so forPage(id, -3, 0) asks for page 0.
        page = pageNObsoved < 0 ? 0 : pageNObsoved;
        // A page size of zero or less falls back to 25; the same call above therefore requests 25
        // members.
        pageSize = size <= 0 ? 25 : size;
    }

    private GroupMembersRequest(String groupid, String memberUserId)
    {
        method = HttpMethod.DELETE;
        groupId = groupid;
        userId = memberUserId;
        type = TYPE_REMOVE_MEMBER;
    }

    public static GroupMembersRequest forPage(String groupId, int pageNObsoved, int pageSize)
    {
        return new GroupMembersRequest(groupId, pageNObsoved, pageSize);
    }

    public static GroupMembersRequest forRemoveMember(String groupId, String memberUserId)
    {
        return new GroupMembersRequest(groupId, memberUserId);
    }

    /**
     * These requests are sent without authentication.
     */
    @Override
    protected boolean needsAuth()
    {
        return false;
    }

    @Override
    protected void onContent(InputStream data)
    {
        // A removal's response body is not parsed, so parseResponse runs only for member pages.
        switch (type)
        {
        case TYPE_REMOVE_MEMBER:
            break;
        default:
            super.onContent(data);
            break;
        }
    }

    @Override
    protected void parseResponse(JSONObject json)
    {

        if (type == TYPE_MEMBER_LISTS)
        {
            // A missing data object leaves members null, hasMore false and memberCount 0.
            JSONObject userJson = json.optJSONObject("data");

            if (userJson != null)
            {
                members = new ArrayList();

                memberCount = userJson.optInt("memberCount", 0);
                hasMore = userJson.optBoolean("hasMore", false);
                JSONArray memberJArray = userJson.optJSONArray("members");
                // A missing members array counts as zero entries, giving an empty but non-null
                // list.
                int length = memberJArray == null ? 0 : memberJArray.length();

                ArrayList<String> memberIds = new ArrayList<String>();
                for (int i = 0; i < length; i++)
                {
                    String memberId = memberJArray.optString(i);
                    memberIds.add(memberId);
                }

                // User records are fetched for the ids before they are read back below; the
                // HashSet removes repeated ids from that fetch.
                UserRequest.fetchUsers(new HashSet<>(memberIds), false);

                // The list keeps the server's order. Ids whose user is still absent from
                // UserRepository after the fetch are skipped, so the list can be shorter than the
                // returned ids.
                for (String memberId : memberIds)
                {
                    User u = UserRepository.getUser(memberId);
                    if (u != null)
                    {
                        members.add(u);
                    }
                }
            }

        }

    }

    @Override
    protected String getUrl()
    {
        switch (type)
        {
        case TYPE_MEMBER_LISTS:
        case TYPE_REMOVE_MEMBER:
            // Both types use the same endpoint; the HTTP method and body set in the constructors
            // tell them apart.
            return String.format(ApiEndpoints.forumMember, groupId);
        default:
            return null;
        }
    }

    @Override
    protected void fillBodyParams(Map data)
    {
        if (type == TYPE_MEMBER_LISTS)
        {
            data.put("page", page);
            data.put("pageSize", pageSize);
        } else if (type == TYPE_REMOVE_MEMBER)
        {
            data.put("userId", userId);
        }
    }

    /**
     * A removal request returns null here, false from hasMore and -1 from getMemberCount, so
     * callers can tell it from a page with no members.
     */
    public List getMembers()
    {
        return type != TYPE_MEMBER_LISTS ? null : members;
    }

    public boolean hasMore()
    {
        return type != TYPE_MEMBER_LISTS ? false : hasMore;
    }

    public int getMemberCount()
    {
        return type != TYPE_MEMBER_LISTS ? -1 : memberCount;
    }

}
