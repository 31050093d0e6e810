/*
 * Syncs favorite notes with the server in one of two modes fixed at construction. Mode 1 adds
 * (POST) or removes (DELETE) one favorite, identified by a key placed in the URL, and parses
 * nothing. Mode 2 GETs one page of favorites, parses each note, and fetches the referenced users
 * and medal data in batches. It then persists the notes and records their combinIds in the
 * favorites store, with errors remapped to request-level codes.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteSyncRequest extends BaseRequest {
	/**
	 * 1 means a single add or delete, 2 means a paged list. getUrl and parseResponse branch on it.
	 */
	private int mode;
	private String key;
	private boolean add; // true for create, false for delete

	private NoteSyncRequest(String combinId, boolean add) {
		this.key = combinId;
		this.add = add;
		if (add) {
			method = HttpMethod.POST;
		} else {
			method = HttpMethod.DELETE;
		}
		mode = 1;
	}

	public static NoteSyncRequest forKey(String combinId, boolean add) {
		return new NoteSyncRequest(combinId, add);
	}

	private int page;
	private int pageSize;

	/**
	 * Paged listing. A page or pageSize of 0 leaves that parameter out of the URL.
	 */
	public NoteSyncRequest(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
		method = HttpMethod.GET;
		mode = 2;
	}

	@Override
	protected void parseResponse(JSONObject response) {
		if (mode == 2) {
			JSONArray data = response.optJSONArray("data");
			// An absent or empty data array returns quietly, with no fetches and no database
			// writes.
			if (data != null && data != null && data.length() > 0) {
				Set userIds = new HashSet();
				Set noteIds = new HashSet();
				List combinIds = new ArrayList();
				List notes = new ArrayList();

				for (int i = 0; i < data.length(); i++) {
					JSONObject d = data.optJSONObject(i);
					// parseNote fills the two id sets as it goes. A null return drops that entry
					// from persistence.
					Note note = parseNote(d, userIds, noteIds);
					if (note != null)
						notes.add(note);
				}
				// Users and medal data are fetched before any note is persisted, so a failed fetch
				// aborts the page with nothing written.
				try {
					if (userIds.size() > 0) {
						UserRequest.fetchUsers(userIds, false);
					}
					if (noteIds.size() > 0) {
						MedalRequest.fetchInBatches(noteIds, false);
					}
				} catch (ApiException e) {
					// Sub-code 20000 from these fetches is reported to the caller as 10000. Any
					// other ApiException passes through unchanged.
					if (e.getSubCode() == 20000) {
						throw new ApiException(10000, e.getSubCodeValue());
					} else {
						throw e;
					}
				}
				if (!notes.isEmpty()) {
					for (Iterator iterator = notes.iterator(); iterator
							.hasNext(); ) {
						Map stringMap = persistNote(
								(Note) iterator.next(),
								false);
						combinIds.add(stringMap.get("combinId"));
						LogUtils.e("combinId from server: " + (String) stringMap.get("combinId"));
					}
					// All combinIds are inserted in one call. A false result becomes ApiException
					// 20002, after the notes themselves were already persisted.
					if (!StoreMgr.forFavorite().insertAll(combinIds)) {
						throw new ApiException(20002, "Database access error",
								-1);
					}
				}
			}
		}
	}

	@Override
	protected void fillBodyParams(Map params) {
	}

	@Override
	protected String getUrl() {
		String url = null;
		if (mode == 1) {
			url = String.format(ApiEndpoints.noteFavorite, key);
		} else if (mode == 2) {
			StringBuffer buf = new StringBuffer();
			buf.append(ApiEndpoints.myNoteFavorites).append("?");
			// Each parameter that is present ends with a separator. For example, page 2 with
			// pageSize 0 yields ?page=2&, and both zero leaves a bare ?.
			if (page != 0) {
				buf.append(String.format("page=%d&", page));
			}
			if (pageSize != 0) {
				buf.append(String.format("pageSize=%d&", pageSize));
			}
			url = buf.toString();
		}
		return url;
	}
}
