/*
 * Handles the ID sync started by a pull refresh. Both outcomes end by requesting the first page:
 * success first reloads local books, and failure first reports the error through the fragment's
 * activity.
 */
package com.torlaren.minhang.codes.ui.activity.ebook_fragment;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class BookSyncCallback extends LegacyResultCallback {

    final BookFragment fragment;

    BookSyncCallback(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(int code, ApiException exception) {
        if (code == 0) {
            fragment.reloadLocalBooks();
            fragment.requestFirstPage();
        } else {
            ((BaseActivity) fragment.activity).handleRequestError(code, exception, -1);
            fragment.requestFirstPage();
        }
    }
}
