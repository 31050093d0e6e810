/*
 * Keeps each message stream as rows of itemClass's table that carry one Store row's identity, and
 * reconciles pages of combin ids into those rows. A static factory names the stream, mostly with
 * the current user id or account identity, finds or creates its Store row, and sets the item class
 * and ordering; setLimit then gives the page size. saveIds sorts and dedupes a page and compares
 * it with the stored max and min ids. In one HztApp.db transaction it merges the page, inserts
 * only its new top or bottom slice, or replaces a range, adding a fracture item where a full page
 * may leave a gap.
 */
package com.torlaren.minhang.database.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.AbstractStoreItem;
import com.torlaren.minhang.database.entity.AbstractUserSpecEntity;
import com.torlaren.minhang.database.entity.NoteStoreItem;
import com.torlaren.minhang.database.entity.Store;
import com.torlaren.minhang.database.entity.TopicStoreItem;
import com.torlaren.minhang.database.schema.EntityMapper;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @class StoreMgr
 * @extends Object
 * @doc 消息流管理器
 * 
 * 1、定位消息流
 * 2、获取消息流消息
 * 3、管理草稿
 * 4、插入最新消息列表到消息流中
 *
 * 消息流以SQLite分段保存；新的id列表与本地数据不相连时，插入一个断层标志（isFractureItem）。
 */
public class StoreMgr {
    
    /**
     * Identity of this stream's Store row; every item query, insert and delete filters on it, so
     * streams that share itemClass's table stay apart.
     */
    private long storeId;
    public long getStoreId() {
        return storeId;
    }

    /**
     * When true, saved ids are deduped and sorted descending, items are ordered by combin_id
     * instead of insertion identity, and fracture items may be added; every public factory sets
     * it.
     */
    private boolean sortByCombin;
    
    /**
     * Instantiated reflectively with newInstance and cast to AbstractStoreItem, so it needs an
     * accessible no-argument constructor.
     */
    private Class itemClass;
    
    private String storeName;
    /**
     * A fracture item is only added when the raw size of a saved list equals this. ofNote starts
     * it at 0, and saveIds returns early on an empty list, so no fracture is added until setLimit
     * is called.
     */
    private int limit;
    
    private static String accountIdentity() {
        return AbstractUserSpecEntity.buildAccountIdentity();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }


    /**
     * Uses the first Store row with exactly this name; with none it inserts one of the given type
     * and takes the identity returned by the insert.
     */
    private static long findOrCreateStoreId(String storeName, Store.StoreType type) {
        long storeId;
        String where = "store_name=?";
        List<Store> list = EntityDao.queryList(Store.class, false, where, new String[]{storeName}, null, null, null, null);
        if( list.size() == 0 ) {
            LogUtils.d("getStoreId, insert a new store");
            Store store = new Store();
            store.storeName = storeName;
            store.type = type;
            store.identity = EntityDao.insert(store);
            
            storeId = store.identity;
        }
        else {
            storeId = list.get(0).identity;
        }
        return storeId;
    }
    
    /**
     * Shared base of the factories: it binds the name to a note-type Store row and NoteStoreItem
     * rows, and leaves sortByCombin false for the caller to set.
     */
    private static StoreMgr ofNote(String typedName) {
        StoreMgr mgr = new StoreMgr();
        mgr.storeId = findOrCreateStoreId(typedName, Store.StoreType.ENUM_ST_NOTE);
        mgr.itemClass = NoteStoreItem.class;
        mgr.storeName = typedName;
        mgr.limit = 0;
        return mgr;
    }

