/*
 * Runs one of two search requests: a keyword hint lookup posted through getSearchProtocol, or a
 * paged note search made by the public constructor. For hints, handleJson turns the data array
 * into Keyword objects for getResult. For note search it reads the total, parses each note while
 * collecting user and medal ids, fetches those users and medals, stores each note through
 * updateNote and records the resulting combined ids in the search store.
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

public class SearchProtocol extends JSONProtocol {
	
	public static final int SEARCH_NOTE_DEFAULT_PAGE_SIZE = 20;
	
	public static final int TYPE_GET_KEYWORD = 1;
	public static final int TYPE_SEARCH_NOTE = 2;
	
	private static final String URL_SEARCH_HINT = "s/search/note/hint";
	private static final String URL_SEARCH_NOTE = "s/search/note";
	
	private String keyword;
	private List<Keyword> results;
	
	private int type;
	private int page;
	private int count;
	/**
	 * Total match count reported by the server and returned by getCount; it is not the size of the
	 * current page.
	 */
	private int total;
	
	public SearchProtocol(String keyword, int page, int pageSize) {
		this.keyword = keyword;
		this.page = page;
		this.count = pageSize;
		this.type = TYPE_SEARCH_NOTE;
	}
		
	private SearchProtocol(String keyword) {
		this.keyword = keyword;
		this.method = Method.POST;
		this.type = TYPE_GET_KEYWORD;
	}

	public static SearchProtocol getSearchProtocol(String keyword) {
		return new SearchProtocol(keyword);
	}

	@Override
	protected void handleJson(JSONObject json) throws Exception {
		if (type == TYPE_GET_KEYWORD) {
			// results stays null when the response has no data array.
			JSONArray jarray = json.optJSONArray("data");
			if(jarray != null)
			{
				results = new ArrayList<Keyword>();
				for(int i=0; i<jarray.length(); i++)
				{
					JSONObject jobject = jarray.getJSONObject(i);
					Keyword keyword = parseKeyword(jobject);
					results.add(keyword);
				}
			}
		}
		else if (type == TYPE_SEARCH_NOTE){
			JSONObject data = json.optJSONObject("data");
			if (data != null)
			{
				total = data.optInt("total", 0);
				JSONArray jarray = data.optJSONArray("notes");
				if(jarray != null && jarray.length() > 0)
				{
					Set<String> userIds = new HashSet<String>();
					Set<String> medalIds = new HashSet<String>();
					List<Note> notes = new ArrayList<Note>();
					for(int i=0; i<jarray.length(); i++)
					{
						JSONObject jobject = jarray.optJSONObject(i);
						// parseNote fills userIds and medalIds as it goes; notes it returns as
						// null are dropped.
						Note note = parseNote(jobject, userIds, medalIds);
						if(note != null)
						{
							notes.add(note);
						}
					}
					try {
						if(userIds.size() > 0)
						{
							UserProtocol.fetchUsers(userIds, false);
						}
						
						if(medalIds.size() > 0)
						{
							MedalProtocol.FetchMedals(medalIds, false);
						}
					}
					catch (HztException exception) {
						// Code 20000 from either fetch is rethrown as code 10000; any other code
						// passes through unchanged.
						if(exception.getCode() == 20000)
						{
							throw new HztException(10000);
						}
						throw exception;
					}
					
					if(!notes.isEmpty())
					{
						List<String> combinIds = new ArrayList<String>();
						for(Note note : notes)
						{
							// updateNote's map carries the combined id under combinId, and the ids
							// keep the order in which the server returned the notes.
							Map<String, String> data1 = updateNote(note, true);
							String combinId = data1.get("combinId");
							combinIds.add(combinId);
						}
						
						StoreMgr mgr = StoreMgr.openSearchStore();
						// All ids go into the search store in one insert; a false return becomes
						// HztException 20002.
						boolean result = mgr.insert(combinIds);
						if(!result)
						{
							throw new HztException(20002, "Database access error");
						}
					}
				}
			}
		}
	}

	@Override
	protected String getURL() {
		if(type == TYPE_GET_KEYWORD)
			return HztApp.SYSTEM_HOST + URL_SEARCH_HINT;
		else if(type == TYPE_SEARCH_NOTE) {
			return HztApp.SYSTEM_HOST + URL_SEARCH_NOTE;
		}
		return null;
	}

	@Override
	protected void getParams(Map<String, Object> params) {
		if(type == TYPE_GET_KEYWORD)
		{
			// The hint request leaves out a null or empty keyword, while the note search always
			// sends page, pageSize and keyword.
			if( keyword != null && keyword.length() > 0)
			params.put("keyword", keyword);
		}
		else if(type == TYPE_SEARCH_NOTE) {
			params.put("page", page);
			params.put("pageSize", count);
			params.put("keyword", keyword);
		}
	}

	public List<Keyword> getResult() {
		return results;
	}

	public int getCount() {
		return total;
	}

}
