/*
 * Lists pending surveys whose note ids are stored as a JSON string array in shared preferences,
 * and opens a note's details when a row is tapped. onCreate builds the title bar, the list and the
 * empty-state text once. onResume calls loadData every time the screen comes to the foreground, so
 * the list reflects the stored ids at that moment. loadData fills mNoteIds and mNotes on a task
 * thread through the adapter's preparePendingSurvey. Its completion callback then hands the
 * adapter a copy of mNotes and switches between the list and the empty text.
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
import com.torlaren.minhang.jia.ui.adapter.SurveyPendingAdapter;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class SurveyPendingActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    private TitleActionBar mTitleActionBar;
    private SurveyPendingAdapter mAdapter;
    private ListView mListView;
    private TextView mEmptyToastTextView;

    /**
     * Work buffers filled by the background task and read in onComplete; both are cleared at the
     * start of every load so repeated resumes do not pile up entries.
     */
    private List<String> mNoteIds = new ArrayList<String>();
    private List<Note> mNotes = new ArrayList<Note>();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.survey_pending_activity);

        // important, check init result, then continue or return.
        if (mInitViewFail) {
            return;
        }

        curTitle = getResources().getString(R.string.survey_notice);
        mTitleActionBar = (TitleActionBar) findViewById(R.id.survey_pending_list_title);
        mTitleActionBar.setTitleActionBarListener(this);
        mTitleActionBar.setTitleActionBar(3, preTitle, preTitlePicId, curTitle, null);

        mListView = (ListView) findViewById(R.id.survey_pending_list);
        mAdapter = new SurveyPendingAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to Note; a null item is ignored rather than opening details.
                Note note = (Note) mAdapter.getItem(position);
                if (note != null)
                    startNoteDetailsActivity(note.id);
            }
        });

        mEmptyToastTextView = (TextView) findViewById(R.id.survey_pending_empty_toast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so data is loaded
        // only from here.
        loadData();
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        TaskUtil.TaskThread task = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                mNoteIds.clear();
                mNotes.clear();

                // With no stored value the empty default skips the parse, and the list ends up
                // empty.
                String noteIdsString = HztApp.preferences.getString("com.torlaren.zella.survey_pending_ids", "");
                if (noteIdsString != null && noteIdsString.length() > 0) {
                    // A null or empty parse result leaves mNoteIds empty, which also skips
                    // preparePendingSurvey.
                    List<String> noteIds = JSONProtocol.parseStringArray(noteIdsString);
                    if (noteIds != null && noteIds.size() > 0) {
                        mNoteIds.addAll(noteIds);
                    }
                }

                if (mNoteIds.size() > 0) {
                    // The adapter turns the ids into Note objects here on the task thread; only
                    // the non-empty list it returns is kept.
                    List<Note> noteList = mAdapter.preparePendingSurvey(mNoteIds);
                    if (noteList != null && noteList.size() > 0) {
                        mNotes.addAll(noteList);
                    }
                }
            }

        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int taskError, HztException protocolException) {
                // A new list is handed over so the adapter does not hold mNotes itself, which the
                // next load clears on another thread.
                mAdapter.loadPendingSurvey(new ArrayList<Note>(mNotes));
                mAdapter.notifyDataSetChanged();
                // Visibility follows the adapter count after loading: with zero notes the list
                // hides and the empty text shows.
                if (mAdapter.getCount() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyToastTextView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmptyToastTextView.setVisibility(View.VISIBLE);
                }
                // taskError and protocolException are not checked, so a failed load still shows
                // whatever mNotes held when it stopped.
                closeProgressLayer();
            }
        });
        registerThread(task);
        // Shown after the task is registered and closed at the end of onComplete.
        showProgressLayer(getString(R.string.loading_label));
    }

    private void startNoteDetailsActivity(String noteId) {
        Intent intent = new Intent(this, NoteDetailsActivity.class);
        // The note id and a flag set to true travel as extras, and the current title and title
        // picture id go along through startActivityWithTitle.
        intent.putExtra("com.torlaren.minhang.jia.noteid", noteId);
        intent.putExtra("com.torlaren.minhang.jia.flag", true);
        startActivityWithTitle(intent,curTitle, curTitlePicId);
    }
}
