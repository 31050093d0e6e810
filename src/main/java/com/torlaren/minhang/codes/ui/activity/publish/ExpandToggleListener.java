/*
 * Each tap flips the activity's isCollapsed flag: expanding drops the ellipsis and the line limit
 * and swaps the toggle's label, and collapsing restores five lines with a trailing ellipsis.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.text.TextUtils;
import android.view.View;

import com.torlaren.minhang.R;

class ExpandToggleListener implements View.OnClickListener {

    final PublishInfoChoiceActivity activity;

    ExpandToggleListener(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isCollapsed) {
            activity.isCollapsed = false;
            activity.expandText.setText(R.string.not_expand_collapse);
            activity.contentText.setEllipsize(null);
            // isCollapsed is already false, so this keeps single-line mode off and lifts the
            // five-line maximum.
            activity.contentText.setSingleLine(activity.isCollapsed);
        } else {
            activity.isCollapsed = true;
            activity.expandText.setText(R.string.expand_collapse);
            activity.contentText.setEllipsize(TextUtils.TruncateAt.END);
            activity.contentText.setLines(5);
        }
    }
}
