/*
 * Sends a friend add, remove, accept or reject request for one user and mirrors the outcome in the
 * local connection table. The constructor's type picks the HTTP method and the URL suffix.
 * handleResponse reads and logs the whole body but only checks that it is non-null before changing
 * the table. Rows are keyed by the current account id and the other user's id.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AbstractDao;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.util.IOUtils;
import com.torlaren.minhang.jia.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ConnectionAddOrRemoveProtocol extends AbstractProtocol {
	private String userId;
	private int type;

	private static final String URI = "s/connection/";
	public static final int CONNECTION_PROTOCOL_ADD_FRIENDS_TYPE = 101;
	public static final int CONNECTION_PROTOCOL_REMOVE_FRIENDS_TYPE = 102;
	public static final int CONNECTION_PROTOCOL_ACCEPT_FRIENDS_TYPE = 103;
	public static final int CONNECTION_PROTOCOL_REJECT_FRIENDS_TYPE = 104;

	/**
	 * Types 101, 103 and 104 use POST and 102 uses DELETE; any other value does not set method.
	 */
	public ConnectionAddOrRemoveProtocol(String userId, int type) {
		super();
		this.userId = userId;
		this.type = type;
        if (this.type == CONNECTION_PROTOCOL_ADD_FRIENDS_TYPE
                || this.type == CONNECTION_PROTOCOL_ACCEPT_FRIENDS_TYPE
                || this.type == CONNECTION_PROTOCOL_REJECT_FRIENDS_TYPE) {
            method = Method.POST;
        } else if (this.type == CONNECTION_PROTOCOL_REMOVE_FRIENDS_TYPE) {
            method = Method.DELETE;
        }
	}

	@Override
	protected String getURL() {
		// Example: userId "u7" with accept gives HOST + "s/connection/u7/accept"; add and remove
		// share "s/connection/u7" and differ only by method. An unknown type yields the bare host.
		String url = new String();
		if (type == CONNECTION_PROTOCOL_REMOVE_FRIENDS_TYPE || type == CONNECTION_PROTOCOL_ADD_FRIENDS_TYPE) {
			url = URI + userId;
		} else if (type == CONNECTION_PROTOCOL_ACCEPT_FRIENDS_TYPE) {
			url = URI + userId + "/accept";
		} else if (type == CONNECTION_PROTOCOL_REJECT_FRIENDS_TYPE) {
			url = URI + userId + "/reject";
		}
		return HztApp.SYSTEM_HOST + url;
	}

	@Override
	protected void getParams(Map<String, Object> params) {

	}

	@Override
	protected void handleResponse(InputStream input) throws IOException {
		if (input != null) {
			checkCancel();
			LogUtils.e("unzip");
			String result = IOUtils.toString(input);
			LogUtils.e("parse");
			LogUtils.i(JSONProtocol.class.getSimpleName(), "<<< " + result);

			if (result != null) {
				// Remove and reject both delete the stored row if there is one, and do nothing
				// otherwise.
				if (type == CONNECTION_PROTOCOL_REMOVE_FRIENDS_TYPE
						|| type == CONNECTION_PROTOCOL_REJECT_FRIENDS_TYPE) {
					Connection connection = ConnectionDao.getConnection(
							AccountDao.getCurrentUserId(), userId);
					if (connection != null) {
						AbstractDao.delete(connection);
					}
				} else if (type == CONNECTION_PROTOCOL_ACCEPT_FRIENDS_TYPE) {
					Connection connection = ConnectionDao.getConnection(
							AccountDao.getCurrentUserId(), userId);
					// Accept with no row inserts one that is neither pending nor active; an
					// existing row only loses pending and keeps its active value.
					if (connection == null) {
						Connection ct = new Connection();
						ct.userId = AccountDao.getCurrentUserId();
						ct.friendId = userId;
						ct.pending = false;
						ct.active = false;
						AbstractDao.insert(ct);
					} else {
						connection.pending = false;
						AbstractDao.update(connection);
					}
				} else if (type == CONNECTION_PROTOCOL_ADD_FRIENDS_TYPE) {
					// Add inserts a pending, active row only when none exists; an existing row is
					// left as it was, even if it is not pending.
					Connection connection = new Connection();
					connection.userId = AccountDao.getCurrentUserId();
					connection.friendId = userId;
					connection.pending = true;
					connection.active = true;
					Connection conn = ConnectionDao.getConnection(connection.userId, connection.friendId);
					if (conn == null) {
						AbstractDao.insert(connection);
					}
				}

			}

		}

	}

}
