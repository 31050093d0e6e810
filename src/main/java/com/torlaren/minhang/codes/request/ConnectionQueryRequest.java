/*
 * Fetches connection lists, or a single connection, from the server and writes them into the local
 * Connection table, then fetches the users they refer to. queryType is set by whichever
 * constructor runs and steers both getUrl and parseResponse. Type 3 is the current user's org
 * list, built only in memory. Type 2 is one connection with targetUserId, stored under the current
 * user. Types 1 and 0 store rows under ownerId. Friend ids collected on the way go to
 * UserRequest.fetchUsers, and pending queries then cancel a chat notification.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.entity.Connection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionQueryRequest extends BaseRequest {
    private List connections;
    private Boolean pendingOnly = false;
    private int resultCount = 0;
    private String targetUserId;
    private String ownerId;
    private int queryType;//0：查询ownerId的connections（pendingOnly时查询自己的pending connections） 1:向服务器查询自己的passive pending connections；2： 查询关于一个用户的connection；3：查询自己的connections列表

    /**
     * Only this constructor yields queryType 3.
     */
    private ConnectionQueryRequest() {
        super();
        method = HttpMethod.GET;
        queryType = 3;
    }

    /**
     * query related connections of a user
     *
     * @param targetUserId:  target user
     * @param requestType: query for connections of or pending connections of
     */
    public ConnectionQueryRequest(String targetUserId, ConnectionQueryType requestType) {
        super();
        // With a null requestType neither branch runs, so queryType stays 0 and this constructor
        // sets no method.
        if(requestType == ConnectionQueryType.GET_USER_CONNECTION) {
            this.targetUserId = targetUserId;
            method = HttpMethod.GET;
            pendingOnly = false;
            queryType = 2;
        } else if(requestType == ConnectionQueryType.PENDING_CONNECTIONS){
            this.ownerId = targetUserId;
            pendingOnly = true;
            method = HttpMethod.GET;
            queryType = 1;

        }

    }

    /**
     * 通过传入ownerId和pendingOnly参数来使用此构造方法
     * 不适用想通过传入connectionQueryType才行使用此方法
     *
     * @param targetUserId
     * @param pendingOnly
     */
    public ConnectionQueryRequest(String targetUserId, Boolean pendingOnly) {
        super();
        this.ownerId = targetUserId;
        this.pendingOnly = pendingOnly;
        method = HttpMethod.GET;
        queryType = 0;
    }



    @Override
    protected String getUrl() {
        String url = new String();
        if (queryType == 1) {
            url = ApiEndpoints.myPassivePendingConnections;
        } else if(queryType == 2) {
            url = String.format(ApiEndpoints.connectionById, targetUserId);
        } else if(queryType == 3) {
            url = ApiEndpoints.myOrgConnections;
        } else
            url = pendingOnly ? ApiEndpoints.myConnections :
                        ApiEndpoints.user + ownerId + "/connections";
        return url;
    }

    @Override
    protected void fillBodyParams(Map params) {

    }

    @Override
    protected void parseResponse(JSONObject json) {
        Set<String> userIds = new HashSet<>();
        // This branch only fills the connections list and writes nothing to the database.
        if(queryType == 3) {
            connections = new ArrayList();
            JSONArray data = json.optJSONArray("data");
            int size = data.length();
            for(int i = 0 ; i < size; i++) {
                JSONObject item = data.optJSONObject(i);
                Connection connection = parseConnection(item);
                connections.add(connection);
                userIds.add(connection.friendId);
            }
        }
        else if(queryType == 2) {
            JSONObject data = json.optJSONObject("data");
            if(data != null) {
                Connection connection = parseConnection(data);
                // Looks up the stored row for the current user and target so that an update can
                // carry over its identity value.
                Connection conn = (Connection) ConnectionDao.queryFirst(Connection.class, "user_id=? and friend_id=?",
                        new String[]{String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(targetUserId)});
                userIds.add(connection.friendId);
                if (conn == null) {
                    connection.userId = AccountDao.getCurrentUserId();
                    ConnectionDao.insert(connection);
                } else {
                    connection.userId = AccountDao.getCurrentUserId();
                    // On update, friendId is forced to targetUserId so the row written matches the
                    // one looked up.
                    connection.friendId = targetUserId;
                    connection.identity = conn.identity;
                    ConnectionDao.update(connection);
                }
            }
        } else {
            JSONArray data = json.optJSONArray("data");

            if (data != null) {
                if (queryType == 0) {
                    // Only for queryType 0, deleteConnections runs for ownerId before the response
                    // rows are written.
                    ConnectionDao.deleteConnections(ownerId);
                }
                resultCount = data.length();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    Connection connection = parseConnection(item);
                    // 先查询，再保存
                    Connection conn = (Connection) ConnectionDao.queryFirst(Connection.class, "user_id=? and friend_id=?",
                            new String[]{String.valueOf(ownerId), String.valueOf(connection.friendId)});
                    userIds.add(connection.friendId);
                    if (conn == null) {
                        connection.userId = ownerId;
                        ConnectionDao.insert(connection);
                    } else {
                        connection.userId = ownerId;
                        connection.identity = conn.identity;
                        ConnectionDao.update(connection);
                    }
                }
            }
        }

        // The set removes repeated friend ids before fetching. An ApiException with sub-code 20000
        // is rethrown as code 10000 carrying its sub-code value, and any other one is rethrown
        // unchanged.
        try {
            if (userIds.size() > 0) {
                UserRequest.fetchUsers(userIds, false);
            }
        } catch (ApiException exp) {
            if (exp.getSubCode() == 20000) {
                throw new ApiException(10000, exp.getSubCodeValue());
            } else
                throw exp;
        }
        // Notification 2 is cancelled only for pending queries of type 1, or type 0 with
        // pendingOnly true, and only after the user fetch succeeds.
        if (pendingOnly &&
                (queryType == 1 ||
                queryType == 0)) {
            NotificationHelper.cancelChatNotification(2);
        }
    }
}
