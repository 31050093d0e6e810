/*
 * Shows pending meeting notes, each with the meeting title and the operator's full name.
 * preparePendingMeeting turns note ids into Note objects without touching the adapter.
 * loadPendingMeeting then replaces the displayed list with the result.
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

public class MeetingPendingAdapter extends BaseAdapter {

    private List<Note> mNotes = new ArrayList<Note>();

    public MeetingPendingAdapter() {
    }

    /**
     * Looks up each id in NoteDao and keeps only the notes that are found, in id order. A null or
     * empty id list gives an empty list, and the adapter's own state is neither read nor changed.
     */
    public List<Note> preparePendingMeeting(List<String> ids) {
        List<Note> notes = new ArrayList<Note>();
        if (ids != null && ids.size() > 0) {
            for (String noteId : ids) {
                Note note = NoteDao.getNoteByID(noteId);
                if (note != null) {
                    notes.add(note);
                }
            }
        }
        return notes;
    }

    /**
     * Replaces the shown notes with the given elements; a null argument makes addAll throw.
     */
    public void loadPendingMeeting(List<Note> notes) {
        mNotes.clear();
        mNotes.addAll(notes);
    }

    @Override
    public int getCount() {
        return mNotes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there are no notes instead of throwing.
        return mNotes.size() > 0 ? mNotes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(HztApp.context).inflate(R.layout.meeting_pending_item, null);
            holder = new Holder();
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Note note = mNotes.get(position);
        if (note != null) {
            holder.tv_content.setText(note.getMeetingTitle());
            // The sender is looked up by the note's operator id on every bind, and its full name
            // is set only when a user is found.
            User oper = UserDao.getUserByID(note.operator);
            if (oper != null) {
                EmotionManager.dealContent(holder.tv_sender, oper.getFullName());
            }
        }
        return view;
    }

    private class Holder {

        TextView tv_sender;

        TextView tv_content;
    }
}
