/*
 * Refreshes note lists through background tasks and tells the rest of the app what changed, using
 * broadcast intents. A refresh method first wins the static updating flag, which all instances
 * share, so only one update runs at a time. It then starts a task with a callback, and the
 * callback broadcasts the result and calls flushNotifications. That call sends any notifications
 * queued in the meantime and frees the flag. The static broadcast helpers queue while an update
 * runs and send at once otherwise. Loaded timestamp spans are kept as ordered ranges that addRange
 * merges.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.InterruptibleThread;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.NotesUpdaterConfig;
import com.torlaren.minhang.codes.request.NotesRequest;
import com.torlaren.minhang.codes.request.NoteSyncRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.NoteStoreItem;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 负责notes列表的更新，并通过广播通知更新结果。
 */
public class NotesUpdater
{
    /**
     * Guards pendingRequest between setPendingRequest and cancelRequest.
     */
    private final Object callbackLock = new Object();
    public static final Object sequenceLock = new Object();
    /**
     * Counter behind nextToken. It is static, so tokens from every instance and from
     * broadcastReplaced come from one sequence. Within this class it is changed only under
     * sequenceLock.
     */
    public static int tokenSequence = 0;
    /**
     * 当前更新的类型
     */
    public NotesUpdateType updateType;
    /**
     * 当前正在等待请求的接口，当cancelRequest被调用时被中断
     */
    public InterruptibleThread pendingRequest = null;
    /**
     * The currently listed items, cast to NoteStoreItem. findLastCursor reads it from the end,
     * refreshAfterCursor counts it, and RefreshCallback replaces it. It must be non-null before
     * loadMore, refreshAfterCursor or a refresh broadcast runs.
     */
    public ArrayList notes;
    /**
     * 更新器的标签，用于日志
     */
    public String tag;
    /**
     * boxType and filter choose the store in initDao and are passed into every NotesRequest.
     */
    public int boxType;
    public String filter;
    /**
     * Passed through to NotesRequest unchanged. The fixed 25 used in the requests and in
     * refreshAfterCursor is a separate value.
     */
    public int pageSize;

    /**
     * Created lazily by initDao, which each refresh method calls before it starts its task, so
     * callbacks can read it.
     */
    StoreMgr notesDao;
    /**
     * Static lock over the static updating flag. The static broadcast helpers also hold it while
     * they choose between queueing and sending.
     */
    public static final Object updatingLock = new Object();
    /**
     * 防止同时进行多次更新的标志，修改时需锁住updatingLock
     */
    public static boolean updating = false;
    /**
     * Drawn once, at construction, and stamped on every notification this instance sends, so
     * receivers can tell which updater a notice came from.
     */
    public int token = nextToken();

    /**
     * Used only to send broadcasts.
     */
    private Context context;
    /**
     * PageRange entries kept in ascending order of pageStart. findRange's binary search depends on
     * that order, and addRange keeps it.
     */
    private List ranges;

    public NotesUpdater(Context context, String tag, String filter, int boxType, int pageSize)
    {
        this.context = context;
        this.ranges = new ArrayList();
        this.tag = tag;
        this.filter = filter;
        this.boxType = boxType;
        this.pageSize = pageSize;
    }

    /**
     * Increments before returning, so the first token is 1. Because the increment and the read
     * happen under one lock, two callers never get the same value.
     */
    private static int nextToken()
    {
        synchronized (sequenceLock) {
            tokenSequence += 1;
            LogUtils.e("notesUpdaterTokenSequence:"+tokenSequence);
            return tokenSequence;
        }
    }

    /**
     * Takes updatingLock even when tryAcquireUpdating already holds it, which works because Java
     * monitors are reentrant.
     */
    private void setUpdating(boolean updatingStatus) {
        synchronized (updatingLock) {
            LogUtils.i(String.format(updatingStatus ? "%s - get updating lock" : "%s - release updating lock", tag));
            updating = updatingStatus;
        }
    }
    /**
     * Check and set happen under one lock, so only one caller wins. Each successful acquire must
     * end in flushNotifications, or in loadMore's release before refreshMore takes the flag again.
     */
    private boolean tryAcquireUpdating() {
        // When the flag is already set, this returns false and changes nothing, so callers simply
        // return without starting work.
        boolean result = true;
        synchronized (updatingLock) {
            if(updating) {
                result = false;
            }else {
                setUpdating(true);
            }
        }
        return result;
    }
    /**
     * Stores the running task so cancelRequest can interrupt it. Each refresh overwrites the
     * previous handle.
     */
    private void setPendingRequest(InterruptibleThread gr)
    {
        synchronized (callbackLock) {
            pendingRequest = gr;
        }
    }

