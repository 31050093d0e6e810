/*
 * Finishes a message send after hiding the loading indicator. On status 0 it reloads entries using
 * the last adapter item's createAt (null when the list is empty), clears the input and scrolls to
 * the bottom. Status 403 shows a toast, and other statuses go to error handling.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.ChatEntry;

import java.util.Calendar;

class SendMessageCallback implements TaskListener {
    final ChatEntryActivity activity;

    SendMessageCallback(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int status, ApiException e) {
        // 刷新UI
        activity.hideLoading();
        if (status == 0) {
            int count = activity.adapter.getCount();
            Calendar timeBefore = null;
            if (count > 0) {
                ChatEntry last = (ChatEntry) activity.adapter
                        .getItem(count - 1);
                timeBefore = last.createAt;
            }
            activity.adapter.loadEntries(activity.chatId, timeBefore, null);
            activity.adapter.notifyDataSetChanged();
            // The input is cleared only on success, so the typed text is still there after a
            // failed send.
            activity.inputEdit.setText("");
            activity.listView.setSelection(activity.listView
                    .getCount() - 1);
        } else if (status == 403) {// 已失效
            activity.toast.show(R.string.chat_invalid_toast, Toast.LENGTH_LONG);
        } else {
            activity.handleRequestError(status, e, -1);
        }
        // This runs for every status, so the send button that SendTextClickListener disabled is
        // always turned back on.
        activity.sendButton.setClickable(true);
        activity.sendButton.setEnabled(true);
    }
}
