/*
 * A TaskListener whose onComplete does nothing, dropping both the completed value and any
 * ApiException.
 */
package com.torlaren.minhang.codes.ui.adapter;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class EmptyCallbackAdapter implements TaskListener {
    final ActivityAdapter owner;

    EmptyCallbackAdapter(ActivityAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(int completed, ApiException e) {
    }
}