    /**
     * 该方法应该在更新结束的通知被发送后紧接着调用
     */
    public void flushNotifications()
    {
        // Polls the shared queue until it is empty, sending one broadcast per queued notification.
        // updateType is reset before the flag is released. In the other order, another thread
        // could acquire the flag and set its own type, only to have it overwritten with NONE here.
        NotesUpdaterQueue notesUpdaterQueue = NotesUpdaterQueue.getInstance();
        while(!notesUpdaterQueue.isEmpty()) {
            Intent broadcastIntent = new Intent(NotesUpdaterConfig.notesUpdaterAction);
            NotesUpdaterNotification notification = notesUpdaterQueue.poll();
            broadcastIntent.putExtra("notification", notification);
            LogUtils.i(notification.toString());
            context.sendBroadcast(broadcastIntent);
        }
        updateType = NotesUpdateType.UPDATE_TYPE_NONE;
        setUpdating(false);
    }

    /**
     * Binary search for the range whose pageStart..pageEnd (both inclusive) holds combinId. On a
     * miss it returns -1 and sets insert.index to the insertion index. Example: with [10-20],[30-40],
     * looking up 25 gives -1 and insert.index 1.
     */
    private int findRange(long combinId, RefreshState insert)
    {
        int lowIndex = 0;
        int highIndex = ranges.size() - 1;

        while (lowIndex <= highIndex)
        {
            int midIndex = (lowIndex + highIndex) / 2;
            PageRange pr = (PageRange) ranges.get(midIndex);
            if (combinId < (pr.pageStart)) {
                highIndex = midIndex - 1;
            }else if (combinId > (pr.pageEnd)) {
                lowIndex = midIndex + 1;
            }else {
                return midIndex;
            }
        }
        if (insert != null) {
            // On a miss the loop ends with highIndex one below lowIndex, so highIndex + 1 is the
            // index of the first range that starts after combinId.
            insert.index = (highIndex + 1);
        }
        return -1;
    }

    public void insertRange(long pageStart, long pageEnd, int index)

    {
        // An index outside 0..size is ignored silently, and index == size appends. No merging
        // happens here, so the caller must pick an index that keeps the list ordered.
        if ((index < 0) || (index > ranges.size())) {
            return;
        }
        PageRange pr = new PageRange(this);
        pr.pageStart = pageStart;
        pr.pageEnd = pageEnd;
        // loadedAt receives the current time in milliseconds, marking when the range was last
        // loaded.
        pr.loadedAt = System.currentTimeMillis();
        ranges.add(index, pr);
    }

    /**
     * Records pageStart..pageEnd as loaded. Ranges it overlaps at either end are trimmed, ranges
     * it covers are removed, and it goes in as a single range. Example with
     * [10-20],[30-40],[50-60] and a new span of 25-55: 25 misses with insert index 1, and 55 hits
     * [50-60] at index 2. That range becomes [56-60], [30-40] is removed, and [25-55] is inserted
     * at index 1.
     */
    public void addRange(long pageStart, long pageEnd) {
        if (ranges.size() == 0)
        {
            insertRange(pageStart, pageEnd, 0);
        }else
        {
            RefreshState startInsert = new RefreshState(this);
            RefreshState endInsert = new RefreshState(this);

            int pastEndIndex = findRange(pageStart, startInsert);
            int futureStartIndex = findRange(pageEnd, endInsert);

            // Both ends fall in the same range, so the span is already covered and only its load
            // time is refreshed.
            if ((futureStartIndex >= 0) && (pastEndIndex >= 0) && (futureStartIndex == pastEndIndex))
            {
                PageRange pr = (PageRange) ranges.get(pastEndIndex);
                pr.loadedAt = System.currentTimeMillis();
            }
            else
            {
                // The start falls inside a range. If that range starts earlier, it is cut to end
                // at pageStart-1 and the new range goes after it: for example, [10-20] with
                // pageStart 15 becomes [10-14]. If it starts exactly at pageStart, it stays at
                // startInsert.index and the loop below removes it.
                if (pastEndIndex >= 0) {
                    PageRange pr = (PageRange) ranges.get(pastEndIndex);
                    startInsert.index = (pastEndIndex);
                    if (pr.pageStart != pageStart) {
                        pr.pageEnd = (pageStart - 1);
                        startInsert.index += 1;
                    }
                }
                // The end falls inside a range. If that range ends exactly at pageEnd it is
                // removed, so endInsert.index then points at the range after it. Otherwise the
                // range is trimmed to start at pageEnd+1.
                if (futureStartIndex >= 0) {
                    PageRange pr = (PageRange) ranges.get(futureStartIndex);
                    endInsert.index = (futureStartIndex);
                    if (pr.pageEnd == pageEnd) {
                        ranges.remove(futureStartIndex);
                    }else {
                        pr.pageStart = (pageEnd + 1);
                    }
                }
                // Removes every range between the two insertion points, all of which lie inside
                // the new span. It walks backwards so that lower indexes stay valid.
                while (endInsert.index > startInsert.index) {
                    ranges.remove(endInsert.index - 1);
                    endInsert.index -= 1;
                }
                insertRange(pageStart, pageEnd, startInsert.index);
            }
        }
    }

