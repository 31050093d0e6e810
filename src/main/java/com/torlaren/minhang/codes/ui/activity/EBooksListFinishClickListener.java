/*
 * Closes the books list with finish() on any click, which skips the onBackPressed path used for
 * finish_btn.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class EBooksListFinishClickListener implements View.OnClickListener
{
    final EBooksListActivity activity;

    EBooksListFinishClickListener(EBooksListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
