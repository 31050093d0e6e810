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
            // Only the video thumbnail is handled here. Tapping it starts video playback, and any other
            // id is ignored.
            case R.id.video_play_iv:
                activity.playVideo();
                break;

            default:
                return;
        }
    }
}
