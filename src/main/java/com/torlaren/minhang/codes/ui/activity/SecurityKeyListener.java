/*
 * Dialog key listener that clears both step flags when back is pressed. It returns false for every
 * key, so the dialog still runs its own back handling after the flags are reset.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SecurityKeyListener implements DialogInterface.OnKeyListener {

    final SecurityActivity activity;

    SecurityKeyListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.enterCodeStep = false;
            activity.enterStartStep = false;
        }
        return false;
    }
}
