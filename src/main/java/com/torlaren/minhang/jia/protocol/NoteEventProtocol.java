/*
 * Handles note events and surveys. It fetches the notes awaiting the current user's reply to an
 * event or a survey, and it sends an accept, reject or survey answer for one note. Each private
 * constructor sets mType and the HTTP method; getURL and the two handlers branch on that type. The
 * two fetch types parse the returned notes, load their users, upsert the notes in one database
 * transaction and save the returned note ids as a pending list in preferences. The three action
 * types do not read the response; they record the current user's kid id locally as an accepter, a
 * rejecter or a survey answerer.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.User;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteEventProtocol extends JSONProtocol {
	private static final int TYPE_GET_EVENT_UNREPLIED = 1; // get not replied
															// note event
	private static final int TYPE_ACCEPT_EVENT = 2; // accept note event
	private static final int TYPE_REJECT_EVENT = 3; // reject note event

	private static final int TYPE_GET_SURVEY_UNREPLIED = 4; // get not replied
															// survey
	private static final int TYPE_SUBMIT_SURVEY = 5; // submit survey
														// answer

	private int mType;
	private String mNoteId;
	private int mSurveyIndex;

	private final String GET_EVENT_UNREPLIED_URL = "s/notes/unreplied";
	private final String ACCEPT_EVENT_URL = "s/note/%s/event/accept";
	private final String REJECT_EVENT_URL = "s/note/%s/event/reject";
	private final String GET_SURVEY_UNREPLIED_URL = "s/note/survey/unreplied";
	/**
	 * Positional format: note id first, then the survey index as a decimal.
	 */
	private final String SUBMIT_SURVEY_URL = "s/note/%1$s/survey/%2$d";

	/**
	 * Only the two fetch types use this constructor, and they are sent as GET. Every constructor
	 * that takes a note id uses POST.
	 */
	private NoteEventProtocol(int type) {
		this.mType = type;
		method = Method.GET;
	}
	
	private NoteEventProtocol(int type, String noteId) {
		this.mType = type;
		this.mNoteId = noteId;
		method = Method.POST;
	}
	
	
	private NoteEventProtocol(int type, String noteId, int surveyIndex) {
		this.mType = type;
		this.mNoteId = noteId;
		this.mSurveyIndex = surveyIndex;
		method = Method.POST;
	}
	

	public static NoteEventProtocol getNoteEventUnReplied() {
		return new NoteEventProtocol(TYPE_GET_EVENT_UNREPLIED);
	}

	public static NoteEventProtocol acceptNoteEvent(String noteId) {
		return new NoteEventProtocol(TYPE_ACCEPT_EVENT, noteId);
	}

	public static NoteEventProtocol rejectNoteEvent(String noteId) {
		return new NoteEventProtocol(TYPE_REJECT_EVENT, noteId);
	}

	public static NoteEventProtocol getNoteSurveyUnReplied() {
		return new NoteEventProtocol(TYPE_GET_SURVEY_UNREPLIED);
	}

	public static NoteEventProtocol submitNoteSurvey(String noteId, int surveyIndex) {
		return new NoteEventProtocol(TYPE_SUBMIT_SURVEY, noteId, surveyIndex);
	}
	
	@Override
	protected String getURL() {
		String url = null;
		switch(mType) {
		case 1://get note event unreplied
			url = HztApp.SYSTEM_HOST + GET_EVENT_UNREPLIED_URL;
			break;
		case 2://accept note event
			// Example: acceptNoteEvent("n1") gives SYSTEM_HOST + "s/note/n1/event/accept".
			url = HztApp.SYSTEM_HOST + String.format(ACCEPT_EVENT_URL, mNoteId);
			break;
		case 3://reject note event
			url= HztApp.SYSTEM_HOST+ String.format(REJECT_EVENT_URL,mNoteId);
			break;
		case 4://get survey unreplied
			url = HztApp.SYSTEM_HOST + GET_SURVEY_UNREPLIED_URL;
			break;
		case 5://submit survey
			url = HztApp.SYSTEM_HOST + String.format(SUBMIT_SURVEY_URL, mNoteId,mSurveyIndex);
			break;
		}
		return url;
	}


	/**
	 * No parameters; the note id and survey index travel in the URL path.
	 */
	@Override
	protected void getParams(final Map<String, Object> params2) {		
	}	

	@Override
	protected void handleJson(JSONObject json) throws Exception {

		if (json == null) {
			return;
		}
		// Only the two fetch types carry notes; the action types return here.
		if (mType != TYPE_GET_EVENT_UNREPLIED && mType != TYPE_GET_SURVEY_UNREPLIED) {
			return;
		}
		
		final JSONArray data = json.getJSONArray("data");
		if (data == null) {
			return;
		}
		Set<String> userIds = new HashSet<String>();
		Note note = null;
		List<Note> notes = new ArrayList<Note>();
		for (int i=0;i<data.length();i++) {
			JSONObject obj = data.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			
			// Fills userIds with users referenced by each note; entries that are not objects or
			// fail to parse are skipped.
			note = parseNote(obj, userIds, null);
			if (note != null) {
				notes.add(note);
			}
			
		}

		if (userIds.size()>0) {
			UserProtocol.fetchUsers(userIds, false);
		}

		Set<String> ids = new HashSet<String>();
		try {
			HztApp.database.beginTransaction();
			for (Note _n:notes) {
				Note noteTmp = NoteDao.getNoteByID(_n.id);
				if (noteTmp == null) {
					NoteDao.insert(_n);
				}else {
					// Copies the stored note's identity onto the parsed note before the update, so
					// the existing local value is kept.
					_n.identity = noteTmp.identity;
					NoteDao.update(_n);
				}
				
				ids.add(_n.id);
			}
			
			// The transaction is marked successful before the preference write. If that write
			// throws, endTransaction in finally still commits the note changes.
			HztApp.database.setTransactionSuccessful();

			// The whole pending list is replaced each time. An empty reply stores "[]", and notes
			// no longer returned drop out of the list.
			String idsString = new JSONArray(ids).toString();
			if(mType == TYPE_GET_EVENT_UNREPLIED){
				HztApp.preferences.edit()
						.putString("com.torlaren.zella.meeting_pending_ids",
								idsString).commit();
			} else if (mType == TYPE_GET_SURVEY_UNREPLIED) {
				HztApp.preferences.edit()
						.putString("com.torlaren.zella.survey_pending_ids",
								idsString).commit();
			}
		} finally {
			HztApp.database.endTransaction();
		}
	}

	@Override
	protected void handleResponse(InputStream is) throws Exception {
		// The action types use the current user's kidUserId. If the user is not stored locally or
		// has no kid id, nothing is recorded.
		if (mType == TYPE_ACCEPT_EVENT) {
			String currentId = AccountDao.getCurrentUserId();
			User user = UserDao.getUserByIdIfExist(currentId);
			if (user != null && user.kidUserId != null) {
				NoteDao.updateAccepters(mNoteId, user.kidUserId);
			}
		} else if (mType == TYPE_REJECT_EVENT) {
			String currentId = AccountDao.getCurrentUserId();
			User user = UserDao.getUserByIdIfExist(currentId);
			if (user != null && user.kidUserId != null) {
				NoteDao.updateRejecters(mNoteId, user.kidUserId);
			}
		} else if (mType == TYPE_SUBMIT_SURVEY) {
			String currentId = AccountDao.getCurrentUserId();
			User user = UserDao.getUserByIdIfExist(currentId);
			if (user != null&& user.kidUserId != null) {
				NoteDao.updateAnswers(mNoteId, user.kidUserId, mSurveyIndex);
			}
		} else {
			// Both fetch types go through the base class, which leads to handleJson.
			super.handleResponse(is);
		}
	}

}
