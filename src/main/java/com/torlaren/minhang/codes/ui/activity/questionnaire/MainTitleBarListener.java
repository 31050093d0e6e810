/*
 * Closes the questionnaire main screen when the left title-bar button is used.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

class MainTitleBarListener implements AlignChangeListener {
    final QuestionnaireMainAct activity;

    MainTitleBarListener(QuestionnaireMainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment position) {
        if (position == Alignment.LEFT) { //点击左侧按钮关闭页面
            // submitted is set only in onActivityResult after RESULT_OK from the answer screen, so
            // closing without submitting sends no notification; the message carries the survey
            // title.
            if (activity.submitted) //问卷已提交时发送完成通知
                NotificationManager.getInstance().sendMessage(NKey.NK_QUESTIONNAIRE_FINISHED, activity.survey.title);
            this.activity.activity.finish();
        }
    }
}
