/*
 * Finishes the introduction when the start text is tapped, reaching the activity through the pager
 * adapter that created this listener.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class IntroductionStartClickListener implements View.OnClickListener {
    final IntroductionPagerAdapter adapter;

    IntroductionStartClickListener(IntroductionPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.finishIntro();
    }
}
