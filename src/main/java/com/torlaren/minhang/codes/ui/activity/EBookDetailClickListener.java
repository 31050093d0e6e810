package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

class EBookDetailClickListener implements View.OnClickListener
{
    final EBookDetailActivity activity;

    EBookDetailClickListener(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Only the web view is handled here. Tapping it starts video playback, and any other
            // id is ignored.
            case R.id.web_view:
                activity.playVideo();
                break;

            default:
                return;
        }
    }
}
