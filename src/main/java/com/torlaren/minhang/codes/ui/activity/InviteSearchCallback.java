/*
 * Handles the result of a search request, and the progress indicator is hidden in every case. On
 * code 0 the list is refreshed only if searchText is null or empty. On any other code the error
 * goes to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class InviteSearchCallback implements TaskListener {
    final InviteActivity activity;

    InviteSearchCallback(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideProgress();
        if (code == 0) {
            // The check reads searchText when the request completes, so it reflects any clearing
            // of the text while the request ran.
            if (activity.searchText == null || activity.searchText.length() <= 0) {
                activity.inviteAdapter.refresh();
                activity.inviteAdapter.notifyDataSetChanged();
            }
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
