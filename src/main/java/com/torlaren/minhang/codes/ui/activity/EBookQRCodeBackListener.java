/*
 * Lets the QR code screen go back on a LEFT alignment by calling onBackPressed. RIGHT and every
 * other alignment are ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class EBookQRCodeBackListener implements AlignChangeListener
{
    final EBookQRCodeActivity activity;

    EBookQRCodeBackListener(EBookQRCodeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment alignment)
    {
        switch (alignment)
        {
            case LEFT:
                activity.onBackPressed();
                break;

            default:
                return;
        }
    }
}
