package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Shows at most one of the three menu sections, and stores the type so later item broadcasts carry
 * it.
 */
public class LeftFragment$SwitchMenusBroadCastReceiver extends BroadcastReceiver
{
    final LeftFragment fragment;

    public LeftFragment$SwitchMenusBroadCastReceiver(LeftFragment leftFragment)
    {
        this.fragment = leftFragment;
    }

    public void onReceive(Context context, Intent intent)
    {
    	// A missing extra gives 0. The type is still stored, but 0 hits default and leaves
    	// visibility unchanged.
    	fragment.selectedType = intent.getIntExtra(LeftFragment.TYPE_EXTRA, 0);
        switch (fragment.selectedType) {
            default:
                return;
            case 1:
                fragment.notifyMenu.setVisibility(View.VISIBLE);
                fragment.gradeMenu.setVisibility(View.GONE);
                fragment.healthMenu.setVisibility(View.GONE);
                return;
            case 9:
                fragment.notifyMenu.setVisibility(View.GONE);
                fragment.gradeMenu.setVisibility(View.GONE);
                fragment.healthMenu.setVisibility(View.VISIBLE);
                return;
            case 8:
                fragment.notifyMenu.setVisibility(View.GONE);
                fragment.gradeMenu.setVisibility(View.VISIBLE);
                fragment.healthMenu.setVisibility(View.GONE);
                return;
            // Types 2 and 7 fall out of the switch and hide all three sections; other unlisted
            // types return early and change nothing.
            case 2:
            case 7:
        }
        fragment.notifyMenu.setVisibility(View.GONE);
        fragment.gradeMenu.setVisibility(View.GONE);
        fragment.healthMenu.setVisibility(View.GONE);
    }
}
