package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class AdvertisementSkipListener implements View.OnClickListener {
    final AdvertisementActivity activity;

    AdvertisementSkipListener(AdvertisementActivity paramAdvertisementActivity) {
        this.activity = paramAdvertisementActivity;
    }

    public void onClick(View paramView) {
        this.activity.splashTimer.interrupt();
        this.activity.useAltTransition = true;
        this.activity.clearDataCache();
    }
}
