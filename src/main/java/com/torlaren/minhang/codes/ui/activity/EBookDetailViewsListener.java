/*
 * Maps alignment events on the detail screen to actions: LEFT goes back, RIGHT calls openQrCode,
 * and every other alignment returns without effect.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class EBookDetailViewsListener implements AlignChangeListener
{
    final EBookDetailActivity activity;

    EBookDetailViewsListener(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment alignment)
    {
        // Switching on a null alignment throws a NullPointerException, so callers must pass a
        // value.
        switch (alignment)
        {
            case LEFT:
                activity.onBackPressed();
                break;

            case RIGHT:
                activity.openQrCode();
                break;

            default:
                return;
        }
    }
}
