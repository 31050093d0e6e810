/*
 * A Umeng dialog button listener built with a server version string. For any status other than 5,
 * it stores that version under "versionName" in the "VERSIONNAME" preferences through PrefsHelper,
 * then shows a long toast saying the app must be updated before it can be used further.
 */
package com.torlaren.minhang.Tool.util;

import android.widget.Toast;

import com.torlaren.minhang.Tool.AppGlobals;

final class UpdateCallback implements com.umeng.update.UmengDialogButtonListener {
    final String versionName;
    UpdateCallback(String versionName) {
        this.versionName = versionName;
    }
    
    @Override
    public void onClick(int status) {
        switch (status) {
            case 5:
                break;
            default:
                PrefsHelper prefs = new PrefsHelper(AppGlobals.context, "VERSIONNAME");
                prefs.putString("versionName", versionName);
                Toast.makeText(AppGlobals.context, "非常抱歉，您需要更新应用才能继续使用", Toast.LENGTH_LONG).show();
                break;
        }

    }
}
