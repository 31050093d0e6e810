/*
 * Sends one friend-connection action (add, delete, accept or reject) for a friend id and mirrors
 * the result in the local Connection table. The constructor picks POST or DELETE from the action
 * code, and getUrl appends the friend id plus an "/accept" or "/reject" suffix where needed. Once
 * the response body reads as a string, onContent changes the row for the current user and that
 * friend. For codes outside 101 to 104, the constructor sets no method and getUrl returns an empty
 * string.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.InputStream;
import java.util.Map;

public class ConnectionActionRequest extends HttpRequest {
    private String friendId;
    private int action;//action 101:add to friend / 102: delete friend / 103 : accept friend / 104 : reject friend

    public ConnectionActionRequest(String friendId, int action) {
        super();
        this.friendId = friendId;
        this.action = action;
        if(this.action == 101 || this.action == 103 || this.action == 104) {
            method = HttpMethod.POST;
        } else if(this.action == 102) {
            method = HttpMethod.DELETE;
        }
    }

    @Override
    protected String getUrl() {
        String url = new String();
        if(action == 102 || action == 101) {
            url = ApiEndpoints.connection+friendId;
        } else if(action == 103) {
            url = ApiEndpoints.connection+friendId + "/accept";
        } else if(action == 104) {
            url = ApiEndpoints.connection+friendId + "/reject";
        }
        return url;
    }

    @Override
    protected void fillBodyParams(Map params) {

    }

    @Override
    protected void onContent(InputStream content) {
        if(content != null) {
            throwIfCancelled();
            LogUtils.e("unzip");
            String contentStr = StreamUtils.readString(content);
            LogUtils.e("parse");

            LogUtils.i(BaseRequest.class.getSimpleName(), "<<< " + contentStr);
            // The local row changes whenever the body reads as a non-null string; what the body
            // says is never checked.
            if(contentStr != null) {
                // Delete and reject both remove the local row, and a missing row is simply
                // skipped.
                if(action == 102 || action == 104) {
                    Connection connection = ConnectionDao.getConnection(AccountDao.getCurrentUserId(), friendId);
                    if(connection != null)
                        EntityDao.delete(connection);
                } else if(action == 103){
                    Connection connection = ConnectionDao.getConnection(AccountDao.getCurrentUserId(), friendId);
                    // Accepting with no local row inserts one with pending and active both false.
                    // An existing row only has pending cleared and keeps its active flag.
                    if(connection == null) {
                        Connection conn = new Connection();
                        conn.userId = AccountDao.getCurrentUserId();
                        conn.friendId = friendId;
                        conn.pending = false;
                        conn.active = false;
                        EntityDao.insert(conn);
                    } else {
                        connection.pending = false;
                        EntityDao.update(connection);
                    }
                } else if(action == 101){
                    Connection conn = new Connection();
                    conn.userId = AccountDao.getCurrentUserId();
                    conn.friendId = friendId;
                    conn.pending = true;
                    conn.active = true;
                    // Add inserts a pending, active row only when none exists, so repeating the
                    // request adds no duplicate and leaves an existing row as it was.
                    if(ConnectionDao.getConnection(conn.userId, conn.friendId) == null)
                        EntityDao.insert(conn);

                }

            }
        }
    }


}
