/*
 * Handles taps on a note's action list. An empty list opens the current user's profile, one entry
 * is opened directly, and more entries show a dialog of labels. A dialog choice comes back through
 * ChoiceClickListener to openEntry.
 */
package com.torlaren.minhang.codes.ui.notelist;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.UpdateManager;
import com.torlaren.minhang.codes.listener.UserClickListener;
import com.torlaren.minhang.codes.ui.activity.NoteDetailsActivity;
import com.torlaren.minhang.codes.ui.activity.UserProfileActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;

import java.util.List;

public class NoteItemClickListener implements View.OnClickListener {
	private BaseActivity activity;
	private List entries;
	private boolean scrollDown;
	private boolean flag;
	private long timestamp;

	/**
	 * When false, one click is consumed and only sets this back to true.
	 */
	private boolean enabled = true;
	/**
	 * Set to entries just before the dialog opens, so ChoiceClickListener's row index matches the
	 * label order.
	 */
	List items;

	public NoteItemClickListener(BaseActivity activity, List entries,
			boolean scrollDown, long timestamp, boolean flag, int pageNumber,
			int fromActivity) {
		this.activity = activity;
		this.entries = entries;
		this.scrollDown = scrollDown;
		this.flag = flag;
		this.timestamp = timestamp;
		// The page number and source activity are stored here and passed as extras to the details
		// screen.
		this.offset = pageNumber;
		this.index = fromActivity;
	}

	private int offset = 0;
	private int index = 0;

	@Override
	public void onClick(View view) {
		if (enabled) {
			// A null list ignores the click. Only a non-null empty list opens the profile.
			if (entries != null) {
				int cnt = entries.size();
				if (cnt == 0) {
					Intent intent = new Intent(activity,
							UserProfileActivity.class);
					intent.putExtra("com.torlaren.minhang.jia.String",
							AccountDao.getCurrentUserId());
					activity.startActivityWithTitleOrPic(intent,
							activity.cameraTitle, activity.pendingPicId);
				} else if (cnt == 1) {
					NoteAction entry = (NoteAction) entries.get(0);
					openEntry(entry, scrollDown, timestamp, Boolean.valueOf(flag));
				} else {
					items = entries;
					String[] labels = new String[cnt];
					for (int i = 0; i < cnt; i++) {
						NoteAction entry = (NoteAction) entries.get(i);
						labels[i] = entry.label;
					}
					showChoices(labels, timestamp);
				}
			}
		} else {
			enabled = true;
		}
	}

	public void openEntry(NoteAction entry, boolean scrollDown, long timestamp,
			Boolean fromDetails) {
		Intent intent;
		// Type 0 opens a user and type 7 checks for updates. Types 1, 3, 5 and 6 do nothing. Any
		// other type opens note details for a result with request code 14.
		switch (entry.type) {
		case 0:
			UserClickListener.openUser(activity, entry.data);
			break;
		case 1:
		case 3:
		case 5:
		case 6:
			break;
		case 7:
			UpdateManager.checkUpdate(activity, false);
			break;
		default:
			intent = new Intent(activity, NoteDetailsActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.noteid", entry.data);
			// The flag extra is the inverse of fromDetails. Dialog choices pass true, which sends
			// false. A single entry passes the constructor's flag.
			intent.putExtra("com.torlaren.minhang.jia.flag", !fromDetails.booleanValue());
			intent.putExtra("com.torlaren.minhang.jia.scroll_down", scrollDown);
			intent.putExtra(NoteDetailsActivity.pageNumberKey, offset);
			intent.putExtra(NoteDetailsActivity.fromActivityKey, index);
			activity.startActivityForResultWithTitleOrPic(intent,
					14, activity.cameraTitle,
					activity.pendingPicId);
			break;
		}
	}

	public void showChoices(String[] items, long timestamp) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ArrayAdapter adapter = new ArrayAdapter(activity,
				R.layout.simple_list_item_multiple, R.id.id_7f0d0363, items);
		builder.setAdapter(adapter, new ChoiceClickListener(this, timestamp));
		String negText = activity.getResources().getString(R.string.cancel);
		// A null listener means Cancel only dismisses the dialog.
		builder.setNegativeButton(negText, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
