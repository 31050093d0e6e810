/*
 * Handles taps on timeline keyword spans by turning a list of KeyWordWrapper items into the screen
 * to open. An empty list opens the current user's profile. A single item is dispatched at once
 * through dealKeyWordEvent. Several items show a dialog of their showWord labels, and the chosen
 * one is dispatched the same way. setResponseFlag(false) swallows exactly one following tap, after
 * which taps are handled again.
 */
package com.torlaren.minhang.jia.ui.timeline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.MedalGridActivity;
import com.torlaren.minhang.jia.ui.activity.NoteDetailsActivity;
import com.torlaren.minhang.jia.ui.activity.PlaceActivity;
import com.torlaren.minhang.jia.ui.activity.SurveyContentActivity;
import com.torlaren.minhang.jia.ui.activity.UserProfileActivity;
import com.torlaren.minhang.jia.ui.timeline.TimelineContentMaker.KeyWordWrapper;
import com.torlaren.minhang.jia.util.UmengUpdateUtil;
import com.torlaren.minhang.jia.views.IconClickListener;

import java.util.List;

public class KeyWordListener implements View.OnClickListener {
	/**
	 * Set just before the dialog opens from the same list the labels came from, so a dialog
	 * position indexes the matching wrapper.
	 */
	private List<TimelineContentMaker.KeyWordWrapper> keyWordListAdaption;
	private List<KeyWordWrapper> keyWordWapperList;
	private BaseActivity showAct;
	private boolean isScrollDown;
	/**
	 * A one-shot switch: false makes the next onClick do nothing and set it back to true.
	 */
	private boolean isResponse = true;
	private boolean isPopKeyBoard;
	private long identity;
	/**
	 * Only the six-argument constructor sets this; the five-argument one leaves it 0. It is passed
	 * as the page number to note details.
	 */
	private int whichPage;

	public KeyWordListener(BaseActivity activity, List<KeyWordWrapper> keyWordWapperList, boolean isScrollDown,
			long identity, boolean isPopKeyBoard) {
		this.showAct = activity;
		this.keyWordWapperList = keyWordWapperList;
		this.isScrollDown = isScrollDown;
		this.isPopKeyBoard = isPopKeyBoard;
		this.identity = identity;
	}

	public KeyWordListener(BaseActivity activity, List<KeyWordWrapper> keyWordWapperList, boolean isScrollDown,
			long identity, boolean isPopKeyBoard, int pageNumber) {
		this.showAct = activity;
		this.keyWordWapperList = keyWordWapperList;
		this.isScrollDown = isScrollDown;
		this.isPopKeyBoard = isPopKeyBoard;
		this.identity = identity;
		this.whichPage = pageNumber;
	}

	public void setResponseFlag(boolean doResponse) {
		this.isResponse = doResponse;
	}

	@Override
	public void onClick(View v) {
		if (isResponse) {
			if (keyWordWapperList != null) {
				int count = keyWordWapperList.size();
				if (count == 0) {
					Intent intent = new Intent(showAct, UserProfileActivity.class);
					intent.putExtra("com.torlaren.minhang.jia.String", AccountDao.getCurrentUserId());
					showAct.startActivityWithTitle(intent, showAct.curTitle, showAct.curTitlePicId);
				} else if (count == 1) {
					KeyWordWrapper keyWapperLocal = keyWordWapperList.get(0);
					dealKeyWordEvent(keyWapperLocal, isScrollDown, identity, isPopKeyBoard);
				} else {
					this.keyWordListAdaption = this.keyWordWapperList;
					String[] strs = new String[count];
					for (int index = 0; index < count; index++) {
						strs[index] = keyWordWapperList.get(index).showWord;
					}
					showDialog(strs, identity);
				}
			}
		} else {
			this.isResponse = true;
			return;
		}
	}

	/**
	 * Chooses the target by keyWord.type: 0 runs the icon click action, 1 opens a place, 3 a medal
	 * grid, 5 does nothing, 6 a survey, and 7 starts the update check. Every other type, 2 and 4
	 * included, opens note details with params as the note id.
	 */
	public void dealKeyWordEvent(KeyWordWrapper keyWord, boolean isScrollDown, long identity, Boolean popKeyBoard) {
		switch (keyWord.type) {
		case 0:
			IconClickListener.onClickAction(showAct, keyWord.params);
			break;
		case 1: // place
			// Any failure starting the place screen shows a toast instead of propagating.
			try {
				Intent itPlace = new Intent(showAct, PlaceActivity.class);
				itPlace.putExtra("com.torlaren.minhang.jia.String", keyWord.params);
				itPlace.putExtra("com.torlaren.minhang.jia.flag", 0);
				showAct.startActivityWithTitle(itPlace, showAct.curTitle, showAct.curTitlePicId);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(HztApp.context, R.string.timeline_unable_to_start_map_app, Toast.LENGTH_SHORT).show();
			}

			break;
		case 3: {
			Intent itm = new Intent(showAct, MedalGridActivity.class);
			itm.putExtra("com.torlaren.minhang.jia.Type", 4);
			itm.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", keyWord.params);
			showAct.startActivityWithTitle(itm, showAct.curTitle, showAct.curTitlePicId);
			break;
		}

		case 5:
			break;
		case 6:// open survey
			Intent intent = new Intent(showAct, SurveyContentActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.String", keyWord.params);
			showAct.startActivityWithTitle(intent, showAct.curTitle, showAct.curTitlePicId);
			break;
		case 7:// version for update
			UmengUpdateUtil.update(showAct, false);
			break;
		default:
			Intent it = new Intent(showAct, NoteDetailsActivity.class);
			it.putExtra("com.torlaren.minhang.jia.noteid", keyWord.params);
			// The flag extra is the inverse of popKeyBoard. Request code 14 lets the calling
			// activity recognise the result from note details.
			it.putExtra("com.torlaren.minhang.jia.flag", popKeyBoard ? false : true);
			it.putExtra("com.torlaren.minhang.jia.scroll_down", isScrollDown);
			it.putExtra("com.torlaren.minhang.jia.pagenumber", whichPage);
			showAct.startActivityForResultWithTitle(it, 14, showAct.curTitle, showAct.curTitlePicId);
		}
	}

	public void showDialog(String[] strs, long identity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(showAct);
		builder.setAdapter(
				new ArrayAdapter<String>(showAct, R.layout.common_string_menu_item, R.id.menu_item_text, strs),
				new DialogItemListenr(identity));
		builder.setNegativeButton(showAct.getResources().getString(R.string.common_cancel), null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@SuppressWarnings("synthetic-access")
	public class DialogItemListenr implements DialogInterface.OnClickListener {
		long idetity;

		public DialogItemListenr(long identity) {
			this.idetity = identity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The position indexes the labels, which were built in list order, so it maps straight
			// into the snapshot list.
			KeyWordWrapper keyWapper = (KeyWordWrapper) keyWordListAdaption.get(which);
			// Dialog choices always dispatch with scroll down off and popKeyBoard true, so note
			// details gets a false flag, whatever the listener was built with.
			dealKeyWordEvent(keyWapper, false, idetity, true);
		}
	}
}
