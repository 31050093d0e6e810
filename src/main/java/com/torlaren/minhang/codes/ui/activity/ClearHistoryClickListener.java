/*
 * Asks for confirmation before clearing chat history: shows an OK/Cancel dialog whose listener is
 * given this object, and through it reaches the activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.ViewUtils;

class ClearHistoryClickListener implements View.OnClickListener {
    final ChatSettingActivity activity;

    ClearHistoryClickListener(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.showDialogWithButtonRes(this.activity,
                "清空聊天记录",
                activity.getString(R.string.confirm_clear_history),
                R.string.ok, R.string.cancel,
                new ClearHistoryConfirmListener(this));
    }
}
