/*
 * Handles the answer screen's title bar: a left-side change cancels answering, and because the
 * main screen reacts only to RESULT_OK it keeps its intro page.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.app.Activity;

import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;

class AnswerTitleBarListener implements AlignChangeListener {
    final QuestionnaireAnswerAct activity;

    AnswerTitleBarListener(QuestionnaireAnswerAct activity) {
        this.activity = activity;
    }

    //返回问卷主界面
    @Override
    public void onAlignChanged(final Alignment position) {
        // Other alignments are ignored.
        if (position == Alignment.LEFT) {
            activity.setResult(Activity.RESULT_CANCELED);
            this.activity.activity.finish();
        }
    }
}
