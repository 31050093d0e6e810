package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

class EBookDetailDownloadClickListener implements View.OnClickListener
{
    final EBookDetailActivity activity;

    EBookDetailDownloadClickListener(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Each language row opens the recorder with its own availability flag and request code,
        // plus the user record. Any other view id does nothing.
        switch (view.getId())
        {
            case R.id.book_detail_item_mandarin:
                activity.openRecord(activity.mandarinAvailable, EBookDetailActivity.REQUEST_CODE_COMMENT, activity.userRecord);
                break;

            case R.id.book_detail_item_shanghainese:
                activity.openRecord(activity.shanghaineseAvailable, EBookDetailActivity.REQUEST_CODE_RECORD, activity.userRecord);
                break;

            default:
                return;
        }
    }
}
