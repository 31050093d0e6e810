/*
 * Forwards every click to the choice activity's openRangeSelector, whichever view was clicked.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.view.View;

class ChoiceReloadClickListener implements View.OnClickListener {
    final PublishInfoChoiceActivity activity;

    ChoiceReloadClickListener(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openRangeSelector();
    }
}
