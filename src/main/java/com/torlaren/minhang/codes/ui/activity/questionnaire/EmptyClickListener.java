/*
 * Click listener that does nothing; the main screen attaches it to its expand text.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.view.View;

//空 不响应
class EmptyClickListener implements View.OnClickListener {
    final QuestionnaireMainAct activity;

    EmptyClickListener(QuestionnaireMainAct activity) {
        this.activity = activity;
    }

    public void onClick(View c) {
    }
}
