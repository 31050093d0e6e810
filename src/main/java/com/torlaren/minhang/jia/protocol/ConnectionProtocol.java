/*
 * Fetches connection lists, or one connection, and merges them into the local connection table.
 * The constructor or factory sets a type that picks the URL in getURL and the branch in
 * handleJson. Org connections are kept only in memory for getResult, and one connection with a
 * friend is upserted for the current account. Full or pending lists are upserted for the given
 * user id, and a full list first clears that user's rows. Every branch collects friend ids for one
 * user lookup at the end.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.util.NotificationUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionProtocol extends JSONProtocol {
	private static final String FRIENDS_URI = "s/me/connections";
	private static final String USER_FRIENDS_URI = "s/user/";
	/**
	 * Chooses "s/me/connections" over "s/user/<id>/connections" for the full list, and with the
	 * full or pending type it clears notification 2 after parsing.
	 */
	private Boolean isSelf = false;
	//for get connection
	private static final String GET_USER_CONNECTION_WITH_URL="s/connection/%s";
private String friendId;
	//for get pending friends request
	private static final String PENDING_FRIEND_REQUESTS="s/me/connections/passivePending";
	private String userId;
    private static final String ORG_CONNECTION_URL = "s/me/connections/org";
    private static final int TYPE_ALL_CONNECTIONS = 0;
    private static final int TYPE_PENDING_CONNECTIONS = 1;
    private static final int TYPE_GET_USER_CONNECTION_WITH = 2;
    private static final int TYPE_GET_ORG_CONNECTIONS = 3;
    
	private int resultCount = 0;
	private int type;
	private List<Connection> mResult;

	public enum ConnectionType{
		GET_USER_CONNECTION,PENDING_CONNECTIONS
	}
	/**
	 * GET_USER_CONNECTION treats the id as the friend of the current account; PENDING_CONNECTIONS
	 * always counts as the caller's own list.
	 */
	public ConnectionProtocol(String userId, ConnectionType type) {
		super();
		if (type == ConnectionType.GET_USER_CONNECTION){
			this.friendId = userId;
			method = Method.GET;
			isSelf = false;
			this.type = TYPE_GET_USER_CONNECTION_WITH;
		}else if (type == ConnectionType.PENDING_CONNECTIONS){
			this.userId = userId;
			isSelf = true;
			method = Method.GET;
			this.type = TYPE_PENDING_CONNECTIONS;
		}	
	}
	
	public ConnectionProtocol(String userId, Boolean isSelf) {
		super();
		this.userId = userId;
		this.isSelf = isSelf;
		this.method = Method.GET;
		this.type = TYPE_ALL_CONNECTIONS;
	}
	
    /**
     * Private, so org requests come only from getOrgConnectionProtocol.
     */
    private ConnectionProtocol() {
	    super();
	        method = Method.GET;
	        this.type = TYPE_GET_ORG_CONNECTIONS;
    }
	public static ConnectionProtocol getOrgConnectionProtocol(){
	    return new ConnectionProtocol();
	}

	/**
	 * Entry count of the last full or pending list; other types leave it 0.
	 */
	public int getResultCount() {
		return resultCount;
	}

	@Override
	protected String getURL() {
		String url = new String();
		if (type == TYPE_PENDING_CONNECTIONS){
			url = PENDING_FRIEND_REQUESTS;
		}else if (type == TYPE_GET_USER_CONNECTION_WITH){
			url = String.format(GET_USER_CONNECTION_WITH_URL, friendId);
		}else if(type == TYPE_GET_ORG_CONNECTIONS){
		    url = ORG_CONNECTION_URL;
		}else{
			// Example: userId "u3" with isSelf false gives HOST + "s/user/u3/connections".
			if (isSelf)
				url = FRIENDS_URI;
			else
				url = USER_FRIENDS_URI + userId + "/connections";
		}
		return HztApp.SYSTEM_HOST + url;
	}

	@Override
	protected void getParams(Map<String, Object> params) {

	}

	@Override
	protected void handleJson(JSONObject object) throws Exception {
		Set<String> usersToFetch = new HashSet<String>();
		if (type == TYPE_GET_ORG_CONNECTIONS){
		    // Each org entry is parsed into mResult and is not written to the database; its friend
		    // is still queued for lookup.
		    mResult = new ArrayList<Connection>();
		    JSONArray data = object.optJSONArray("data");
		    int length = data.length();
		    for (int i = 0; i< length;i++ ){
		        JSONObject obj = data.optJSONObject(i);
		        Connection conn = parseConnection(obj);
		        mResult.add(conn);
		        usersToFetch.add(conn.friendId);
		    }
		}else if(type == TYPE_GET_USER_CONNECTION_WITH){
            JSONObject lObject = object.optJSONObject("data");
            Connection userRelation = parseConnection(lObject);
			// The stored row is found by the current account id and the requested friendId. A new
			// row is inserted; an existing one is overwritten but keeps its local identity value.
			Connection relation = ConnectionDao.getObject(
					Connection.class,
					"user_id=? and friend_id=?",
					new String[] { String.valueOf(AccountDao.getCurrentUserId()),
							String.valueOf(friendId) });
			usersToFetch.add(userRelation.friendId);
			if (relation == null) {
				userRelation.userId = AccountDao.getCurrentUserId();
				ConnectionDao.insert(userRelation);
			} else {
				userRelation.userId = AccountDao.getCurrentUserId();
				userRelation.friendId = friendId;
				userRelation.identity = relation.identity;
				ConnectionDao.update(userRelation);
			}
		}// 好友关系
		else{
			JSONArray array = object.optJSONArray("data");
			if (array != null) {
				// Only the full list clears the user's rows first, so friends missing from the
				// response disappear; the pending list only adds or updates rows.
				if (type == TYPE_ALL_CONNECTIONS) {
					ConnectionDao.deleteConnectionByUserId(userId);
				}
				resultCount = array.length();
				for (int i = 0; i < array.length(); i++) {
					Class<Connection> c = Connection.class;
					JSONObject uObject = array.optJSONObject(i);
					Connection userRelation = parseConnection(uObject);
					// Rows match on the given userId and each friendId, and an update carries the
					// stored identity value over to the parsed row.
					Connection relation = ConnectionDao.getObject(
							c,
							"user_id=? and friend_id=?",
							new String[] { String.valueOf(userId),
									String.valueOf(userRelation.friendId) });
					usersToFetch.add(userRelation.friendId);
					if (relation == null) {
						userRelation.userId = userId;
						ConnectionDao.insert(userRelation);
					} else {
						userRelation.userId = userId;
						userRelation.identity = relation.identity;
						ConnectionDao.update(userRelation);
					}

				}
			}
		}
			
		// The lookup runs after all local writes; code 20000 is rethrown as 10000, any other code
		// unchanged.
		try{
            if(usersToFetch.size() > 0) {
            	UserProtocol.fetchUsers(usersToFetch, false);
            }
		} catch (HztException e) {
			if(e.getCode() == 20000) {
				throw new HztException(10000);
			}
			else throw e;
		}

		// Notification 2 is cleared only for the caller's own pending or full list, and a lookup
		// failure above skips it.
		if (isSelf && (type == TYPE_PENDING_CONNECTIONS || type == TYPE_ALL_CONNECTIONS))
			NotificationUtil.clearNotification(2);
	}

    public List<Connection> getResult() {
        return mResult;
    }
}