    public static StoreMgr demo() {
        StoreMgr storeMgr = ofNote("Demo");
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forHome() {
        StoreMgr storeMgr = ofNote("home" + AccountDao.getCurrentUserId());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forMy() {
        StoreMgr storeMgr = ofNote("my" + AccountDao.getCurrentUserId());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forNotice(int type) {
        StoreMgr storeMgr = ofNote("notice_" + accountIdentity()+"_"+type);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forDailySchool() {
        StoreMgr storeMgr = ofNote("dailyshcool" + accountIdentity());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forClass() {
        StoreMgr storeMgr = ofNote("class" + accountIdentity());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forNurse() {
        StoreMgr storeMgr = ofNote("nurse" + accountIdentity());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forParent() {
        StoreMgr storeMgr = ofNote("parent" + accountIdentity());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forEntry() {
        StoreMgr storeMgr = ofNote("entry" + AccountDao.getCurrentUserId());
        LogUtils.e("storeMgr"+storeMgr.storeId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forPrivate() {
        StoreMgr storeMgr = ofNote("private" + AccountDao.getCurrentUserId());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forUser(String userId) {
        // Both the current user id and the viewed user id go into the name, e.g. user_42_7, so
        // each pair gets its own stream.
        StoreMgr storeMgr = ofNote("user_" + AccountDao.getCurrentUserId() + "_" + userId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forUserPost(String userId) {
        StoreMgr storeMgr = ofNote("user_post_" + AccountDao.getCurrentUserId() + "_" + userId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forUserHomework(String userId) {
        StoreMgr storeMgr = ofNote("user_homework_" + AccountDao.getCurrentUserId() + "_" + userId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forUserFood(String kidId) {
        StoreMgr storeMgr = ofNote("user_food_" + AccountDao.getCurrentUserId() + "_" + kidId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forUserCourse(String kidId) {
        StoreMgr storeMgr = ofNote("user_course_" + AccountDao.getCurrentUserId() + "_" + kidId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forUserTrends(String kidId){
        StoreMgr storeMgr = ofNote("user_trends_" + AccountDao.getCurrentUserId() + "_" + kidId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forUserChildRearing(String kidId){
        StoreMgr storeMgr = ofNote("user__child_rearing__" + AccountDao.getCurrentUserId() + "_" + kidId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forUserKid(String kidId) {
        StoreMgr storeMgr = ofNote("user_kid_" + AccountDao.getCurrentUserId() + "_" + kidId);
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forSearch() {
        StoreMgr storeMgr = ofNote("search_" + AccountDao.getCurrentUserId());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forFavorite() {
        StoreMgr storeMgr = ofNote("favorite_" + AccountDao.getCurrentUserId());
        storeMgr.sortByCombin = true;
        return storeMgr;
    }
    
    public static StoreMgr forForum(String forumId) {
        StoreMgr storeMgr = ofNote("forum_" + AccountDao.getCurrentUserId() + "_" + forumId);
        storeMgr.sortByCombin = true;
        storeMgr.itemClass = TopicStoreItem.class;
        return storeMgr;
    }
    
    /**
     * Dedupes through a HashSet and sorts descending only when sortByCombin is set; otherwise the
     * list is returned as given and must already be newest first, since saveIds takes its first
     * and last elements as max and min. Example: [b, d, b, a] becomes [d, b, a].
     */
    private List sortAndDedupe(List idList) {
        if( sortByCombin ) {
            HashSet deduped = new HashSet(idList);
            idList = new ArrayList(deduped);
            Collections.sort(idList, new ReverseStringComparator(this));//DESC
        }
        return idList;
    }
    
    /**
     * Deletes one id of any item_type and reports whether a row went.
     */
    private boolean deleteItem(String combinId) {
        SQLiteDatabase db = HztApp.db;
        int count = db.delete(EntityMapper.getTableName(itemClass),
                "store_id=? and combin_id=?",
                        new String[]{String.valueOf(storeId), combinId});
        return count > 0;
    }
    
    public boolean containsItem(String combinId) { 
        String where = "store_id=? and combin_id=?";
        return EntityDao.countQuery(itemClass, false, where, new String[]{String.valueOf(storeId),combinId}, null, null, null, null) > 0;
    }
    
    /**
     * Inclusive at both ends and sparing drafts (item_type 1). It returns false when no row
     * matched, which saveIds treats as failure, so the following insert is skipped and the
     * transaction is not marked successful.
     */
    private boolean deleteRange(String maxCombinId,String minCombinId) {
        SQLiteDatabase db = HztApp.db;
        int count = db.delete(EntityMapper.getTableName(itemClass),
                "store_id=? and combin_id>=? and combin_id<=? and item_type!=1",
                        new String[]{String.valueOf(storeId), minCombinId, maxCombinId});
        return count > 0;
    }
    
    /**
     * Inserts ids from start up to but not including end as normal items, with extId taken from
     * each id's tail by CombinIdUtil. It returns false at the first insert that returns 0 or
     * throws, leaving earlier rows for the caller's transaction to roll back; an empty range
     * returns true.
     */
    private boolean insertRange(List idList, int start, int end) {
       if( end <= start ) {
           return true;
       } 
       for( int i = start; i < end; ++i ) {
           try {
               AbstractStoreItem item = (AbstractStoreItem) itemClass.newInstance();
               item.combinId = (String) idList.get(i);
               item.extId = CombinIdUtil.extractTail(item.combinId);
               item.storeId = storeId;
               item.isFractureItem = false;//normal
               long insertId = EntityDao.insert(item);
               if( insertId == 0 ) {
                   return false;
               }
           }
           catch( Exception e ) {
               LogUtils.e("insert error:" + e.getMessage());
               return false;
           }
       }
       
       return true;
    }
    
    //获取列表中所有数据，插入数据库
    public boolean insertAll(List idList){
        
        // Same per-id insert as insertRange, but with no transaction, sort or dedupe here, so rows
        // inserted before a failure stay unless the caller wraps the call; a null list counts as
        // success.
        if( idList != null ){
            for( String id : (List<String>) idList ){
                try {
                    AbstractStoreItem item = (AbstractStoreItem) itemClass.newInstance();
                    item.combinId = id;
                    item.extId = CombinIdUtil.extractTail(item.combinId);
                    item.storeId = storeId;
                    item.isFractureItem = false;//normal
                    long insertId = EntityDao.insert(item);
                    if( insertId == 0 ) {
                        return false;
                    }
                }
                catch( Exception e ) {
                    LogUtils.e("insert error:" + e.getMessage());
                    return false;
                }
           }
           
           return true;
        }else{
            return true;
        }
    }
    
    /**
     * idList must be sorted descending; its first and last elements bound the stored rows read for
     * the merge.
     */
    private boolean mergeIds(List idList) {
        String maxCombinId = (String) idList.get(0);
        String minCombinId = (String) idList.get(idList.size() - 1);
        
        /**
         * 1、取得sqlite中的maxCombinId--->minCombinId全部消息，进行合并
         */
        String where = "store_id=? and combin_id>=? and combin_id<=?";
        // Reads stored rows of every item_type in the range, newest first, so both lists run in
        // the same direction.
        List<AbstractStoreItem> itemList = EntityDao.queryList(itemClass, false, where, new String[]{String.valueOf(storeId),minCombinId,maxCombinId}, null, null, "combin_id desc", null);//DESC
        /**
         * 2、合并逻辑：
         * 以增量列表为主，sqlite中已有的id进行更新，没有的进行插入。
         */
        if( itemList.size() == 0 ) {
            return insertRange(idList, 0, idList.size());
        }
        // Two-pointer walk over both descending lists. Example: page [e, c, a] against stored [d,
        // c, b]: e > d is new; c < d skips d; c == c rewrites the stored row; a < b skips b; the
        // stored list ends, so a is appended and newIds is [e, a].
        int i = 0, j = 0;
        List newIds = new ArrayList();
        do{
            int r = ((String) idList.get(i)).compareTo(itemList.get(j).combinId);

            if( r == 0 ) {
                if (EntityDao.update(itemList.get(j)) == 0) {
                    return false;
                }
                ++i;
                ++j;
            } else if (r > 0){
                newIds.add(idList.get(i)); //服务器端insert
                ++i;
            } else {//sqlite里的数据不在增量列表中，保留但不进行更新
                ++j;
            }

        } while( i < idList.size() && j < itemList.size() );

        // Page ids below the last stored row have nothing left to match and are all new; stored
        // rows left when the page runs out are kept.
        if( i < idList.size() && j == itemList.size() ) {//direction 1
            while( i < idList.size() ) {
                newIds.add(idList.get(i));
                ++i;
            }
        }

        if( newIds.size() > 0 ) {
            if (insertRange(newIds, 0, newIds.size()) == false) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Keeps the first 33 characters of idLeft, reads the rest as hex, adds one and writes it back
     * as at least six lowercase hex digits, e.g. a tail 00001f becomes 000020, so the id sorts
     * just above idLeft. A shorter idLeft or a non-hex tail throws, and insertFracture turns that
     * into false.
     */
    private String nextFractureId(String idLeft, String idRight) {
        String prefix = idLeft.substring(0, 33);
        int counter = Integer.valueOf(idLeft.substring(33), 16);
        return String.format("%s%06x", prefix, ++counter);
    }

    /**
     * Adds one fracture item just above leftId, but only when rightId is greater and the stream is
     * combin-sorted; otherwise it returns true with no insert. In saveIds, leftId is a stored id
     * below the page and rightId is the page minimum.
     */
    private boolean insertFracture(String leftId, String rightId) {
        if( rightId.compareTo(leftId) <= 0 ) {
            return true;
        }
        if( sortByCombin == false ) {
            //非combin排序的消息流不插入fracture item
            return true;
        }
        try {
            AbstractStoreItem item = (AbstractStoreItem) itemClass.newInstance();
            item.combinId = nextFractureId(leftId, rightId);
            item.extId = CombinIdUtil.extractTail(item.combinId);
            item.storeId = storeId;
            item.isFractureItem = true;//Fracture
            long insertId = EntityDao.insert(item);
            if( insertId == 0 ) {
                return false;
            } else {
                return true;
            }
        }
        catch( Exception e ) {
            LogUtils.e("insert error:" + e.getMessage());
            return false;
        }

    }
    
    /**
     * Covers rows of every item_type. On an empty stream SQLite still returns one row holding
     * NULL, read as null; saveIds only calls this when items exist.
     */
    private String getMaxCombinId() {
        SQLiteDatabase db = HztApp.db;
        Cursor cursor = db.rawQuery("SELECT MAX(combin_id) from "
                + EntityMapper.getTableName(itemClass) + " WHERE store_id=?", 
                new String[]{String.valueOf(storeId)});
        if( cursor != null ) {
            try {
                if( cursor.moveToNext() ) {
                    return cursor.getString(0);
                }
            }
            catch (Exception e) {
                LogUtils.e(e);
            }
            finally {
                cursor.close();
            }
        }
        return null;
        
    }
    
    private String getMinCombinId() {
        SQLiteDatabase db = HztApp.db;
        Cursor cursor = db.rawQuery("SELECT MIN(combin_id) from "
                + EntityMapper.getTableName(itemClass) + " WHERE store_id=?", 
                new String[]{String.valueOf(storeId)});
        if( cursor != null ) {
            try {
                if( cursor.moveToNext() ) {
                    return cursor.getString(0);
                }
            }
            catch (Exception e) {
                LogUtils.e(e);
            }
            finally {
                cursor.close();
            }
        }
        return null;
        
    }
    
    public boolean isSortByCombin() {
        return sortByCombin;
    }
    
    public int countItems() {
        String where = "store_id=?";
        return EntityDao.countQuery(itemClass, false, where, new String[]{String.valueOf(storeId)}, null, null, null, null);
    }
    
    /**
     * Nearest id below combinId among item_type 0 rows, or null when there is none; combinId
     * itself need not be stored.
     */
    public String findPrevId(String combinId) {
        SQLiteDatabase db = HztApp.db;
        Cursor cursor = db.rawQuery("SELECT MAX(combin_id) from "
                + EntityMapper.getTableName(itemClass) + " WHERE store_id=? and combin_id<? and item_type=0", 
                new String[]{String.valueOf(storeId), combinId});
        if( cursor != null ) {
            try {
                if( cursor.moveToNext() ) {
                    return cursor.getString(0);
                }
            }
            catch (Exception e) {
                LogUtils.e(e);
            }
            finally {
                cursor.close();
            }
        }
        return null;
    }
    
    public String findNextId(String combinId) {
        SQLiteDatabase db = HztApp.db;
        Cursor cursor = db.rawQuery("SELECT MIN(combin_id) from "
                + EntityMapper.getTableName(itemClass) + " WHERE store_id=? and combin_id>? and item_type=0", 
                new String[]{String.valueOf(storeId), combinId});
        if( cursor != null ) {
            try {
                if( cursor.moveToNext() ) {
                    return cursor.getString(0);
                }
            }
            catch (Exception e) {
                LogUtils.e(e);
            }
            finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Removes all items, drafts included, but keeps the Store row; false when nothing was there.
     */
    public boolean deleteAll() {
        SQLiteDatabase db = HztApp.db;
        int count = db.delete(EntityMapper.getTableName(itemClass),
                "store_id=?",
                new String[]{String.valueOf(storeId)});
        return count > 0;
    }
    
    public boolean deleteNonDrafts() {
        SQLiteDatabase db = HztApp.db;
        int count = db.delete(EntityMapper.getTableName(itemClass),
                "store_id=? and item_type!=1",
                new String[]{String.valueOf(storeId)});
        return count > 0;
    }
    
    /**
     * 从数据库中删除指定id
     */
    public boolean removeId(String combinId) {
        boolean ok = false;
        // An id that is not stored returns false with no change.
        if( containsItem(combinId) == false ) {
            return ok;
        }
        String next = findNextId(combinId);
        String prev = findPrevId(combinId);
        // Only an id with item_type 0 neighbours on both sides gets the compaction check; at
        // either end of the stream it is simply deleted.
        if( next != null && prev != null ) {
            // The values are escaped with sqlEscapeString because queryItems pastes the where
            // clause into raw SQL.
            String where = "combin_id>=" + DatabaseUtils.sqlEscapeString(prev)
                    + " and combin_id<=" + DatabaseUtils.sqlEscapeString(next)
                    + " and item_type=0";//normal
            // Up to three item_type 0 rows from next down to prev, newest first, so with three
            // rows the first and last are the neighbours and the middle one is normally combinId.
            List<AbstractStoreItem> itemList = queryItems(where, false, 3);
            if( itemList.size() > 1 ) {//compact now

                AbstractStoreItem leftItem = itemList.get(0);
                AbstractStoreItem rightItem = itemList.size() == 3 ? itemList.get(2) : itemList.get(1);

                SQLiteDatabase db = HztApp.db;
                try {
                    db.beginTransaction();
                    // If both neighbours are fracture items, removing the id between them would
                    // leave two markers side by side, so the upper one goes too. Both deletes
                    // share one transaction, marked successful only when each removed a row.
                    if( leftItem.isFractureItem && rightItem.isFractureItem ) {
                        ok = deleteItem(leftItem.combinId);//delete the fracture item
                    } else {
                        ok = true;
                    }
                    if( ok ) {
                        ok = deleteItem(combinId);//delete just the id
                    }
                    if( ok ) {
                        db.setTransactionSuccessful();
                    }
                }
                finally {
                    db.endTransaction();
                }
            }
            else {
                ok = deleteItem(combinId);
            }
        }
        else {
            ok = deleteItem(combinId);
        }
        
        return ok;
    }
    
    /**
     * 保存id
     */
    public boolean saveIds(List idList, boolean canMerge, String seekedId) {
        boolean ok = true;
        
        // With seekedId set, an empty page removes that id; the result is true whatever removeId
        // returns.
        if( idList.isEmpty() ) {
            if( seekedId != null ) {
                removeId(seekedId);
            }
            return ok;
        } 
        
        // From here the first element is the page max and the last the page min, which every
        // branch below relies on.
        List sortedIds = sortAndDedupe(idList);
        String maxCombinId = (String) sortedIds.get(0);
        String minCombinId = (String) sortedIds.get(sortedIds.size() - 1);
        
        LogUtils.d("StoreMgr preprocessIds maxId:"+maxCombinId+" minId:"+minCombinId);
        
        // Only chooses between a plain insert into an empty stream and the range checks.
        int itemCount = countItems();
        LogUtils.d("StoreMgr current total count : "+itemCount);
        
        SQLiteDatabase db = HztApp.db;
        try {
            db.beginTransaction();
            
            if( itemCount == 0 ) {
                ok = insertRange(sortedIds, 0, sortedIds.size());
            } else {
                String curStoreMaxId = getMaxCombinId();//store max combin id
                String curStoreMinId = getMinCombinId();//store min combin id
                LogUtils.d("StoreMgr storeMaxId:"+curStoreMaxId+" storeMinId:"+curStoreMinId);
                
                // Checked first, so a page that reaches both above the stored max and below the
                // stored min is handled as a top insert or merge.
                if( maxCombinId.compareTo(curStoreMaxId) > 0 ) {
                    if( canMerge ) {//合并
                        ok = mergeIds(sortedIds);
                    } else {        //刷新，插入新的数据，不合并
                        // Example: with stored max m, page [p, n, m, k] counts p and n, so
                        // newIdsIndex is 2 and m and k are not inserted.
                        int newIdsIndex = 0;
                        Iterator iterator = sortedIds.iterator();
                        // Counts the leading ids above the stored max; an id equal to it is
                        // already stored.
                        while( iterator.hasNext() && ((String) iterator.next()).compareTo(curStoreMaxId) > 0 ) {
                            ++newIdsIndex;
                        }
                        ok = insertRange(sortedIds, 0, newIdsIndex);
                    }
                    // If even the page minimum is above the old max and the raw list filled a
                    // page, ids may be missing between them, so a fracture item goes just above
                    // the old max. Example: limit 20, stored max m, 20 ids all above m.
                    if( ok && minCombinId.compareTo(curStoreMaxId) > 0 && idList.size() == limit ) {//insert fracture item
                        LogUtils.d("StoreMgr insertFracture item.");
                        ok = insertFracture(curStoreMaxId, minCombinId);
                    }
                } 
                else if( minCombinId.compareTo(curStoreMinId) < 0 ) { //服务器数据最小值小于本地数据最小值
                    if( canMerge ) {//合并
                        ok = mergeIds(sortedIds);
                    } else {        //插入新的数据，不合并
                        // Without merge, leading ids at or above curStoreMinId are skipped and
                        // only the tail below it is inserted, with no fracture item. Example:
                        // stored min f and page [h, f, d, b] give newIdsIndex 2, so d and b are
                        // inserted.
                        int newIdsIndex = 0;
                        Iterator iterator = sortedIds.iterator();
                        while( iterator.hasNext() && ((String) iterator.next()).compareTo(curStoreMinId) >= 0 ) {
                            ++newIdsIndex;
                        }
                        ok = insertRange(sortedIds, newIdsIndex, sortedIds.size());
                        LogUtils.d("StoreMgr insert newIds from "+newIdsIndex+" to "+sortedIds.size()+", result:"+ok);
                    }
                }
                else { //删除该范围内的旧数据，并插入。
                    // Page lies inside the stored range. With seekedId, the replaced range starts
                    // at seekedId's upper neighbour, or at the page max if that is higher or there
                    // is none.
                    if( seekedId != null ) {
                        // Example: stored v, t, s, r, q and seekedId s give next t and prev r.
                        // Page [t, s, q] reaches below r, so rows q through t are replaced; page
                        // [t, s] does not, so s through t are replaced and, if full, a fracture
                        // item goes above r.
                        String next = findNextId(seekedId);
                        String prev = findPrevId(seekedId);
                        if (next == null || next.compareTo(maxCombinId) < 0) {//next = maxId
                            next = maxCombinId;
                        }
                        
                        // If the page reaches down to prev, [min, next] is replaced. Otherwise
                        // [seekedId, next] is replaced, and for a full page a fracture item marks
                        // the gap down to prev, if there is one.
                        if( prev != null && prev.compareTo(minCombinId) >= 0 ) {
                            ok = deleteRange(next, minCombinId);
                            LogUtils.d("StoreMgr removeIds newIds from "+next+" to "+minCombinId+", result:"+ok);
                            if( ok ) {
                                ok = insertRange(sortedIds, 0, sortedIds.size());
                                LogUtils.d("StoreMgr insert newIds from "+0+" to "+sortedIds.size()+", result:"+ok);
                            }
                        } else {
                            ok = deleteRange(next, seekedId);
                            LogUtils.d("StoreMgr removeIds newIds from "+next+" to "+seekedId+", result:"+ok);
                            if( ok ) {
                                ok = insertRange(sortedIds, 0, sortedIds.size());
                                LogUtils.d("StoreMgr insert newIds from "+0+" to "+sortedIds.size()+", result:"+ok);
                            }
                            if( ok && prev != null && idList.size() == limit ) {//insert fracture item
                                LogUtils.d("StoreMgr insertFracture item.");
                                ok = insertFracture(prev, minCombinId);
                            }
                        }
                    } else {
                        // With merge, stored rows in the range that the page lacks are kept;
                        // without it they are deleted (drafts excepted) before the page is
                        // reinserted.
                        if( canMerge ) {
                            ok = mergeIds(sortedIds);
                            LogUtils.d("StoreMgr mergeIds result:"+ok);
                        } else {
                            ok = deleteRange(maxCombinId, minCombinId);
                            LogUtils.d("StoreMgr removeIds newIds from "+maxCombinId+" to "+minCombinId+", result:"+ok);
                            if( ok ) {
                                ok = insertRange(sortedIds, 0, sortedIds.size());
                                LogUtils.d("StoreMgr insert newIds from "+0+" to "+sortedIds.size()+", result:"+ok);
                            }
                        }
                    }
                    
                }

            }
            
            // Any false result leaves the transaction unmarked, so endTransaction rolls back every
            // delete and insert made in this call.
            if( ok ) {
                db.setTransactionSuccessful();
            }
        }
        finally {
            db.endTransaction();
        }
        
        return ok;
    }
    

    /**
     * 插入草稿
     */
    public boolean insertDraft(Map map){
        boolean ok = true;
        try {
            // combinId and extId come straight from the map's combinId and id entries, with no
            // check for an existing row.
            AbstractStoreItem item = (AbstractStoreItem) itemClass.newInstance();
            item.combinId = (String) map.get("combinId");
            item.extId = (String) map.get("id");
            item.storeId = storeId;
            item.isFractureItem = false;//normal
            // item_type 1 rows survive deleteRange and deleteNonDrafts and are skipped by
            // findPrevId and findNextId.
            item.itemType = 1;//草稿
            long insertId = EntityDao.insert(item);
            if( insertId == 0 ) {
                ok = false;
            }
        }
        catch( Exception e ) {
            LogUtils.e("insertDraft error:" + e.getMessage());
            ok = false;
        }
        return ok;
    }
    
    /**
     * 新增消息
     */
    public boolean insertItem(Map map, int itemType) {
        boolean ok = false;
        String itemId = (String) map.get("id");
        if( itemId == null ) {
            return ok;
        }
        
        // An ext_id already in this stream counts as success and is not inserted again, whatever
        // its item_type or combinId.
        String where = "ext_id=? and store_id=?";
        int c = EntityDao.countQuery(itemClass, false, where, new String[]{itemId, String.valueOf(storeId)}, null, null, null, null);
        if( c > 0 ) {
            ok = true;
        } else {
            try {
                AbstractStoreItem item = (AbstractStoreItem) itemClass.newInstance();
                String combinId = (String) map.get("combinId");
                if( combinId != null ) {
                    item.combinId = combinId;
                }
                item.extId = itemId;
                item.storeId = storeId;
                item.isFractureItem = false;//normal
                item.itemType = itemType;
                long insertId = EntityDao.insert(item);
                if( insertId != 0 ) {
                    ok = true;
                }
            }
            catch( Exception e ) {
                LogUtils.e("insertItem error:" + e.getMessage());
            }
        }
        
        return ok;
    }
    
    /**
     * Newest combin id first when sortByCombin is set, otherwise insertion order by identity; an
     * itemLimit of 0 or less reads all rows.
     */
    public List loadItems(int itemLimit) {
        String where = "store_id=?";
        String order = sortByCombin ? "combin_id desc" : "identity asc";
        LogUtils.d("loadsqlite:"+storeId);
        return EntityDao.queryList(
                itemClass, 
                false, 
                where, 
                new String[]{String.valueOf(storeId)}, 
                null, 
                null, 
                order, 
                itemLimit > 0 ? String.valueOf(itemLimit) : null);
    }

    /**
     * where is appended unescaped, so callers must quote values, as removeId does. param true
     * sorts ascending and false descending, on the column sortByCombin selects; an itemLimit of 0
     * or less adds no LIMIT.
     */
    public List queryItems(String where, boolean param, int itemLimit) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(EntityMapper.getTableName(itemClass)).append(" WHERE store_id=")
        .append(String.valueOf(storeId));
        if( where != null ) {
            sb.append(" and ").append(where);
        }
        
        if( sortByCombin ) {
            if( param ) {
                sb.append(" ORDER BY combin_id asc");
            } else {
                sb.append(" ORDER BY combin_id desc");
            }
            
        } else {
            if( param ) {
                sb.append(" ORDER BY identity asc");
            } else {
                sb.append(" ORDER BY identity desc");
            }
            
        }
        
        if( itemLimit > 0 ) {
            sb.append(" LIMIT ").append(itemLimit);
        }

        return EntityDao.queryRaw(itemClass, sb.toString());
    }
    
    /**
     * 按消息流类型取得对应的StoreMgr
     */
    public static StoreMgr ofType(int from, String extId){
        if(from == 0){
            return forHome();
        }else if(from == 1){//我的
            return forMy();
        }else if(from == 2){
            return forPrivate();
        }else if(from == 3){
            return forUser(extId);
        }else if(from == 4){
            return demo();
        }else if(from == 5){//个人公开
            return forUserPost(extId);
        }else if(from == 6){
            return forUserHomework(extId);
        }else if(from == 7){
            return forUserFood(extId);
        }else if(from == 8){
            return forUserCourse(extId);
        }else if(from == 9){
            return forUserTrends(extId);
        }else if(from == 10){
            return forUserKid(extId);
        }else if(from == 12){
            return forFavorite();
        }else if(from == 13){//育儿知识
            return forUserChildRearing(extId);
        }else if(from == 16){
            return forEntry();
        }else if(from == 51 ||from == 61 ||from == 62 ||from == 63){//公告各个分类
            return forNotice(from);
        }else if(from == 52){//园信
            return forDailySchool();
        }else if(from == 53){//班信
            return forClass();
        }else if(from == 54){//保健医消息
            return forNurse();
        }else if(from == 55){//家校消息
            return forParent();
        }else {
            // Unmapped codes, such as 11, 14 or 15, throw instead of returning null.
            throw new ApiException(30000,"Unknown from value", -1);
        }
    }
    
    
}
