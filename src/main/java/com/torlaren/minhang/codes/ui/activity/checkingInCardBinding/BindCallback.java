/*
 * Receives the result of the card-binding request. On success it adds the bound number to the
 * controller's list, switches the view back to the sample card and shows a confirmation dialog.
 * Failures in either callback go to the owner activity's error handler.
 */
package com.torlaren.minhang.codes.ui.activity.checkingInCardBinding;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.ResultTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.ViewUtils;

class BindCallback extends ResultTask {
    final CardBindingClickListener clickListener;
    
    BindCallback(CardBindingClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    @Override
    public void deliverResult(int tag, Object back, ApiException e) {
        // The cast throws if a result arrives with a non-String payload, although the success path
        // never reads it.
        onBindResult(tag, (String)back, e);
    }
    
    public void onBindResult(int tag, String back, ApiException e) {
        // A tag of 0 means success. The number added is the controller's cardNo, which the scan
        // callback set, not the returned payload.
        if (tag == 0) {
            clickListener.controller.addCard(clickListener.controller.cardNo);
            clickListener.controller.setBoundState(false);
            ViewUtils.showDialogWithTitleRes(clickListener.controller.activity, 
                    R.string.card_binded, R.string.card_binded_msg, R.string.i_know);
        } else {
            clickListener.controller.ownerActivity.handleRequestError(tag, e, -1);
        }
    }
    
    @Override
    public boolean tryHandleError(int tag, ApiException e) {
        // Returning true reports the error as handled here, after routing it to the same handler
        // the failure branch uses.
        clickListener.controller.ownerActivity.handleRequestError(tag, e, -1);
        return true;
    }
}
