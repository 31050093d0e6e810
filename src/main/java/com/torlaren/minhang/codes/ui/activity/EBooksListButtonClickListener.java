/*
 * Shared click handler for the books list. finish_btn goes back through onBackPressed, upload_btn
 * calls openUploadActivity, and any other id does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

class EBooksListButtonClickListener implements View.OnClickListener
{
    final EBooksListActivity activity;

    EBooksListButtonClickListener(EBooksListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.finish_btn:
                activity.onBackPressed();
                break;

            case R.id.upload_btn:
                activity.openUploadActivity();
                break;

            default:
                return;
        }
    }
}
