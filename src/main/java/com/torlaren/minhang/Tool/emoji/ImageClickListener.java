/*
 * Click handler for an image cell: it passes the cell's code text and drawable id to the adapter's
 * listener with type 5.
 */
package com.torlaren.minhang.Tool.emoji;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final ExpressionAdapter adapter;
    final String code;
    final int resId;

    ImageClickListener(ExpressionAdapter adapter, String code, int resId) {
        this.adapter = adapter;
        this.code = code;
        this.resId = resId;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onSelected(code, resId, 5);
    }
}
