package com.torlaren.minhang.codes.ui.activity.bases;

import android.content.DialogInterface;
import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;

/**
 * Redirect to the main activity when receiving onButtonClick.
 */
class MainRedirectListener implements OnButtonClickListener {
    final BaseActivity activity;

    MainRedirectListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // Only the positive button redirects; other buttons do nothing. CLEAR_TOP reuses an existing
        // MainActivity and closes the screens above it.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
