/*
 * Once a load-more task completes, reads the next page of up to 25 stored items below the given
 * combinId and sends it to the owning NotesUpdater. Each item is resolved to a Note, and each
 * found note becomes a map of its id and a combinId rebuilt from its creation time in
 * milliseconds. The list goes out as a refresh broadcast, and then pending notifications are
 * flushed.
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

class MoreRefreshCallback implements TaskListener {
    final String combinId;
    final NotesUpdater updater;

    MoreRefreshCallback(NotesUpdater notesUpdater, String combinId) {
        this.updater = notesUpdater;
        this.combinId = combinId;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        LogUtils.i(String.format("GetMore - refreshNoteMore complete, code: %d", Integer.valueOf(code)));
        // A failed task is only logged; the page is still read locally and broadcast with the
        // failing code.
        if (code != 0) {
            LogUtils.e(String.format("%s - refreshNoteMore failed, code:%d", this.updater.tag, Integer.valueOf(code)));
        }
        // Load the stored items older than the given combin id
        List<AbstractStoreItem> pairs = this.updater.notesDao.queryItems(String.format("combin_id<'%s'", this.combinId), false, 25);
        List<Map<String, Object>> list = new ArrayList();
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
        this.updater.broadcastRefresh(code, list, Boolean.valueOf(false));
        this.updater.flushNotifications();
    }

}
