/*
 * Starts the barcode scanner when the find tab's align control switches to RIGHT; every other
 * alignment returns without action.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.codes.ui.activity.BarScannerActivity;

class ScanButtonListener implements AlignChangeListener {
    final TabFragmentFind fragment;

    ScanButtonListener(TabFragmentFind fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAlignChanged(Alignment al) {
        switch (al) {
            case RIGHT:
                Intent intent = new Intent(fragment.mainActivity, BarScannerActivity.class);
                // The flag reuses an existing scanner in the
                // task and clears the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The intent is built with mainActivity but started through the fragment's host
                // activity, and getActivity() returns null while the fragment is detached.
                fragment.getActivity().startActivity(intent);
                return;
            default:
                return;
        }
    }
}
