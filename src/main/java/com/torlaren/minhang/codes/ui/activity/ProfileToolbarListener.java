/*
 * Treats a left-aligned toolbar event on the profile screen as a back press. Any other alignment
 * is ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class ProfileToolbarListener implements AlignChangeListener {

    final UserProfileActivity activity;

    ProfileToolbarListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment align) {
        if (align == Alignment.LEFT) {
            activity.onBackPressed();
        }
    }
}
