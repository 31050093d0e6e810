/*
 * Completion listener for a sync. On code 0 it inserts into the store every id that listApi
 * neither reports missing nor lists in its old-combin maps, broadcasts the changes, and records
 * startTime..endTime as loaded. On any code it flushes queued notifications, which frees the
 * updating flag. Its fields are filled in from outside and must be set before the task completes.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.request.NoteListRequest;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.Note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SyncCallback
        implements TaskListener
{
    List ids;
    List replacedItems;
    long startTime;
    long endTime;
    NotesUpdater owner;
    NoteListRequest listApi;

    @Override
    public void onComplete(int code, ApiException exception) {
        if (code == 0) {
            List newItems = new ArrayList();
            Set missingNotes = listApi.getMissingIds();
            // Missing ids are removed from ids itself, so the caller's list changes in place.
            for (String missingId : (Set<String>) missingNotes)
                ids.remove(missingId);
            List oldCombinIds = listApi.getOldCombinMaps();
            for(String id : (List<String>) ids) {
                if(!owner.containsId(id, oldCombinIds)) {
                    Note note = NoteDao.getNote(id);
                    if (note != null) {
                        String combinId = CombinIdUtil.buildCombinId(note.createAt.getTimeInMillis(), id);
                        Map item = new HashMap();
                        item.put("combinId", combinId);
                        item.put("id", id);
                        newItems.add(item);
                        owner.notesDao.insertItem(item, 0);
                    }
                }
            }
            // A null result becomes an empty list so the isEmpty check below can run.
            if (oldCombinIds == null) {
                oldCombinIds = new ArrayList();
            }
            // Broadcasts only when at least one list is non-empty, passing newItems, replacedItems
            // and oldCombinIds in broadcastChanges' added, deleted, updated order.
            if ((!newItems.isEmpty()) || (!replacedItems.isEmpty()) || (!oldCombinIds.isEmpty())) {
                owner.broadcastChanges(newItems, replacedItems, oldCombinIds);
            }
            // The span is recorded even when nothing changed.
            owner.addRange(startTime, endTime);
        }
        owner.flushNotifications();
    }
}
