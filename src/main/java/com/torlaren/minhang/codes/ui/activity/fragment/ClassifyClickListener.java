/*
 * Opens the activity's classify popup when the classify control is tapped, unless the selected
 * tab's TabClassify type is 2 or 7, in which case the click does nothing.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.TabClassify;

class ClassifyClickListener implements View.OnClickListener {
    final TabFragmentHomeTimeLine fragment;

    ClassifyClickListener(TabFragmentHomeTimeLine fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (((TabClassify) fragment.tabClassifies.get(fragment.selectedIndex)).type != 2 && ((TabClassify) fragment.tabClassifies.get(fragment.selectedIndex)).type != 7) {
            fragment.mainActivity.showClassifyPopup();
            // The click is logged only when the popup opens.
            HztApp.logButtonClick("主页分类点击");
        }
    }
}
