/*
 * Clears every answer in the survey and returns the answer screen to the first question.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.view.View;

class ResetListener implements View.OnClickListener {
    final QuestionnaireAnswerAct activity;

    ResetListener(QuestionnaireAnswerAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        for (Question question : activity.survey.questions) {
            question.selected.clear();
            // Text answers are reset to an empty string, not null.
            question.text = "";
        }
        activity.showQuestion(activity.survey.questions.get(0));
        // The indicator is moved back by hand, because showQuestion does not touch it.
        activity.indicator.setCurrentIndex(0);
    }
}
