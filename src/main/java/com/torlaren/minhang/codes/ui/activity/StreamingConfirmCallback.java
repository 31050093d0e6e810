package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class StreamingConfirmCallback implements OnButtonClickListener {
    final StreamingMediaPlayActivity activity;

    StreamingConfirmCallback(StreamingMediaPlayActivity paramStreamingMediaPlayActivity) {
        this.activity = paramStreamingMediaPlayActivity;
    }

    public void onButtonClick(int paramInt) {
        if (paramInt == -1) {
            this.activity.refreshPlayUrl();
        }
    }
}
