/*
 * Receives the list of already-bound cards fetched when the screen opens and passes it to the
 * controller on success. On failure it reports to the activity.
 */
package com.torlaren.minhang.codes.ui.activity.checkingInCardBinding;

import java.util.List;

import com.torlaren.minhang.Tool.callback.ResultTask;
import com.torlaren.minhang.Tool.exception.ApiException;

class CardListCallback extends ResultTask {
    final CheckingInCardBindingAct act;

    CardListCallback(CheckingInCardBindingAct act) {
        this.act = act;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deliverResult(int tag, Object back, ApiException e) {
        onCardsLoaded(tag, (List) back, e);
    }
    
    public void onCardsLoaded(int tag, List back, ApiException e) {
        if (tag == 0) {
            // The list is appended through showCards, so the count and the 6-card scan limit take
            // these cards into account.
            act.controller.showCards(back);
        } else {
            act.handleRequestError(tag, e, -1);
        }
    }
}