    /**
     * The store is created only once, so later changes to boxType or filter do not switch it.
     */
    public void initDao() {
        if (notesDao == null) {
            LogUtils.i("xxxxxxxxx","from ====="+boxType);
            notesDao = StoreMgr.ofType(boxType, filter);
        }
    }

    /**
     * Sends at once and never queues, with code 0 and success false. Items are listed deleted
     * first, then added, then updated; updated maps also carry oldCombinId and are marked
     * REPLACED. Flags are OR'd as 2, 1 and 8, so one deleted plus two added items give flags 3 and
     * three items. Loaded ranges are not touched.
     */
    public void broadcastChanges(List added, List deleted, List updated) {
        NotesUpdaterNotification intentData = new NotesUpdaterNotification();
        intentData.code = 0;
        intentData.token = token;
        intentData.updateType = updateType;
        intentData.success = false;
        intentData.updateFlags = 0;
        intentData.items = new ArrayList();
        if ((deleted != null) && (deleted.size() > 0))
        {
            Iterator deletedIt = deleted.iterator();
            while (deletedIt.hasNext()) {
                Map item = (Map)deletedIt.next();
                NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
                updaterItem.combinId = ((String)item.get("combinId"));
                updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_DELETED;
                intentData.items.add(updaterItem);
            }
            intentData.updateFlags |= 2;
        }
        if ((added != null) && (added.size() > 0))
        {
            Iterator addedIt = added.iterator();
            while (addedIt.hasNext()) {
                Map item = (Map)addedIt.next();
                NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
                updaterItem.combinId = ((String)item.get("combinId"));
                updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_ADDED;
                intentData.items.add(updaterItem);
            }
            intentData.updateFlags |= 0x1;
        }
        if ((updated != null) && (updated.size() > 0))
        {
            Iterator addedIt = updated.iterator();
            while (addedIt.hasNext()) {
                Map item = (Map)addedIt.next();
                NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
                updaterItem.combinId = ((String)item.get("combinId"));
                updaterItem.oldCombinId = ((String)item.get("oldCombinId"));
                updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_REPLACED;
                intentData.items.add(updaterItem);
            }
            intentData.updateFlags |= 0x8;
        }
        Intent broadcastIntent = new Intent(NotesUpdaterConfig.notesUpdaterAction);
        broadcastIntent.putExtra("notification", intentData);
        LogUtils.i(intentData.toString());
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Linear scan comparing checkId with each map's "id" value. A null checkId, or a null or empty
     * list, gives false.
     */
    public boolean containsId(String checkId, List items)
    {
        if (checkId == null) {
            return false;
        }
        if ((items != null) && (items.size() != 0))
        {
            Iterator itemsIt = items.iterator();
            while (itemsIt.hasNext()) {
                Map item = (Map)itemsIt.next();
                String id = (String)item.get("id");
                if (checkId.equals(id)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Sorts a copy, so the caller's list keeps its order. It then parses timestamps from the
     * smallest and largest combinId strings and records that span with addRange. A null or empty
     * list does nothing.
     */
    public void sortAndRefreshRange(List items)
    {
        if ((items == null) || (items.size() == 0)) {
            return;
        }
        List copyItems = new ArrayList(items);
        Collections.sort(copyItems, new NoteComboComparator(this));
        long startTime = CombinIdUtil.parseTimestampId((String)((Map)copyItems.get(0)).get("combinId"));
        long endTime = CombinIdUtil.parseTimestampId((String)((Map)copyItems.get(copyItems.size() - 1)).get("combinId"));
        addRange(startTime, endTime);
    }

    /**
     * Items are classified only when code is 0 and the list is non-empty. In every other case the
     * notification is still sent, carrying the code, no items and flags 0.
     */
    public void broadcastRefresh(int code, List items, Boolean success) {
        NotesUpdaterNotification intentData = new NotesUpdaterNotification();
        intentData.code = code;
        intentData.token = token;
        intentData.updateType = updateType;
        intentData.success = success;
        intentData.updateFlags = 0;
        intentData.items = new ArrayList();
        if ((code == 0) && (items != null) && (items.size() > 0))
        {
            Iterator itemsIt = items.iterator();
            while (itemsIt.hasNext()) {
                Map item = (Map)itemsIt.next();
                NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
                updaterItem.combinId = ((String)item.get("combinId"));
                // A map with oldCombinId is REPLACED (flag 8). Otherwise a store sorted by combin
                // is checked by position in notes, where -1 means ADDED (1) and any other index
                // means UPDATED (4). Any other store is checked with containsItem. Flags
                // accumulate, so one replaced item and one new item give 9.
                String oldCombinId = (String)item.get("oldCombinId");
                if (oldCombinId != null) {
                    updaterItem.oldCombinId = oldCombinId;
                    updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_REPLACED;
                    intentData.updateFlags |= 0x8;
                }else if (notesDao.isSortByCombin()) {
                    int pos = CombinIdUtil.findIndexDsc(updaterItem.combinId, true, notes);
                    if (pos == -1) {
                        updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_ADDED;
                        intentData.updateFlags |= 0x1;
                    }else {
                        updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_UPDATED;
                        intentData.updateFlags |= 0x4;
                    }
                }else if (!notesDao.containsItem(updaterItem.combinId)) {
                    updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_ADDED;
                    intentData.updateFlags |= 0x1;
                }else {
                    updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_UPDATED;
                    intentData.updateFlags |= 0x4;
                }
                intentData.items.add(updaterItem);
            }
            // After classifying, the span these items cover is recorded as loaded.
            sortAndRefreshRange(items);
        }
        // Sent directly rather than queued, because the caller holds the updating flag and flushes
        // the queue right after.
        Intent broadcastIntent = new Intent(NotesUpdaterConfig.notesUpdaterAction);
        broadcastIntent.putExtra("notification", intentData);
        LogUtils.i(intentData.toString());
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Works like broadcastRefresh, except that every item is marked ADDED with flag 1 and no store
     * or list lookup is done. The items' span is still recorded.
     */
    public void broadcastAdded(int code, List items, Boolean success) {
        NotesUpdaterNotification intentData = new NotesUpdaterNotification();
        intentData.code = code;
        intentData.token = token;
        intentData.updateType = updateType;
        intentData.success = success;
        intentData.updateFlags = 0;
        intentData.items = new ArrayList();
        if ((code == 0) && (items != null) && (items.size() > 0))
        {
            Iterator itemsIt = items.iterator();
            while (itemsIt.hasNext()) {
                Map item = (Map)itemsIt.next();
                NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
                updaterItem.combinId = ((String)item.get("combinId"));
                updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_ADDED;
                intentData.updateFlags |= 0x1;
                intentData.items.add(updaterItem);
            }
            sortAndRefreshRange(items);
        }
        Intent broadcastIntent = new Intent(NotesUpdaterConfig.notesUpdaterAction);
        broadcastIntent.putExtra("notification", intentData);
        LogUtils.i(intentData.toString());
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Does nothing if another update holds the flag. RefreshCallback then rebuilds the list from
     * the store, broadcasts, and flushes, which releases the flag.
     */
    public void refreshLatest() {
        if (!tryAcquireUpdating()) {
            return;
        }
        updateType = NotesUpdateType.UPDATE_TYPE_LATEST;
        initDao();
        NotesRequest gr = new NotesRequest(0, 0, 25, boxType,
                filter, null, pageSize);
        RefreshCallback gcb = new RefreshCallback(this);
        InterruptibleThread pendingRequest = TaskUtils.start(gr, gcb);
        setPendingRequest(pendingRequest);
    }

    /**
     * A null combinId returns before the flag is touched. The ids before and after combinId in the
     * store are parsed to timestamps, with 0 when there is no neighbour, and sent with combinId in
     * the request. FractureCallback broadcasts what the request returns.
     */
    public void refreshFracture(String combinId)
    {
        if ((combinId == null) || (!tryAcquireUpdating())) {
            return;
        }
        updateType = NotesUpdateType.UPDATE_TYPE_FRACTURE;
        initDao();
        String prevId = notesDao.findPrevId(combinId);
        long prevTime = prevId == null ? 0L : CombinIdUtil.parseTimestampId(prevId);
        String nextId = notesDao.findNextId(combinId);
        long nextTime = nextId == null ?  0L : CombinIdUtil.parseTimestampId(nextId);
        NotesRequest gr = new NotesRequest(prevTime, nextTime, 25, boxType,
                filter, combinId, pageSize);
        FractureCallback gcb = new FractureCallback(this, gr);

        InterruptibleThread pendingRequest = TaskUtils.start(gr, gcb);
        setPendingRequest(pendingRequest);
    }

    /**
     * Runs a task the caller has already built, and passes bookmarkCombinId to
     * MoreRefreshCallback. It returns without starting anything if the flag is held.
     */
    public void refreshMore(BaseTask gr, String bookmarkCombinId)
    {
        boolean result = tryAcquireUpdating();
        if (!result) {
            return;
        }
        LogUtils.i("GetMore - refreshNoteMore...");
        updateType = NotesUpdateType.UPDATE_TYPE_MORE;
        initDao();
        LogUtils.i(tag + " - Do refreshNoteMore..");
        MoreRefreshCallback gcb = new MoreRefreshCallback(this, bookmarkCombinId);

        InterruptibleThread pendingRequest = TaskUtils.start(gr, gcb);
        setPendingRequest(pendingRequest);
    }

    /**
     * Walks notes from the end, skips items whose itemType is 1, and returns the first other
     * item's combinId with its parsed timestamp; for example, with types [0, 0, 1] it picks the
     * second item. If no such item exists, including an empty list, it broadcasts code 200 with
     * success false and flushes, which frees the flag. Callers must then return without releasing
     * the flag again.
     */
    private TimedEntry findLastCursor()
    {
        long timestamp = 0L;
        String result = null;
        if (notes.size() > 0) {
            for (int i = notes.size() - 1; i >= 0; i--) {
                NoteStoreItem item = (NoteStoreItem)notes.get(i);
                if (item.itemType != 1) {
                    timestamp = CombinIdUtil.parseTimestampId(item.combinId);
                    result = item.combinId;
                    break;
                }
            }
        }
        if (result == null) {
            broadcastRefresh(200, null, Boolean.valueOf(false));
            flushNotifications();
            return null;
        }
        return new TimedEntry(this, timestamp, result);
    }

    public void loadMore()
    {
        // The updating flag is held while the cursor is looked up, and released before refreshMore
        // takes it again.
        if (!tryAcquireUpdating()) {
            return;
        }
        TimedEntry timedEntry = findLastCursor();
        if (timedEntry == null) {
            return;
        }
        // Released here because refreshMore takes the flag itself. If another update wins it in
        // between, refreshMore returns and nothing is requested.
        setUpdating(false);
        NotesRequest gr = new NotesRequest(0, timedEntry.timestamp, 25, boxType, filter, null, pageSize);
        refreshMore(gr, timedEntry.key);
    }

    /**
     * The page number is notes.size() / 25 by integer division: 60 notes give page 2, and 24 give
     * page 0. Only when at least one full page exists is the last cursor looked up. The filter
     * string built from it goes to FavoriteRefreshCallback together with the page, while
     * NoteSyncRequest gets the page and 25.
     */
    public void refreshAfterCursor()
    {
        if (!tryAcquireUpdating())
        {
            return;
        }
        updateType = NotesUpdateType.UPDATE_TYPE_LATEST;
        initDao();
        int page = notes.size() / 25;
        String combinId = "";
        if (page > 0) {
            TimedEntry timedEntry = findLastCursor();
            // findLastCursor has already broadcast and flushed on this path, so the flag is free
            // and nothing more is needed.
            if (timedEntry == null) {
                return;
            }
            combinId = timedEntry.key;
        }
        String combinIdFilter = String.format("combin_id>'%s'", combinId);
        NoteSyncRequest noteSyncRequest = new NoteSyncRequest(page, 25);
        FavoriteRefreshCallback fcb = new FavoriteRefreshCallback(this, page, combinIdFilter);

        InterruptibleThread pendingRequest = TaskUtils.start(noteSyncRequest, fcb);
        setPendingRequest(pendingRequest);
    }

    /**
     * Does nothing when no update is running. It takes updatingLock, then callbackLock, interrupts
     * the task and drops the handle. The updating flag and updateType are left as they are.
     */
    public void cancelRequest()
    {
        synchronized (updatingLock) {
            if (!updating) {
                return;
            }
            synchronized (callbackLock) {
                if (pendingRequest != null)
                {
                    TaskUtils.interruptThread(pendingRequest);
                    pendingRequest = null;
                }
            }
        }
    }

    /**
     * Both ids must be present, or nothing is sent. Each call draws a fresh token from the shared
     * sequence and sends flag 8 with one REPLACED item. Because the updating check and the enqueue
     * happen under updatingLock, setUpdating cannot change the flag between them.
     */
    public static void broadcastReplaced(Map update, Context context)
    {
        if (update == null) {
            return;
        }
        String newCombinId = (String)update.get("combinId");
        String oldCombinId = (String)update.get("oldCombinId");
        if ((newCombinId == null) || (oldCombinId == null)) {
            return;
        }
        NotesUpdaterNotification intentData = new NotesUpdaterNotification();
        intentData.code = 0;
        intentData.token = nextToken();
        intentData.updateType = NotesUpdateType.UPDATE_TYPE_DRAFT_UPDATED;
        intentData.success = false;
        intentData.updateFlags = 8;
        intentData.items = new ArrayList();
        NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
        updaterItem.combinId = newCombinId;
        updaterItem.oldCombinId = oldCombinId;
        updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_REPLACED;
        intentData.items.add(updaterItem);

        synchronized (updatingLock) {
            if (updating) {
                NotesUpdaterQueue notesUpdaterQueue = NotesUpdaterQueue.getInstance();
                notesUpdaterQueue.enqueue(intentData);
            }else {
                Intent broadcastIntent = new Intent(NotesUpdaterConfig.notesUpdaterAction);
                broadcastIntent.putExtra("notification", intentData);
                LogUtils.i(intentData.toString());
                context.sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * With a nonzero code the notice carries no items and flags stay 0. Only code 0 adds the
     * DELETED item with flag 2.
     */
    public static void broadcastDeleted(String combinId, int token, int code, Context context) {
        if (combinId == null) {
            return;
        }
        NotesUpdaterNotification intentData = new NotesUpdaterNotification();
        intentData.code = code;
        intentData.token = token;
        intentData.updateType = NotesUpdateType.UPDATE_TYPE_DELETED;
        intentData.success = false;
        intentData.items = new ArrayList();
        if (code == 0) {
            intentData.updateFlags = 2;
            NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
            updaterItem.combinId = combinId;
            updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_DELETED;
            intentData.items.add(updaterItem);
        }

        synchronized (NotesUpdater.updatingLock) {
            if (NotesUpdater.updating) {
                NotesUpdaterQueue notesUpdaterQueue = NotesUpdaterQueue.getInstance();
                notesUpdaterQueue.enqueue(intentData);
            }else {
                Intent broadcastIntent = new Intent(NotesUpdaterConfig.notesUpdaterAction);
                broadcastIntent.putExtra("notification", intentData);
                LogUtils.i(intentData.toString());
                context.sendBroadcast(broadcastIntent);
            }
        }
    }
    /**
     * Same as above, with code 0.
     */
    public static void broadcastDeleted(String combinId, int token, Context context) {
        NotesUpdater.broadcastDeleted(combinId, token, 0, context);
    }

    /**
     * Uses token -1, meaning no updater sent it.
     */
    public static void broadcastDeleted(String combinId, Context context) {
        NotesUpdater.broadcastDeleted(combinId, -1, context);
    }

    /**
     * Puts every id into one notification with flag 4 and token -1. A null or empty list sends
     * nothing.
     */
    public static void broadcastUpdated(List combinIds, Context context)
    {
        if ((combinIds == null) || (combinIds.size() == 0)) {
            return;
        }

        NotesUpdaterNotification intentData = new NotesUpdaterNotification();
        intentData.code = 0;
        intentData.token = -1;
        intentData.updateType = NotesUpdateType.UPDATE_TYPE_NOTE_UPDATED;
        intentData.success = false;
        intentData.updateFlags = 4;
        intentData.items = new ArrayList();
        Iterator combinIdIt = combinIds.iterator();
        while (combinIdIt.hasNext()) {
            String combinId = (String)combinIdIt.next();
            NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
            updaterItem.combinId = combinId;
            updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_UPDATED;
            intentData.items.add(updaterItem);
        }

        synchronized (updatingLock) {
            if (updating) {
                NotesUpdaterQueue notesUpdaterQueue = NotesUpdaterQueue.getInstance();
                notesUpdaterQueue.enqueue(intentData);
            }else {
                Intent broadcastIntent = new Intent(NotesUpdaterConfig.notesUpdaterAction);
                broadcastIntent.putExtra("notification", intentData);
                LogUtils.i(intentData.toString());
                context.sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * Null is ignored; otherwise the single id is wrapped in a list.
     */
    public static void broadcastUpdated(String combinId, Context context)
    {
        if (combinId == null) {
            return;
        }
        List combinIds = new ArrayList();
        combinIds.add(combinId);
        broadcastUpdated(combinIds, context);
    }

    /**
     * Sends one ADDED item with flag 1 and token -1, queued if an update is running.
     */
    public static void broadcastAdded(String combinId, Context context)
    {
        if (combinId == null) {
            return;
        }

        NotesUpdaterNotification intentData = new NotesUpdaterNotification();
        intentData.code = 0;
        intentData.token = -1;
        intentData.updateType = NotesUpdateType.UPDATE_TYPE_SLEEP_NOTE_ADDED;
        intentData.success = false;
        intentData.updateFlags = 1;
        intentData.items = new ArrayList();
        NotesUpdaterNotificationItem updaterItem = new NotesUpdaterNotificationItem();
        updaterItem.combinId = combinId;
        updaterItem.type = NoteUpdateType.NOTE_UPDATE_TYPE_ADDED;
        intentData.items.add(updaterItem);

        synchronized (updatingLock) {
            if (NotesUpdater.updating) {
                NotesUpdaterQueue notesUpdaterQueue = NotesUpdaterQueue.getInstance();
                notesUpdaterQueue.enqueue(intentData);
            }else {
                Intent broadcastIntent = new Intent(NotesUpdaterConfig.notesUpdaterAction);
                broadcastIntent.putExtra("notification", intentData);
                LogUtils.i(intentData.toString());
                context.sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * Removes combinId from each of these stores that exists: home, my, entry, private, the note
     * sender's store when a note is given, the current account's store, search and favorite. It
     * then broadcasts the deletion with the given token and code 0.
     */
    public static void deleteNote(String combinId, int token, Context context, Note note) {
        if (combinId == null) {
            return;
        }
        StoreMgr homeDao = StoreMgr.forHome();
        if (homeDao != null) {
            homeDao.removeId(combinId);
        }
        StoreMgr myDao = StoreMgr.forMy();
        if (myDao != null) {
            myDao.removeId(combinId);
        }
        StoreMgr entryDao = StoreMgr.forEntry();
        if (entryDao != null) {
            entryDao.removeId(combinId);
        }
        StoreMgr privateDao = StoreMgr.forPrivate();
        if (privateDao != null) {
            privateDao.removeId(combinId);
        }
        if (note != null) {
            StoreMgr fromDao = StoreMgr.forUser(note.senderId);
            if (fromDao != null) {
                fromDao.removeId(combinId);
            }
        }
        Account account = AccountDao.getCurrentAccount();
        if (account != null) {
            StoreMgr accountDao = StoreMgr.forUser(account.userid);
            if (accountDao != null) {
                accountDao.removeId(combinId);
            }
        }
        StoreMgr searchDao = StoreMgr.forSearch();
        if (searchDao != null) {
            searchDao.removeId(combinId);
        }
        StoreMgr favoriteDao = StoreMgr.forFavorite();
        if (favoriteDao != null) {
            favoriteDao.removeId(combinId);
        }
        broadcastDeleted(combinId, token, context);
    }

}
