/*
 * Fetches a batch of notes by id and merges them into the local store. getParams pairs each id
 * with its locally known version, so the server can tell which notes changed. handleJson then
 * parses the returned notes and first loads the users and medals they refer to. It then stores
 * each note and records any replaced notes and the combined ids of the updated notes. Callers read
 * these results through getReplacedNotes, getModifiedCombinIds and getRemovedIds after the request
 * has run; the two lists are null until handleJson has run.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.util.MiscUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteBatchProtocol extends JSONProtocol{

	/**
	 * Filled with each map from updateNote that carries an "oldCombinId"; rebuilt on every
	 * handleJson call.
	 */
	private List<Map<String,String>> replacedNotes;
	private List<String> modifiedCombinIds;

    private Set<String> ids;
    private boolean forceUpdate;
    private boolean throwExIfNotExist;
    private boolean isDeleteComment = true;
	
	/**
	 * 
	 * @param ids : ids of the notes to fetch
	 * @param forceUpdate : if true, every note is requested with version 0, so it is updated regardless of the local version
	 * @param throwExIfNotExist : throw if the server returns no note
	 * @param isDeleteComment : passed on to parseNote
     */
	public NoteBatchProtocol(Set<String> ids, boolean forceUpdate, boolean throwExIfNotExist, boolean isDeleteComment){
		this.ids = ids;
		this.forceUpdate = forceUpdate;
		method = Method.POST;
		this.throwExIfNotExist = throwExIfNotExist;
		this.isDeleteComment = isDeleteComment;
	}

	public NoteBatchProtocol(Set<String> ids, boolean forceUpdate, boolean throwExIfNotExist){
		this(ids, forceUpdate, throwExIfNotExist, true);
	}
	
	public NoteBatchProtocol(Set<String> ids, boolean forceUpdate){
		this(ids, forceUpdate, false);
	}

	
	@Override
	protected void handleJson(JSONObject json) throws Exception {
		JSONArray jsonNotes =json.optJSONArray("data");
		// Both result lists are reset first, so even an empty response leaves them as empty lists
		// rather than null or stale.
		replacedNotes = new ArrayList<Map<String,String>>();
		modifiedCombinIds = new ArrayList<String>();

		// An empty or missing data array ends the call, unless throwExIfNotExist is set, in which
		// case it throws 80000. The same check repeats after parsing, in case every entry fails to
		// parse.
		if (jsonNotes == null || jsonNotes.length()==0) {
			if(this.throwExIfNotExist){
				throw new HztException(80000);
			}
			return;
		}
		
		List<Note> result = new ArrayList<Note>();

		Set<String> userIds = new HashSet<String>();
		Set<String> medalIds = new HashSet<String>();
		
		for (int i=0;i<jsonNotes.length();i++) {
			
			JSONObject jsonOBJ = jsonNotes.optJSONObject(i);

			Note note = parseNote(jsonOBJ, userIds, medalIds,isDeleteComment);
			
			if (note != null) {
				result.add(note);
			}
			
		}

		if (result.isEmpty() && this.throwExIfNotExist) {
			throw new HztException(80000);
		}
		
		// Users and medals referenced by the notes are fetched before any note is stored.
		if (userIds.size()>0) {
			UserProtocol.fetchUsers(userIds, false);
		}
		
		if (medalIds.size()>0) {
			MedalProtocol.FetchMedals(medalIds, false);
		}
		
		for (Note note:result) {

			Map<String, String> replacedNoteMap = updateNote(note, false);
			if(replacedNoteMap.get("oldCombinId") != null){
				this.getReplacedNotes().add(replacedNoteMap);
			}

			//collect the combined id of the updated note
			String combinId = MiscUtils.getCombinId(note.createAt.getTimeInMillis(), note.id);
			modifiedCombinIds.add(combinId);
		}
		
	}

	@Override
	protected String getURL() {
		return String.format("%s%s", HztApp.SYSTEM_HOST,"s/batch/note");
	}

	
	/**
	 *  id and version separated with '.'
	 */
	@Override
	protected void getParams(Map<String, Object> params) {
		// Example: id "a" stored locally at version 3 becomes "a.3". With forceUpdate set, or with
		// no local copy, it becomes "a.0".
		List<String> _ids = new ArrayList<String>();
		for (String id:ids) {
			Note note = NoteDao.getNoteByID(id);
			
			int version = 0;
			if (note != null && !forceUpdate) {
				version = note.version;
			}
				_ids.add(String.format("%s.%d", id,version));
		}

		params.put("id",_ids );
		
	}

	/**
	 * Returns the requested ids that have no local note at the time of the call, checked one by
	 * one through NoteDao.
	 */
	public Set<String> getRemovedIds(){
		Set<String> removedIds = new HashSet<String>();
		if(!ids.isEmpty()){

			for (String id:ids){
				Note note = NoteDao.getNoteByID(id);

				if(note == null){
					removedIds.add(id);
				}
			}

		}
		return removedIds;
	}

    public List<Map<String, String>> getReplacedNotes() {
        return replacedNotes;
    }

	public List<String> getModifiedCombinIds(){
		return modifiedCombinIds;
	}
}
