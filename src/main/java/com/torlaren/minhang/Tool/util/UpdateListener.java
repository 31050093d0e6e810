/*
 * Receives the result of a Umeng update check and writes it into UpdateManager's shared static
 * state. It first clears the checking and ready flags and, in non-silent mode, cancels the
 * "checking" toast. Status 0 stores the response as the pending update and marks it ready.
 * Statuses 1, 2 and 3 show the no-update, not-Wi-Fi and timeout toasts, but only when the check
 * was not silent.
 */
package com.torlaren.minhang.Tool.util;

import android.widget.Toast;
import com.torlaren.minhang.R;

public class UpdateListener implements com.umeng.update.UmengUpdateListener {

    @Override
    public void onUpdateReturned(int aUpdateStatus, com.umeng.update.UpdateResponse aUpdateInfo) {
        // Clearing checking lets the next checkUpdateWithInterval call go ahead.
        UpdateManager.checking = false;
        UpdateManager.updateReady = false;

        if(!UpdateManager.silentMode && UpdateManager.pendingToast != null) {
            UpdateManager.pendingToast.cancel();
            UpdateManager.pendingToast = null;
        }

        switch(aUpdateStatus) {
        case 0:
            UpdateManager.updateReady = true; // mark new version is ready to start pending update
            UpdateManager.pendingUpdateInfo = aUpdateInfo;// store pending update info

            if(!UpdateManager.silentMode) {
                // applyPendingUpdate shows the dialog and resets updateReady. In silent mode the
                // flag stays true, so a later applyPendingUpdate call can show the dialog.
                UpdateManager.applyPendingUpdate(UpdateManager.appContext);
            }
            break;
        case 1:
            if(!UpdateManager.silentMode) {
                Toast.makeText(UpdateManager.appContext, R.string.settings_no_update, Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            if(!UpdateManager.silentMode) {
                Toast.makeText(UpdateManager.appContext, R.string.settings_not_wifi, Toast.LENGTH_SHORT).show();
            }
            break;
        case 3:
            if(!UpdateManager.silentMode) {
                Toast.makeText(UpdateManager.appContext, R.string.settings_update_timeout, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

}
