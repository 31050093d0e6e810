/*
 * Finishes a chat entry deletion request after hiding the loading indicator. Status 0 and status
 * 404 are both treated as done: the entry is deleted from the local database and, if it is still
 * listed, from the adapter. Any other status stops voice playback and is passed to the activity's
 * error handling.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.entity.ChatEntry;

class DeleteEntryCallback implements TaskListener {
    final ChatEntryActivity activity;
    final ChatEntry entry;

    DeleteEntryCallback(ChatEntryActivity activity, ChatEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onComplete(final int status, ApiException e) {
        activity.hideLoading();
        if (status == 0 || status == 404) {
            ChatEntryDao.deleteChatEntryById(entry.id);
            // 更新UI
            int index = activity.adapter.indexOfEntry(entry.id);
            // indexOfEntry gives -1 when the entry is no longer in the adapter's list. In that
            // case only the database row is deleted and the list is left as it is.
            if (index != -1) {
                // 2: 语音消息
                if (entry.type == 2) {
                    // For a voice entry, the adapter's play state is set with (3, 0) before its
                    // row leaves the list.
                    activity.adapter.setVoicePlayState(3, 0);
                }
                activity.adapter.entries.remove(index);
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            activity.stopVoicePlayback();
            activity.handleRequestError(status, e, -1);
        }
    }
}
