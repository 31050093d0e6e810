/*
 * Click handler for the fetch-code button that logs the click, then sends an SMS code only when
 * the activity accepts the phone number for its current type.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class FetchCodeClickListener implements View.OnClickListener {
	
	final SecurityBindActivity activity;

	FetchCodeClickListener(SecurityBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 记录button点击
		HztApp.logButtonClick("获取验证码");
		if(activity.validatePhoneNumber(activity.contactEditor, activity.type)){
			activity.sendSmsCode();
		}
	}
}
