/*
 * Shows the pending meeting notes whose ids are stored as a JSON string array in the app
 * preferences. Every time the screen resumes, loadData runs a task through TaskUtil that refills
 * the two lists in order: first the ids, then the notes the adapter builds from those ids. The
 * completion callback hands the adapter a copy of the notes, shows either the list or the empty
 * message, and closes the progress bar. Tapping a row opens NoteDetailsActivity for that note's
 * id.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.JSONProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.MeetingPendingAdapter;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class MeetingPendingActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {

    private TitleActionBar mTitleActionBar;
    private ListView mListView;
    private TextView mEmptyToastTextView;
    private MeetingPendingAdapter mAdapter;
    /**
     * Both lists are filled inside the task and read by its completion callback.
     */
    private List<String> mNoteIds = new ArrayList<String>();
    private List<Note> mNotes = new ArrayList<Note>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.meeting_pending_activity);

        // mInitViewFail comes from BaseActivity. Views are only looked up and wired when the base
        // class reports that layout setup succeeded.
        if (!mInitViewFail) {

            curTitle = getResources().getString(R.string.meeting_notice);

            mTitleActionBar = (TitleActionBar) findViewById(R.id.meeting_pending_list_title);
            mTitleActionBar.setTitleActionBarListener(this);
            mTitleActionBar.setTitleActionBar(
                    3,
                    preTitle, preTitlePicId, curTitle, null);

            mListView = (ListView) findViewById(R.id.meeting_pending_list);
            mAdapter = new MeetingPendingAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // getItem may give null for a row, and the null check keeps that from starting
                    // the details screen.
                    Note note = (Note) mAdapter.getItem(position);
                    if (null != note) {
                        startNoteDetailsActivity(note.id);
                    }
                }
            });

            mEmptyToastTextView = (TextView) findViewById(R.id.meeting_pending_empty_toast);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so changes to the stored ids show up without
        // restarting the screen.
        loadData();
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            default:
                // do nothing
        }
    }

    private void loadData() {

        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                // Clearing first keeps repeated resumes from piling duplicate ids and notes onto
                // the results of earlier loads.
                mNoteIds.clear();
                mNotes.clear();

                // load note-ids.
                String noteIdsString = HztApp.preferences.getString("com.torlaren.zella.meeting_pending_ids", "");
                // The default is an empty string, so a missing preference skips parsing. Both
                // lists then stay empty and the empty message appears.
                if (null != noteIdsString && noteIdsString.length() > 0) {
                    List<String> noteIds = JSONProtocol.parseStringArray(noteIdsString);
                    if (null != noteIds && noteIds.size() > 0) {
                        mNoteIds.addAll(noteIds);
                    }
                }

                // prepare note.
                if (mNoteIds.size() > 0) {
                    // The adapter turns the id list into Note objects. A null or empty result
                    // leaves mNotes empty.
                    List<Note> noteList = mAdapter
                            .preparePendingMeeting(mNoteIds);
                    if (null != noteList && noteList.size() > 0) {
                        mNotes.addAll(noteList);
                    }
                }

            }
        }, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException exception) {
                // show meeting pending list.
                if (null != mNotes) {
                    // Passing a copy means the adapter never holds the same list object that the
                    // next loadData clears.
                    mAdapter.loadPendingMeeting(new ArrayList<Note>(mNotes));
                    mAdapter.notifyDataSetChanged();
                }
                // This runs whatever the code or exception is, so a failed load with no notes
                // still shows the empty message.
                if (mAdapter.getCount() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyToastTextView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmptyToastTextView.setVisibility(View.VISIBLE);
                }

                closeProgressBar();
            }
        });
        // The thread is registered with the base activity and handed to the progress bar started
        // with the loading label.
        registerThread(thread);
        startProgressBar(R.string.loading_label, thread);
    }

    private void startNoteDetailsActivity(String noteId) {

        Intent intent = new Intent(this, NoteDetailsActivity.class);
        // The details screen receives the note id under this key, along with a boolean flag set to
        // true.
        intent.putExtra("com.torlaren.minhang.jia.noteid", noteId);
        intent.putExtra("com.torlaren.minhang.jia.flag", true);

        startActivityWithTitle(intent, curTitle, curTitlePicId);
    }
}
