/*
 * Handles the skip button on the advertisement screen. It interrupts the splash timer thread, sets
 * the alternate-transition flag and moves straight to the next screen.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class AdvertisementSkipListener implements View.OnClickListener {
    final AdvertisementActivity activity;

    AdvertisementSkipListener(AdvertisementActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.splashTimer.interrupt();
        this.activity.useAltTransition = true;
        this.activity.openNextScreen();
    }
}
