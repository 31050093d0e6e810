/*
 * Click handler that refills a question picker with only the questions not already chosen, so one
 * question cannot be picked twice. The clicked view's tag must be the AutoCompleteTextView; its
 * adapter is rebuilt from the activity's full question list minus current selections, and the same
 * filtered list is saved at this listener's index in the activity's slots.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

class PageCheckListener implements View.OnClickListener {
	final SecurityActivity activity;
	int index;

	public PageCheckListener(SecurityActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public void onClick(View v) {
		activity.dismissKeyboard();
		AutoCompleteTextView answer = (AutoCompleteTextView) v.getTag();
		ArrayAdapter<String> adapter1 = (ArrayAdapter<String>) answer
				.getAdapter();
		List<String> questionLocalList = new ArrayList<String>();
		adapter1.clear();
		final List<String> seleList = activity.collectQaTexts();
		for (String question : activity.plainValues) {
			boolean show = true;
			inner: for (String selected : seleList) {
				// Both sides are trimmed, so " Q" and "Q" count as the same question.
				if (selected.trim().equals(question.trim())) {
					show = false;
					break inner;
				}
			}
			if (show) {
				questionLocalList.add(" " + question.trim());
				adapter1.add(" " + question.trim());
			}
		}
		adapter1.notifyDataSetChanged();
		answer.setText(" ");
		answer.requestFocus();
		LogUtils.v(activity.TAG, activity.slots.size() + "");
		LogUtils.v(activity.TAG, index + "");
		// Set replaces an existing entry, so slots must already hold at least index + 1 elements.
		activity.slots.set(index, questionLocalList);
	}
}
