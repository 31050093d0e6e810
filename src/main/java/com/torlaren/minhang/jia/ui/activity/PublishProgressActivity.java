/*
 * Shows the locally stored draft notes with their publish progress and updates the rows live from
 * broadcasts sent by PublishService. A receiver is registered in onResume and unregistered in
 * onPause. It maps each broadcast's note id to an on-screen row and updates that row's status
 * through the adapter, or reloads the drafts. Tapping a row that is not currently publishing opens
 * an options dialog whose first entry deletes the draft. The combined ids of deleted drafts are
 * collected and returned as the activity result in finish().
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.exception.HztNetworkException;
import com.torlaren.minhang.jia.services.PublishService;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.PublishProgressAdapter;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class PublishProgressActivity extends BaseActivity {

    private final static String TAG = PublishProgressActivity.class.getSimpleName();

    private ListView mListView = null;

    private PublishProgressAdapter mAdapter = null;

    private IntentFilter mPublishIntentFilter = new IntentFilter(PublishService.INTENT_ACTION_PUBLISH_MANAGER);

    private PublishManagerReceiver receiver = new PublishManagerReceiver();

    /**
     * Holds the combined ids of drafts deleted here, built in deleteDraft and handed back to the
     * caller in finish().
     */
    private ArrayList<String> idsToBeDeleted = new ArrayList<String>();

    /**
     * Set when the tap handler shows the options dialog, and cleared by the dialog's item and
     * cancel listeners.
     */
    private boolean isDialogShowing = false;

    /**
     * Handles publish-manager broadcasts only while the activity is resumed. A broadcast without
     * an action extra reads as -1 and is ignored.
     */
    private class PublishManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PublishService.INTENT_ACTION_PUBLISH_MANAGER)) {
                int action = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_ACTION, -1);
                if (action != -1) {
                    String noteId = intent.getStringExtra(PublishService.EXTRA_PUBLISH_MANAGER_NOTE_ID);
                    int progress = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_PROGRESS, 0);
                    // The adapter gives the row position for the note, or -1 if the note is not
                    // listed.
                    int position = mAdapter.getViewByNoteId(noteId);
                    if (position != -1) {
                        // getChildAt counts only visible children, so the first visible position
                        // is subtracted. For example, list position 7 with position 5 at the top
                        // gives child 2. A scrolled-off row returns null, and the switch is
                        // skipped for it.
                        View v = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                        if (v != null) {
                            PublishProgressAdapter.Holder h = (PublishProgressAdapter.Holder) v.getTag();
                            switch (action) {
                                case 1:
                                    // Action 1 reads the progress stored in DictionaryDao for this
                                    // note, not the broadcast's progress extra.
                                    mAdapter.setStatus(noteId, h, DictionaryDao.getPublishProgress(noteId));
                                    break;
                                case 2:
                                    // Action 2 drops the note's stored progress entry and then
                                    // rebuilds the whole list from NoteDao.
                                    DictionaryDao.remove("com.torlaren.dictionary.key.publish_progress", noteId);
                                    loadDrafts();
                                    break;
                                case 3:
                                case 4:
                                    // 401 means the session is no longer authorized
                                    if (PublishService.getNoteError(noteId) == 401) {
                                        onException(401, new HztNetworkException(401, null), -1);
                                    }
                                    // For actions 3 and 4, after any 401 handling, the adapter's
                                    // progress is persisted and the row status is reset to -1.
                                    mAdapter.saveProgress();
                                    mAdapter.setStatus(noteId, h, -1);
                                    break;
                                case 5:
                                    // Action 5 uses the progress carried in the broadcast, which
                                    // is 0 when the extra is missing.
                                    mAdapter.setStatus(noteId, h, progress);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publish_progress_activity);

        // The title bar, list, adapter and first load are set up only when BaseActivity reports
        // that the views initialised.
        if (!mInitViewFail) {

            TitleActionBar actionbar = (TitleActionBar) findViewById(R.id.title_bar);
            actionbar.setTitleActionBar(3, this.getString(R.string.menu_home),
                    -1, this.getString(R.string.publish_progress_title), null);
            actionbar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {


                @Override
                public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                    if (clicked == TitleActionBar.TitleButton.LEFT) {
                        PublishProgressActivity.this.onBackPressed();
                    }
                }
            });

            mListView = (ListView) findViewById(R.id.progress_draft_list);

            mAdapter = new PublishProgressAdapter(this);
            mListView.setAdapter(mAdapter);

            mListView.setClickable(false);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Blocks a second options dialog while one is open. The flag is cleared when
                    // an option is chosen or the dialog is cancelled.
                    if (!isDialogShowing) {

                        PublishProgressAdapter.DraftItem item = mAdapter.getItem(position);
                        if (item != null) {
                            // The note that PublishService is publishing right now gets no dialog,
                            // so it cannot be deleted mid-publish.
                            if (!item.id.equals(PublishService.getPublishingNoteId())) {
                                isDialogShowing = true;
                                AlertDialog.Builder builder = new AlertDialog.Builder(PublishProgressActivity.this);
                                builder.setItems(R.array.publish_progress_dialog, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // Index 0 is the first entry of the
                                                // publish_progress_dialog array. Every other entry
                                                // only closes the dialog.
                                                deleteDraft(position);
                                                break;
                                            default:
                                                break;
                                        }
                                        dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isDialogShowing = false;
                                    }
                                }).show();
                            }
                        }

                    }

                }
            });

            loadDrafts();

        }
    }

    /**
     * Builds the same options dialog for managed dialog id 10, reading the row position from the
     * args bundle. A missing position gives -1, which deleteDraft ignores.
     */
    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        Dialog dialog = null;
        if (id == 10) {
            final int position = args.getInt("com.torlaren.minhang.jia.Int", -1);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(R.array.publish_progress_dialog, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            deleteDraft(position);
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
        } else {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only for the foreground period, paired with the unregister in
        // onPause.
        this.registerReceiver(receiver, mPublishIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.unregisterReceiver(receiver);
        // Persists the adapter's progress whenever the activity leaves the foreground.
        mAdapter.saveProgress();
    }

    /**
     * Sets the result on every finish, so backing out also reports deletions. RESULT_OK with the
     * id list is returned only when at least one draft was deleted.
     */
    @Override
    public void finish() {
        if (idsToBeDeleted != null && idsToBeDeleted.size() > 0) {
            Intent data = new Intent();
            data.putStringArrayListExtra("com.torlaren.minhang.jia.String", idsToBeDeleted);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
        this.overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
    }

    /**
     * For a null or empty draft list, the list is hidden and the adapter keeps whatever items it
     * already had.
     */
    private void loadDrafts() {
        List<Note> notes = NoteDao.getDrafts();
        if (notes != null && notes.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mAdapter.loadItems(notes);
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the stored error for the draft, marks its row with status -1 and restarts the publish
     * service. The row's view is read straight from the list, so the row must be on screen.
     */
    public void resendDraft(int position) {
        PublishProgressAdapter.DraftItem item = mAdapter.getItem(position);
        if (item != null) {
            PublishService.clearError(item.id);
            View v = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            PublishProgressAdapter.Holder h = (PublishProgressAdapter.Holder) v.getTag();
            mAdapter.setStatus(item.id, h, -1);
            HztApp.startPublishService();
        }
    }

    /**
     * The draft is removed from the note store, its progress entry and the adapter, in that order.
     * Its createAt and id are then combined into the id reported back in finish().
     */
    private void deleteDraft(int position) {
        if (position != -1) {
            PublishProgressAdapter.DraftItem item = mAdapter.getItem(position);
            if (item != null) {
                NoteDao.deleteNoteInStoreById(item.id);
                DictionaryDao.remove("com.torlaren.dictionary.key.publish_progress", item.id);
                mAdapter.removeItem(item);
                mAdapter.notifyDataSetChanged();
                idsToBeDeleted.add(MiscUtils.getCombinId(item.createAt, item.id));
            }
        }
    }

}
