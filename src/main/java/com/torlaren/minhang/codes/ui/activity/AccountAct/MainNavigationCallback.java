/*
 * Handles a dialog button. When the positive button is pressed, it starts MainActivity with
 * CLEAR_TOP from controller.activity; any other button does nothing and the current screen stays
 * open.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.content.DialogInterface;
import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;

class MainNavigationCallback implements OnButtonClickListener {
    final MainLoginController controller;

    MainNavigationCallback(final MainLoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onButtonClick(final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final Intent intent = new Intent(this.controller.activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.controller.activity.startActivity(intent);
        }
    }
}
