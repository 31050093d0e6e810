/*
 * Lists pending surveys, showing each one's title and its sender's name. Callers first resolve ids
 * to notes with preparePendingSurvey, which leaves the adapter untouched, and then pass the result
 * to loadPendingSurvey, which replaces the shown list.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;

import java.util.ArrayList;
import java.util.List;

public class SurveyPendingAdapter extends BaseAdapter {
	private List<Note> mNotes = new ArrayList<Note>();
	
	/**
	 * Ids with no stored note are skipped, so the result can be shorter than the input; null or
	 * empty input gives an empty list.
	 */
	public List<Note> preparePendingSurvey(List<String> surveyIds){
		List<Note> notes = new ArrayList<Note>();
		if(surveyIds != null && surveyIds.size() > 0){
			for(String surveyId : surveyIds){
				Note survey = NoteDao.getNoteByID(surveyId);
				if(survey != null){
					notes.add(survey);
				}
			}
		}
		return notes;
	}
	
	/**
	 * notes must not be null, because addAll would throw after the list had already been cleared.
	 */
	public void loadPendingSurvey(List<Note> notes){
		mNotes.clear();
		mNotes.addAll(notes);
	}
	
	@Override
	public int getCount() {
		return mNotes.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null for an empty list; other out-of-range positions still throw from get.
		return mNotes.size() > 0 ? mNotes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder = null;
		if (view == null) {
			view = LayoutInflater.from(HztApp.context).inflate(R.layout.survey_pending_item, null);
			holder = new Holder();
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_sender = (TextView) view.findViewById(R.id.tv_sender);
			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}
		
		Note note = mNotes.get(position);
		if(note != null){
			holder.tv_content.setText(note.getSurveyTitle());
			// The sender is looked up by the note's operator id on each bind, and the name is set
			// through EmotionManager.dealContent rather than a plain setText.
			User sender = UserDao.getUserByID(note.operator);
			if(sender != null){
				EmotionManager.dealContent(holder.tv_sender, sender.getFullName() );
			}
		}
		return view;
	}

	private class Holder {
		TextView tv_content;
		TextView tv_sender;	
	}
}
