/*
 * Receives the result of the answer submission request and closes the answer screen with
 * RESULT_OK; request errors go to the current BaseActivity's error handler.
 */
package com.torlaren.minhang.codes.ui.activity.questionnaire;

import android.app.Activity;

import com.torlaren.minhang.Tool.callback.ResultTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class SubmitCallback extends ResultTask {
    final QuestionnaireAnswerAct activity;

    SubmitCallback(QuestionnaireAnswerAct activity) {
        this.activity = activity;
    }

    @Override
    public void deliverResult(int requestId, Object result, ApiException exception) {
        onSubmitSuccess(requestId, (String) result, exception);
    }

    public void onSubmitSuccess(int requestId, String result, ApiException exception) {
        // Neither result nor exception is read here; the OK result is what makes the main screen
        // show its result panel.
        activity.setResult(Activity.RESULT_OK);
        activity.activity.finish();
    }

    @Override
    public boolean tryHandleError(int requestId, ApiException exception) {
        // Reports the error through the current activity with -1, then lets the base class decide
        // the return value.
        BaseActivity.currentActivity.handleRequestError(requestId, exception, -1);
        return super.tryHandleError(requestId, exception);
    }
}
