/*
 * Toggles a choice when its row is tapped, then redraws the question from the returned state.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.view.View;

//问题选项点击事件
class ChoiceClickListener implements View.OnClickListener {
    final ChoiceItem item;
    final QuestionnaireAnswerAct activity;

    ChoiceClickListener(ChoiceItem item, QuestionnaireAnswerAct activity) {
        this.item = item;
        this.activity = activity;
    }

    public void onClick(View v) {
        // Passes the inverse of the row's current selection, and selectOption returns the question
        // to redraw.
        Question question = this.item.activity.currentQuestion.selectOption(this.item.answerValue, this.item.index, !this.item.selected);
        this.item.activity.refreshQuestion(question);
    }
}
