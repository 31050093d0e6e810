/*
 * Handles a choice from a chat entry's menu dialog. The meaning of each item index depends on
 * whether the entry was posted by the current user, and the dialog is dismissed after any choice.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.ChatEntry;

public class ChatEntryMenuClickListener implements DialogInterface.OnClickListener {

    final ChatEntryActivity activity;
    private ChatEntry chatEntry;

    public ChatEntryMenuClickListener(ChatEntryActivity activity, ChatEntry chatEntry){
        this.activity = activity;
        this.chatEntry = chatEntry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        boolean myself = this.chatEntry.userId.equals(AccountDao.getCurrentUserId());
        // For another user's entry, 0 is the entry click and 1 is report; for one's own entry, 0
        // is delete and 1 is the entry click; 2 reports in both cases.
        switch (which){
            case 0:
                if (!myself){
                    this.activity.handleEntryClick(chatEntry);
                }else{
                    this.activity.deleteEntry(chatEntry);
                }
                break;
            case 1:
                if (!myself){
                    this.activity.reportChatEntry();
                }else{
                    this.activity.handleEntryClick(chatEntry);
                }
                break;
            case 2:
                // No break follows, but default only breaks, so index 2 just reports.
                this.activity.reportChatEntry();
            default:
                break;
        }
        dialogInterface.dismiss();
    }
}
