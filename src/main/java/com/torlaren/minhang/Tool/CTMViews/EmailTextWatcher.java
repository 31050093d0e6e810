/*
 * Text watcher that acts on every change to the email field: it clears the drop-down selection,
 * passes the new text to updateSuggestions and re-shows an open drop-down so it reflects the
 * update.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.text.Editable;
import android.text.TextWatcher;

class EmailTextWatcher implements TextWatcher {

    EmailTextWatcher(KAutoCompleteEmailEdit e) {
        editText = e;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.editText.clearListSelection();
        String c = s.toString();
        this.editText.updateSuggestions(c);
        if (this.editText.isPopupShowing())
            this.editText.showDropDown();
    }

    final KAutoCompleteEmailEdit editText;
}
