/*
 * Fetches a page of lightweight note entries (NoteLite) with a GET request. The endpoint and the
 * query string are built from the from value and the since/until/count bounds. The parsed entries
 * are left in the public result list for the caller to read.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.entity.NoteLite;
import com.torlaren.minhang.jia.exception.HztException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteIdsProtocol extends JSONProtocol {

	private static final String URL_USER_NOTE_IDS = "s/user/%s/notes/ids";
	private static final String URL_ME_NOTE_IDS = "s/me/notes/ids";
	private static final String URL_HOME_NOTE_IDS = "s/me/home/ids";
	private static final String URL_CHILD_NOTES_IDS = "s/me/kid/notes/ids";
	
	private long since;
	private long until;
	private int count;
	private int from;
	private String userId;
	/**
	 * Initialised here so it can be read before a request has run; handleJson replaces it with a
	 * new list on every call.
	 */
	public  List<NoteLite> result = new ArrayList<NoteLite>();
	
	public NoteIdsProtocol(long since, long until, int count, int from, String userId) {
		super();
		this.since = since;
		this.until = until;
		this.count = count;
		this.from = from;
		this.userId = userId;
		method = Method.GET;
	}

	@Override
	protected void handleJson(JSONObject json) throws Exception {
		JSONArray data = json.optJSONArray("data");
		result = new ArrayList<NoteLite>();
		if (data == null || data.length()==0) {
			
			return;
		}
		
		for (int i=0;i<data.length();i++) {
			
			JSONObject noteObj = data.optJSONObject(i);
			
			NoteLite nl = parseNoteLite(noteObj);
			if (nl != null) {
				result.add(nl);
			}
			
		}
		
	}

	@Override
	protected String getURL() {
		StringBuffer sbuf = new StringBuffer();
		String entryPrefix = "entry=%d";
		sbuf.append(HztApp.SYSTEM_HOST);
		// endpoint depends on where the notes are shown
		switch (from) {
		case 0:
		case 4:
		case 16:
			sbuf.append(URL_HOME_NOTE_IDS);
			break;
		case 1:
		case 2:
			sbuf.append(URL_ME_NOTE_IDS);
			break;
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 13:
			sbuf.append(String.format(URL_USER_NOTE_IDS, this.userId));
			break;
		case 10:
			sbuf.append(URL_CHILD_NOTES_IDS);
			break;
		default:
			throw new HztException(30000, "Unknown from value");
		}

        // Each bound is added only when non-zero and ends with '&'. Example: from 5, since 0,
        // until 100, count 20, userId "u1" gives SYSTEM_HOST +
        // "s/user/u1/notes/ids?until=100&count=20&entry=6".
        sbuf.append("?");
		if (since != 0) {
			sbuf.append(String.format("since=%d&", since));
		}
		if (until != 0) {
			sbuf.append(String.format("until=%d&", until));
		}
		if (count != 0) {
			sbuf.append(String.format("count=%d&", count));
		}
        if (from == 2) {
            sbuf.append("secret=1");
        }
		// entry value sent for some sources
		switch (from) {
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
		}

		return sbuf.toString();
	}

	

	
	/**
	 * No parameters; everything is in the query string.
	 */
	@Override
	protected void getParams(Map<String, Object> params) {
		
	}

}
