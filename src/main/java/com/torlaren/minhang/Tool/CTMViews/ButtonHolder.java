/*
 * Pairs a dialog TextView with the string to show in it, owned by one ActionDialog.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.widget.TextView;

class ButtonHolder {
    public TextView textView = null;
    public String text = null;

    public ButtonHolder(ActionDialog owner) {
        super();
        this.owner = owner;
    }

    final ActionDialog owner;
}
