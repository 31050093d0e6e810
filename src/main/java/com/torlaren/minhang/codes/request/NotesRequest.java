/*
 * Fetches one page of notes with a GET request and caches the result locally. getUrl picks the
 * endpoint and query from sourceType and the since, until and count bounds. parseResponse turns
 * each returned entry into a Note with parseNote and gathers the ids of users and notes that still
 * have to be fetched. It fetches those, persists every note, and saves the notes' combined ids in
 * the store that sourceType and ownerId select. The maps made while persisting are collected in
 * results for the caller to read through getResults.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.entity.Note;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotesRequest extends BaseRequest {
	private long since;
	private long until; 
	private int count;
	private int sourceType;
	private String ownerId;
	private String scopeId;
	private int entry;
	/**
	 * Filled by parseResponse and read through getResults; nothing in this class clears it.
	 */
	private List results = new ArrayList();
	
	
	public NotesRequest(long since, long until, int count, int sourceType,
			String ownerId, String scopeId, int entry) {
		super();
		this.since = since;
		this.until = until;
		this.count = count;
		this.sourceType = sourceType;
		this.ownerId = ownerId;
		this.scopeId = scopeId;
		this.entry = entry;
		this.method = HttpMethod.GET;
	}


	@Override
	protected void parseResponse(JSONObject jsonObject) {
		JSONArray jsonResults = jsonObject.optJSONArray("data");
		if (jsonResults != null && jsonResults.length() > 0) {
			// parseNote adds the ids it needs fetched to these sets. Because they are sets, an id
			// shared by several notes is requested only once.
			Set requestUserIds = new HashSet();
			Set requestNoteIds = new HashSet();
			List combinIds = new ArrayList();
			List notes = new ArrayList();
			
			for (int i = 0; i < jsonResults.length(); i++) {
				Note note = parseNote(jsonResults.optJSONObject(i), requestUserIds, requestNoteIds);
				if (note != null) {
					NotificationHelper.handlePushAction(1, note.id);
					notes.add(note);
				}
			}
			
			// Related users and medal data are fetched before any note is persisted, so a failure
			// here stops the method before the store is touched. Sub-code 20000 is rethrown as
			// code 10000 carrying the sub-code value; every other ApiException is rethrown as it
			// is.
			try {
				if (requestUserIds.size() > 0) {
					UserRequest.fetchUsers(requestUserIds, false);
				}
				if (requestNoteIds.size() > 0) {
					MedalRequest.fetchInBatches(requestNoteIds, false);
				}
			} catch (ApiException e) {
				if (e.getSubCode() == 20000) {
					throw new ApiException(10000, e.getSubCodeValue());
				} else {
					throw e;
				}
			}
			
			if (notes.isEmpty() == false) {
				for (Object obj : notes) {
					Note note = (Note)obj;
	    			Map noteMap = persistNote(note, false);
	    			results.add(noteMap);
	    			combinIds.add(noteMap.get("combinId"));
				}
				
				StoreMgr store = StoreMgr.ofType(sourceType, ownerId);
				store.setLimit(count);
				
			    // With both bounds zero the request is a fresh first page, so the store's
			    // non-draft entries are deleted before the new ids are saved. When since or until
			    // is set, the existing entries are kept.
			    if (since == 0 && until == 0) {
			    	store.deleteNonDrafts();
			    } else if (since == 0 && until != 0) {
			    } 
			    
			    if (store.saveIds(combinIds, true, scopeId) == false) {
			    	throw new ApiException(20002, "Database access error", -1);
			    }
			}
		}
		
		// Runs whether or not any data came back.
		if (sourceType == 0) {
			NotificationHelper.cancelChatNotification(1);
		}
	}
	

	@Override
	protected String getUrl() {
		StringBuffer url = new StringBuffer();
		
		// Picks the base path from sourceType. An unlisted sourceType throws ApiException 30000,
		// so no URL is ever built for it.
		switch (sourceType) {
		case 1:
		case 2:
			url.append(ApiEndpoints.myNotes);
			break;
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 13:
			url.append(String.format(ApiEndpoints.userNotes, ownerId));
			break;
		case 10:
			url.append(ApiEndpoints.myKidNotes);
			break;
		case 0:
		case 4:
		case 16:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 61:
		case 62:
		case 63:
			url.append(ApiEndpoints.myHome);
			break;
		default:
			throw new ApiException(30000, "Unknown from value", -1);
		}
		
		// Every parameter that is present ends in '&', and the last character is then dropped
		// unless secret=1 is appended. For example, until=50, count=20 and sourceType 1 give
		// "?until=50&count=20&", which is trimmed to "?until=50&count=20". With no parameters at
		// all, the trim removes the "?" itself.
		url.append("?");
		if (since != 0) {
			url.append(String.format("since=%d&", since));
		}
		
		if (until != 0) {
			url.append(String.format("until=%d&", until));
		}
		
		if (count != 0) {
			url.append(String.format("count=%d&", count));
		}
		
		if (sourceType == 2) {
			url.append("secret=1");
		} else {
			url.deleteCharAt(url.length() - 1);
		}
		
		// Types 16, 51 to 55 and 61 to 63 send the caller's entry value, and 61 to 63 also add
		// noteNotice 1 to 3. Types 5 to 9 and 13 send a fixed entry and ignore the field.
		switch (sourceType) {
		case 16:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
			url.append(String.format("&entry=%d", entry));
			break;
		case 61:
			url.append(String.format("&entry=%d", entry));
			url.append(String.format("&noteNotice=%d",1));
			break;
		case 62:
			url.append(String.format("&entry=%d", entry));
			url.append(String.format("&noteNotice=%d",2));
			break;
		case 63:
			url.append(String.format("&entry=%d", entry));
			url.append(String.format("&noteNotice=%d",3));
			break;
		case 5:
			url.append(String.format("&entry=%d", 6));
			break;
		case 6:
			url.append(String.format("&entry=%d", 7));
			break;
		case 7:
			url.append(String.format("&entry=%d", 10));
			break;
		case 8:
			url.append(String.format("&entry=%d", 11));
			break;
		case 9:
			url.append(String.format("&entry=%d", 12));
			break;
		case 13:
			url.append(String.format("&entry=%d", 15));
			break;
		}
		
		return url.toString();
	}
	
	
	@Override
	protected void fillBodyParams(Map params) {
	}


	public List getResults() {
		return results;
	}
}
