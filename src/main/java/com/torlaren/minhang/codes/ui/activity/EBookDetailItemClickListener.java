/*
 * Makes every row open the full record list for this book. Position and id are ignored, so all
 * rows lead to the same screen.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class EBookDetailItemClickListener implements AdapterView.OnItemClickListener
{
    final EBookDetailActivity activity;

    EBookDetailItemClickListener(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.openRecordList(activity.bookId, activity.recordCount);
    }
}
