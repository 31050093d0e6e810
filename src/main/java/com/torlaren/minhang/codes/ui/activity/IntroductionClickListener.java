/*
 * Finishes the introduction when the view is clicked while the last page is showing; a click on
 * any earlier page does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class IntroductionClickListener implements View.OnClickListener {
    final IntroductionActivity activity;

    IntroductionClickListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentPage == activity.pageImageIds.length - 1) {
            activity.finishIntro();
        }
    }
}
