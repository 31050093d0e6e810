/*
 * Once a favorite-list refresh task completes, rebuilds the first page from local storage and
 * hands it to the owning NotesUpdater. It reads up to 25 stored items, resolves each one to a
 * Note, and turns each found note into a map of its id and a combinId built from its creation time
 * in milliseconds. The list is broadcast as an add, and then the updater's pending notifications
 * are flushed.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.AbstractStoreItem;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FavoriteRefreshCallback implements TaskListener {
    final String combinId;
    final int storeIdFilter;
    final NotesUpdater updater;

    FavoriteRefreshCallback(NotesUpdater notesUpdater, int storeIdFilter, String combinId) {
        this.updater = notesUpdater;
        this.storeIdFilter = storeIdFilter;
        this.combinId = combinId;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        // A failure is only logged; the local page is still loaded and broadcast with the nonzero
        // code.
        if (code != 0) {
            LogUtils.e(String.format("%s - favorite refresh failed, code: %d", this.updater.tag, Integer.valueOf(code)));
        }
        List<AbstractStoreItem> pairs;
        // A filter of 0 loads the first 25 items without a condition; any other value queries with
        // the combinId given at construction.
        if (this.storeIdFilter == 0) {
            pairs = this.updater.notesDao.loadItems(25);
        } else {
            pairs = this.updater.notesDao.queryItems(this.combinId, false, 25);
        }
        LogUtils.e("in favoriteRefresh, storeId=" + this.updater.notesDao.getStoreId());
        List<Map<String, Object>> list = new ArrayList();
        // Items whose note lookup returns null are dropped, so the list can hold fewer than 25
        // entries.
        for (AbstractStoreItem abstractStoreItem : pairs) {
            Note note = NoteDao.getNote(abstractStoreItem.extId);
            if (note != null) {
                String buildCombinId = CombinIdUtil.buildCombinId(note.createAt.getTimeInMillis(), note.id);
                Map<String, Object> hashMap = new HashMap();
                hashMap.put("id", note.id);
                hashMap.put("combinId", buildCombinId);
                list.add(hashMap);
            }
        }
        this.updater.broadcastAdded(code, list, Boolean.valueOf(false));
        this.updater.flushNotifications();
    }

}
