/*
 * Moves the recipe list forward using getNextDate on the shared calendar. The date text is
 * written, read back and stripped of separators, and then used to query records, refresh the list
 * and send the request.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import java.util.Calendar;

class RecipeWeekSelectClickListener implements View.OnClickListener {

    final RecipeListActivity activity;
    final Calendar calendar;

    RecipeWeekSelectClickListener(RecipeListActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        activity.dateView.setText(activity.getNextDate(calendar));
        String date = activity.dateView.getText().toString();
        activity.queryRecords(activity.stripDateSeparators(date));
        activity.updateList();
        activity.sendRequest(activity.stripDateSeparators(date));
    }
}
