/*
 * Click handler for a text emotion cell: it reports its code to the adapter's listener with
 * resource id 0 and type 3.
 */
package com.torlaren.minhang.Tool.emoji;

import android.view.View;

class EmojiClickListener implements View.OnClickListener {
    final ExpressionAdapter adapter;
    final String code;

    EmojiClickListener(ExpressionAdapter adapter, String code) {
        this.adapter = adapter;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onSelected(code, 0, 3);
    }
}
