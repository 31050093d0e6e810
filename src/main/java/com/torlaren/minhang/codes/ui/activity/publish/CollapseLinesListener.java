/*
 * After contentText is laid out, text running past five lines is cut to five with a trailing
 * ellipsis, the expand toggle is shown, and the activity is marked collapsed.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torlaren.minhang.R;

class CollapseLinesListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PublishInfoChoiceActivity activity;

    CollapseLinesListener(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // Removed first so the check runs only once, on the layout where the full line count is
        // known.
        activity.contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (activity.contentText.getLineCount() > 5) {
            activity.isCollapsed = true;
            activity.expandText.setVisibility(View.VISIBLE);
            activity.expandText.setText(R.string.expand_collapse);
            activity.contentText.setEllipsize(TextUtils.TruncateAt.END);
            activity.contentText.setLines(5);

        }
    }
}
