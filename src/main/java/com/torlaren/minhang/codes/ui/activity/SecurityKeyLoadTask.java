/*
 * Task that queries question-answer data by the given login name and stores the returned list as
 * the activity's saved answers, replacing any earlier list.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.AccountRequest;

class SecurityKeyLoadTask extends BaseTask {
	String key;
	final SecurityActivity activity;

	public SecurityKeyLoadTask(SecurityActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void execute() {
		AccountRequest account = AccountRequest.forLoginNameQuery(key);
		account.execute();
		activity.savedAnswers = account.getQaList();
	}
}
