/*
 * Completion listener for refreshLatest. Whatever the result code, it rebuilds the latest note
 * entries from the local store and broadcasts them as a refresh. It then flushes queued
 * notifications, which releases the updating flag.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.AbstractStoreItem;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RefreshCallback
        implements TaskListener
{
    final NotesUpdater owner;

    RefreshCallback(NotesUpdater notesUpdater)
    {
        this.owner = notesUpdater;
    }

    @Override
    public void onComplete(int code, ApiException exception)
    {
        boolean success = false;
        List refreshedItems = new ArrayList();
        if (code == 0) {
            success = true;
        } else {
            LogUtils.e(String.format("%s - refresh failed, code: %d", owner.tag, code));
        }
        // A 401 goes to the current activity's error handler and owner.notes is kept. Any other
        // code, failures included, resets notes to an empty list before broadcastRefresh
        // classifies items against it.
        if(code == 401){
            //登录过期
            LogUtils.e("refresh note with code 401");
            BaseActivity.currentActivity.handleRequestError(code, null, -1);
        }else {
            owner.notes = new ArrayList();
        }
        // Store entries whose note cannot be found are skipped. Each found note becomes a map
        // holding its id and a combinId built from its creation time in milliseconds and its id,
        // which are the keys broadcastRefresh and sortAndRefreshRange read.
        List items = owner.notesDao.loadItems(25);
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            AbstractStoreItem item = (AbstractStoreItem)it.next();
            Note note = NoteDao.getNote(item.extId);
            if (note != null) {
                String combinId = CombinIdUtil.buildCombinId(note.createAt.getTimeInMillis(), note.id);
                Map refreshedItem = new HashMap();
                refreshedItem.put("id", note.id);
                refreshedItem.put("combinId", combinId);
                refreshedItems.add(refreshedItem);
            }
        }
        owner.broadcastRefresh(code, refreshedItems, Boolean.valueOf(success));
        // Flushing comes after the refresh broadcast, so queued notices follow it.
        owner.flushNotifications();
    }
}
