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
        // Each language button opens the recorder with its own availability flag and request code,
        // plus the user record. Any other view id does nothing.
        switch (view.getId())
        {
            case R.id.btn_learn_mandarin:
                EBookDetailActivity.openRecord(activity, activity.mandarinAvailable, EBookDetailActivity.REQUEST_CODE_COMMENT, activity.userRecord);
                break;

            case R.id.btn_learn_shanghainese:
                EBookDetailActivity.openRecord(activity, activity.shanghaineseAvailable, EBookDetailActivity.REQUEST_CODE_RECORD, activity.userRecord);
                break;

            default:
                return;
        }
    }
}
