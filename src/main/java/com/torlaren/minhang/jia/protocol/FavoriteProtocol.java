/*
 * Either sets or clears the favorite mark on one note, or fetches a page of the user's favorite
 * notes and stores them. Setting relies only on the HTTP method, POST to add and DELETE to remove,
 * and ignores the reply body. Fetching parses the notes, fetches the users and medals they refer
 * to, updates each note, then records the stored note ids in the favorite store.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.entity.Keyword;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.exception.HztException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteProtocol extends JSONProtocol {
	public static final int TYPE_SET_FAVORITE = 1;
	public static final int TYPE_GET_FAVORITE = 2;

	private static final String URL_SET_FAVORITE = "s/note/%s/favorite";
	private static final String URL_GET_FAVORITE = "s/me/note/favorites";

	private List<Keyword> results;
	private String noteId;
	private boolean bFav;
	private int page;
	private int pageSize;
	private int type;

	private FavoriteProtocol(String noteId, boolean bFav) {
		this.noteId = noteId;
		this.bFav = bFav;
		// Both actions use the same URL; only the method tells them apart.
		if (bFav) {
			method = Method.POST;
		} else {
			method = Method.DELETE;
		}
		type = TYPE_SET_FAVORITE;
	}

	public static FavoriteProtocol getFavoriteProtocol(String noteId,
			boolean bFav) {
		return new FavoriteProtocol(noteId, bFav);
	}

	public FavoriteProtocol(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
		method = Method.GET;
		type = TYPE_GET_FAVORITE;
	}

	@Override
	protected void getParams(Map<String, Object> params) {
	}

	@Override
	protected String getURL() {
		String ret = null;
		if (type == TYPE_SET_FAVORITE) {
			ret = HztApp.SYSTEM_HOST + String.format(URL_SET_FAVORITE, noteId);
		} else if (type == TYPE_GET_FAVORITE) {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(HztApp.SYSTEM_HOST + URL_GET_FAVORITE);
			sbuf.append("?");
			// Zero values for page or page size are left out of the query.
			if (page != 0) {
				sbuf.append(String.format("page=%d&", page));
			}
			if (pageSize != 0) {
				sbuf.append(String.format("pageSize=%d&", pageSize));
			}
			ret = sbuf.toString();
		}
		return ret;
	}

	@Override
	protected void handleJson(JSONObject object) throws Exception {
		if (type == TYPE_SET_FAVORITE) {

		} else if (type == TYPE_GET_FAVORITE) {
			JSONArray data = object.optJSONArray("data");
			if (data == null || data == null || data.length() <= 0) {
				return;
			}
			// Sets drop repeated user and medal ids so each is fetched once.
			Set<String> userIds = new HashSet<String>();
			Set<String> mdIds = new HashSet<String>();
			List<String> noteIds = new ArrayList<String>();
			List<Note> notes = new ArrayList<Note>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject localJSONObject = data.optJSONObject(i);
				Note note = parseNote(localJSONObject, userIds, mdIds);
				if (note != null) {
					notes.add(note);
				}
			}
			// Users and medals are fetched before any note is updated; code 20000 from those
			// fetches is rethrown as 10000, other codes pass through unchanged.
			try {
				if (userIds.size() > 0) {
					UserProtocol.fetchUsers(userIds, false);
				}
				if (mdIds.size() > 0) {
					MedalProtocol.FetchMedals(mdIds, false);
				}
			} catch (HztException e) {
				if (e.getCode() == 20000)
					throw new HztException(10000);
				else
					throw e;
			}
			if (!notes.isEmpty()) {
				for (Note note : notes) {
					Map<String, String> result = updateNote(note, false);
					// updateNote returns the stored id under combinId, and that id, not the server
					// note id, is what the favorite store keeps.
					noteIds.add(result.get("combinId"));
				}

				StoreMgr mgr = StoreMgr.openFavoriteStore();
				boolean ret = mgr.insert(noteIds);
				// A failed insert becomes an HztException with code 20002.
				if (ret == false) {
					throw new HztException(20002,
							"Database access error");
				}
			}

		}
	}

	public List<Keyword> getResult() {
		return results;
	}

}
