/*
 * Opens the answer screen for the current survey, waits for its result and plays a slide
 * transition.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlaren.minhang.jia.R;

//开始答卷点击事件
class StartAnswerListener implements View.OnClickListener {
    final QuestionnaireMainAct activity;

    StartAnswerListener(QuestionnaireMainAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent in = new Intent(this.activity, QuestionnaireAnswerAct.class);
        Bundle bundle = new Bundle();
        // The survey goes in as a Serializable under the key QuestionnaireAnswerAct reads. The
        // request code 10011 used below must match the check in
        // QuestionnaireMainAct.onActivityResult, or the result panel never appears.
        bundle.putSerializable("QuestionnaireSurveyStruct", this.activity.survey);
        in.putExtras(bundle);
        // 打开页面
        this.activity.startActivityForResult(in, 10011);
        // 动画
        this.activity.overridePendingTransition(R.anim.slide_in_from_right_animation,
                R.anim.slide_reverse_out_to_left_animation);
    }
}
