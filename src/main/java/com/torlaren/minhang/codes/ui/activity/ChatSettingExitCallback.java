/*
 * Finishes the chat settings screen once the save request completes. On success it stores the
 * edited name in the local chat record and sets a result with the chat id and, when history was
 * cleared, an isCleaned flag. On 403 it returns a forbid marker and adds a system entry to the
 * chat; other codes go to the activity's error handler. The loading indicator is hidden first, and
 * the screen is finished on every path.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ChatEntryDao;

class ChatSettingExitCallback implements TaskListener {

    final ChatSettingActivity activity;

    ChatSettingExitCallback(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        activity.hideLoading();
        if (respCode == 0) {
            activity.chat.name = activity.nameEdit.getText().toString();
            ChatDao.saveChat(activity.chat);

            // When opened from a user, a result is set whenever chatId is non-null, even if
            // nothing was cleared; otherwise a result is set only when history was cleared.
            if (activity.fromUser) {
                Intent intent = new Intent();
                intent.putExtra("com.torlaren.minhang.jia.String", activity.chatId);
                if (activity.cleaned) {
                    intent.putExtra("isCleaned", activity.cleaned);
                }
                if (activity.chatId != null) {
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            } else {
                if (activity.cleaned) {
                    Intent intent = new Intent();
                    intent.putExtra("com.torlaren.minhang.jia.String", activity.chatId);
                    intent.putExtra("isCleaned", activity.cleaned);
                    if (activity.chatId != null) {
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                }
            }
        } else if (respCode == 403) {
            // 无权限：返回 forbid 结果并关闭页面
            Intent intent = new Intent();
            intent.putExtra("com.torlaren.minhang.jia.String", "forbid");
            if (activity.cleaned) {
                intent.putExtra("isCleaned", activity.cleaned);
            }
            // Unlike the success path, the forbid result is set whatever chatId holds.
            activity.setResult(Activity.RESULT_OK, intent);
            ChatEntryDao.addSystemChatEntry(activity.chatId, activity.chat.ownerId);
        } else {
            activity.handleRequestError(respCode, ae, -1);
        }
        activity.finish();
    }
}
