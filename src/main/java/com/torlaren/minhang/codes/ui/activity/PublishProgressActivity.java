/*
 * Lists notes still waiting to be published, lets the user retry or delete them, and listens for
 * publish service broadcasts while visible. The receiver is registered in onResume and
 * unregistered in onPause, where the adapter also saves its progress. Deleted notes are collected
 * as combined ids and returned as the activity result on finish.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.PublishProgressAdapter;
import com.torlaren.minhang.codes.ui.adapter.PublishProgressItem;
import com.torlaren.minhang.codes.ui.adapter.PublishProgressViewHolder;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.dao.NoteDao;

import java.util.ArrayList;
import java.util.List;

public class PublishProgressActivity extends BaseActivity {
	
	private static final String TAG = PublishProgressActivity.class.getSimpleName();
	
	ListView listView;
	PublishProgressAdapter adapter;
	
	private IntentFilter publishFilter = new IntentFilter(PublishService.ACTION_INTENT_FILTER);
	private PublishProgressReceiver publishReceiver = new PublishProgressReceiver(this);
	/**
	 * Combined ids of notes deleted here; a non-empty list makes finish return RESULT_OK with it,
	 * otherwise RESULT_CANCELED.
	 */
	private ArrayList<String> publishedResults = new ArrayList<String>();
	boolean hasChanges = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_progress);
		if(setContentFailed) return;
		TitleActionBar titleActionBar = (TitleActionBar)findViewById(R.id.activity_publish_progress_title_action_bar);
		titleActionBar.configure(3, getString(R.string.activity_publish_progress),-1,getString(R.string.alert_done), null);
		titleActionBar.setTitleActionBarListener(new PublishProgressBackListener(this));
		
		listView = (ListView)findViewById(R.id.activity_publish_progress_list);
		adapter = new PublishProgressAdapter(this);
		listView.setAdapter(adapter);
		listView.setClickable(false);
		listView.setOnItemClickListener(new PublishProgressItemClickListener(this));
		
		refreshList();
	}
	
	
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Dialog 10 offers the retry options for the list position stored in the args, which is -1
		// when absent.
		if(id == 10) {
			final int position = args.getInt("com.torlaren.minhang.jia.Int", -1);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(R.array.ary_publish_retry, new PublishProgressRetryClickListener(this,position));
			return builder.create();
		} else {
			return super.onCreateDialog(id, args);
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(publishReceiver, publishFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(publishReceiver);
		adapter.saveProgress();
	}

	@Override
	public void finish() {
		if(publishedResults != null && publishedResults.size() > 0) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("com.torlaren.minhang.jia.String", publishedResults);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
		overridePendingTransition(R.anim.push_from_left_in, R.anim.push_from_left_out);
	}
	
	final void refreshList() {
		// An empty or null list hides the ListView and leaves the adapter's contents as they were.
		List list = NoteDao.listNoteItems();
		if(list == null || list.size() <= 0) {
			listView.setVisibility(View.GONE);
			return;
		}
		listView.setVisibility(View.VISIBLE);
		adapter.loadNotes(list);
		adapter.notifyDataSetChanged();
	}
	
	public void retryPublish(int position) {
		PublishProgressItem item = adapter.getEntry(position);
		if(item != null) {
			PublishService.removeKey(item.id);
			// The row is found among the visible children, so the position must be on screen; its
			// status is set to -1 before the service is started again.
			PublishProgressViewHolder holder = (PublishProgressViewHolder)listView.getChildAt(position - listView.getFirstVisiblePosition()).getTag();
			adapter.updateStatus(item.id,holder, -1);
			HztApp.startPublishService();
		}
	}

	void deletePublish(int position) {
		// -1, the default position from the dialog args, is ignored.
		if(position != -1) {
			PublishProgressItem item = adapter.getEntry(position);
			if(item != null) {
				// Deletes the note with its dependents and its progress dictionary entry, then
				// records a combined id built from its creation time and id.
				NoteDao.deleteNoteCascade(item.id);
				DictionaryDao.removeDictionary("com.torlaren.dictionary.key.publish_progress", item.id);
				adapter.removeEntry(item);
				adapter.notifyDataSetChanged();
				publishedResults.add(CombinIdUtil.buildCombinId(item.createTime, item.id));
			}
		}
	}
	
	
}
