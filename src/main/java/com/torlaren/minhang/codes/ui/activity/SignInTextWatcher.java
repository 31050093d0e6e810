package com.torlaren.minhang.codes.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

class SignInTextWatcher implements TextWatcher {
    private EditText input;
    private View clearButton;
    private View underline;
    final SignInActivity activity;

    public SignInTextWatcher(SignInActivity paramSignInActivity, EditText paramEditText, View paramView1, View paramView2) {
        this.activity = paramSignInActivity;
        this.input = paramEditText;
        this.underline = paramView1;
        this.clearButton = paramView2;
    }

    public void afterTextChanged(Editable paramEditable) {
    }

    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        this.activity.updateFieldFocusStyle(this.input, this.underline, this.clearButton, true);
    }
}
