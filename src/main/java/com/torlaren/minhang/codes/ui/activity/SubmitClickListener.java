/*
 * Submit handler for the bind screen. It logs the click and validates the email field for type 1
 * or the contact field otherwise. It then binds the email, binds with the code once an SMS was
 * sent, or sends the SMS first.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.torlaren.minhang.codes.HztApp;

class SubmitClickListener implements View.OnClickListener {
	
	final SecurityBindActivity activity;

	SubmitClickListener(SecurityBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 记录button点击
		HztApp.logButtonClick("提交");
		EditText contactOrEmail = activity.type == 1 ? activity.emailEditor : activity.contactEditor;
		if (activity.validateInput(contactOrEmail, activity.type, activity.smsSent, activity.codeEditor)) {
			if (activity.type == 1) {
				activity.bindEmail();
			} else if (activity.smsSent){
				activity.bindWithCode();
			} else {
				activity.sendSmsCode();
			}
		}
	}
}
