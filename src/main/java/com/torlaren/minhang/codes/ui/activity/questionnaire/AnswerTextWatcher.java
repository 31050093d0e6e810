/*
 * Filters a text answer to CJK ideographs, Latin letters and digits as it is typed, stores the
 * trimmed result on the current question and re-checks the next button after every change.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

class AnswerTextWatcher implements TextWatcher {
    final QuestionnaireAnswerAct activity;
    private Context context;
    private EditText editText;

    public AnswerTextWatcher(QuestionnaireAnswerAct activity, Context context, EditText editText) {
        this.activity = activity;
        this.context = context;
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputText = this.editText.getText().toString();
        if (this.editText.isFocused() && inputText.length() != 0) {
            if (!inputText.matches("^([\\u4e00-\\u9fa5]|[a-zA-Z0-9])+$")) {
                Toast.makeText(activity, "不能包含特殊字符!", Toast.LENGTH_SHORT).show();
                inputText = inputText.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9]", "");
                // The cursor position is read before setText moves it, and minus one steps back
                // over the removed character: typing '#' after 'ab' gives 3 - 1 = 2, the end of
                // 'ab'.
                int selectionStart = editText.getSelectionStart() - 1;
                // This setText fires onTextChanged again, but the cleaned text then matches the
                // pattern, so the branch is skipped.
                editText.setText(inputText);
                if (selectionStart == 0 || selectionStart > inputText.length())
                    selectionStart = inputText.length();
                editText.setSelection(selectionStart);
            }
            activity.currentQuestion.setText(activity.currentQuestion.mode, editText.getText().toString().trim());
        } else
            activity.currentQuestion.setText(activity.currentQuestion.mode, "");
        activity.updateNextButton();
    }

    public void afterTextChanged(Editable s) {
    }
}
