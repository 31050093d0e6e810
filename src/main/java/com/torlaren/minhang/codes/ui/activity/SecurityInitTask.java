/*
 * Background task that loads the security-question list and copies each question into the
 * activity's options with a leading space. It then loads the saved question-answer list for the
 * activity's account name. Both requests run one after the other inside execute.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.AccountRequest;

class SecurityInitTask extends BaseTask {
	final SecurityActivity activity;

	SecurityInitTask(SecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		AccountRequest initialQaRequest = AccountRequest.forInitial();
		initialQaRequest.execute();
		activity.plainValues = initialQaRequest.getQaList();
		for (String question : activity.plainValues) {
			activity.qaOptions.add(" " + question);
		}

		AccountRequest account = AccountRequest
				.forPasswordQa(activity.accountName);
		account.execute();
		activity.savedAnswers = account.getQaList();
	}
}
