/*
 * Opens a dialog showing the full text it was built with; the main screen uses it for a shortened
 * intro.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.view.View;

import com.torlaren.minhang.Tool.CTMViews.ActionDialog;

//显示查看全部内容dialog
class ShowDialogListener implements View.OnClickListener {
    final QuestionnaireMainAct activity;
    final String text;

    ShowDialogListener(QuestionnaireMainAct activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Uses the tapped view's context rather than the stored activity.
        ActionDialog.create(v.getContext())
                .setMessage(text)
                .show();
    }
}
