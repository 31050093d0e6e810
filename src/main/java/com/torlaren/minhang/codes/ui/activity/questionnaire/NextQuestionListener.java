/*
 * Moves the answer screen to the next question or, on the last one, submits all answers.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.view.View;

class NextQuestionListener implements View.OnClickListener {
    final QuestionnaireAnswerAct activity;

    NextQuestionListener(QuestionnaireAnswerAct activity) {
        this.activity = activity;
    }

    //下一步或者完成点击事件
    public void onClick(View v) {
        // The position comes from the list itself, not from the question's index field.
        int index = activity.survey.questions.indexOf(activity.currentQuestion) + 1;
        if (index >= activity.survey.questions.size()) {
            activity.submitAnswers();
        } else {
            activity.showQuestion(activity.survey.questions.get(index));
            // The indicator moves only when another question is shown.
            activity.indicator.moveNext();
        }
    }
}
