/*
 * Keeps named, per-user lists of item ids ("combin ids") in the local database and reconciles each
 * freshly fetched page of ids with the rows already stored. Static factories resolve a store name
 * to a Store row, creating the row on first use, and return a manager bound to that row's id and
 * to an item class whose table holds the items. The three-argument insert sorts and de-duplicates
 * a page. Then, inside one transaction, it adds ids above or below the stored range, merges them,
 * or replaces the span they cover. It may also add a fracture row where ids between the page and
 * the stored range may be missing. Removal, listing and draft insertion work on the same table,
 * filtered by store id; rows from insertDraft carry item type 1 and are kept by removeIds and
 * cleanAllExceptDraft.
 */
package com.torlaren.minhang.jia.dao;

import android.database.Cursor;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.AbstractStoreItem;
import com.torlaren.minhang.jia.entity.AbstractUserSpecEntity;
import com.torlaren.minhang.jia.entity.NoteStoreItem;
import com.torlaren.minhang.jia.entity.Store;
import com.torlaren.minhang.jia.entity.TopicStoreItem;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance is bound to one store row and one item table; instances hold no database state of
 * their own, so several managers for the same name see the same rows.
 */
public class StoreMgr {
    /**
     * Identity of the Store row found or created by getStoreId; every query and insert here is
     * scoped by it through the store_id column.
     */
    private long storeId;

    /**
     * Size of a full page; a fracture row is only added when the page as received has exactly this
     * many ids. Stores start with 0, and the pages that reach a fracture check are never empty, so
     * no fracture is added until setPageSize is called.
     */
    private int pageSize;

    /**
     * Item class whose table backs this store; new rows are created reflectively from it, so it
     * needs an accessible no-argument constructor.
     */
    private Class<? extends AbstractStoreItem> moClass;
    private String storeName;
    /**
     * Chooses ordering: true orders by combin_id descending and de-duplicates and sorts incoming
     * pages; false keeps the row identity order and leaves pages as given.
     */
    private boolean bSortedStore;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private static String getUniqueStringForUser() {
        return AbstractUserSpecEntity.buildAccountIdentity();
    }

    /**
     * Looks the store up by name and uses the first match; with no match, a Store of the given
     * type is inserted and the identity returned by AbstractDao.insert becomes the store id.
     */
    private static long getStoreId(String storeName, Store.StoreType type) {
        List<Store> allStore = AbstractDao.getAll(Store.class, false, "store_name=?", new String[] { storeName }, null, null, null, null);
        Store store = null;
        if (allStore.size() == 0) {
            LogUtils.d("getStoreId, insert a new store");
            store = new Store();
            store.storeName = storeName;
            store.type = type;
            store.identity = AbstractDao.insert(store);
        } else {
            store = allStore.get(0);
        }
        return store.identity;
    }

    /**
     * Shared by all factories: binds the name to a note-type store with NoteStoreItem rows and
     * pageSize 0; callers then set bSortedStore and may swap the item class.
     */
    private static StoreMgr openStore(String storeName) {
        StoreMgr mgr = new StoreMgr();

        mgr.storeId = getStoreId(storeName, Store.StoreType.ENUM_ST_NOTE);
        mgr.moClass = NoteStoreItem.class;
        mgr.storeName = storeName;
        mgr.pageSize = 0;

        return mgr;
    }

    public static StoreMgr openDemoStore() {
        StoreMgr mgr = openStore("Demo");
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openHomeStore() {
        // Named from the current user id, so each account gets its own home list.
        StoreMgr mgr = openStore("home" + AccountDao.getCurrentUserId());
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openMyNotesStore() {
        StoreMgr mgr = openStore("my" + AccountDao.getCurrentUserId());
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openNoticeNotesStore(int player) {
        // Keyed by the account identity string plus the player number, so one account gets a
        // separate notice list per player.
        StoreMgr mgr = openStore("notice_" + getUniqueStringForUser() + "_" + player);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openDailySchoolNotesStore() {
        // This and the next few factories use the account identity string rather than the current
        // user id to scope the name.
        StoreMgr mgr = openStore("dailyshcool" + getUniqueStringForUser());
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openClassNotesStore() {
        StoreMgr mgr = openStore("class" + getUniqueStringForUser());
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openNurseNotesStore() {
        StoreMgr mgr = openStore("nurse" + getUniqueStringForUser());
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openParentNotesStore() {
        StoreMgr mgr = openStore("parent" + getUniqueStringForUser());
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openMyEntryNotesStore() {
        StoreMgr storeMgr = openStore("entry" + AccountDao.getCurrentUserId());
        LogUtils.e("storeMgr" + storeMgr.storeId);
        storeMgr.bSortedStore = true;
        return storeMgr;
    }

    public static StoreMgr openPrivateNotesStore() {
        StoreMgr mgr = openStore("private" + AccountDao.getCurrentUserId());
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openUserNotesStore(String userId) {
        // Per-pair store names: the current user id and the viewed userId are both in the name, so
        // each viewer keeps a separate copy for each profile viewed.
        StoreMgr mgr = openStore("user_" + AccountDao.getCurrentUserId() + "_" + userId);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openUserPostStore(String userId) {
        StoreMgr mgr = openStore("user_post_" + AccountDao.getCurrentUserId() + "_" + userId);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openUserHomeworkStore(String userId) {
        StoreMgr mgr = openStore("user_homework_" + AccountDao.getCurrentUserId() + "_" + userId);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openUserFoodStore(String userId) {
        StoreMgr mgr = openStore("user_food_" + AccountDao.getCurrentUserId() + "_" + userId);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openUserCourseStore(String userId) {
        StoreMgr mgr = openStore("user_course_" + AccountDao.getCurrentUserId() + "_" + userId);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openUserTrendsStore(String userId) {
        StoreMgr mgr = openStore("user_trends_" + AccountDao.getCurrentUserId() + "_" + userId);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openUserChildRearingStore(String userId) {
        StoreMgr mgr = openStore("user__child_rearing__" + AccountDao.getCurrentUserId() + "_" + userId);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openMyKidStore(String userId) {
        StoreMgr mgr = openStore("user_kid_" + AccountDao.getCurrentUserId() + "_" + userId);
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openSearchStore() {
        StoreMgr mgr = openStore("search_" + AccountDao.getCurrentUserId());
        mgr.bSortedStore = true;
        return mgr;
    }

    public static StoreMgr openFavoriteStore() {
        // The only store opened unsorted, so its rows list in insertion (identity) order and
        // incoming pages are neither sorted nor de-duplicated.
        StoreMgr mgr = openStore("favorite_" + AccountDao.getCurrentUserId());
        mgr.bSortedStore = false;
        return mgr;
    }

    public static StoreMgr openForumTopicStore(String forumId) {
        // The store row is still created with the note store type; only the item class changes,
        // after openStore, so topic rows go to the TopicStoreItem table.
        StoreMgr mgr = openStore("forum_" + AccountDao.getCurrentUserId() + "_" + forumId);
        mgr.bSortedStore = true;
        mgr.moClass = TopicStoreItem.class;
        return mgr;
    }

    public String getName() {
        return storeName;
    }

    /**
     * For sorted stores, drops duplicates through a HashSet and sorts descending by
     * String.compareTo, e.g. [b, a, b, c] becomes [c, b, a]; unsorted stores get the list back
     * unchanged, duplicates included.
     */
    private List<String> preprocessIds(List<String> combinIds) {
        List<String> newCombinIds = combinIds;
        if (bSortedStore) {
            Set<String> set = new HashSet<String>(combinIds);
            List<String> list = new ArrayList<String>(set);
            Collections.sort(list, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return rhs.compareTo(lhs);
                }
            });
            newCombinIds = list;
        }
        return newCombinIds;
    }

    /**
     * Returns true only if at least one row was deleted, so deleting an id not in the store
     * reports false.
     */
    private boolean deleteByCombinId(String combinId) {
        boolean result = false;
        int count = HztApp.database.delete(PersistenceHelper.getTableName(moClass), "store_id=? and combin_id=?",
                new String[] { String.valueOf(storeId), combinId });
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Counts rows of any item type, drafts and fracture rows included.
     */
    public boolean containsCombinId(String combinId) {
        int queryCount = AbstractDao.queryCount(moClass, false, "store_id=? and combin_id=?", new String[] { String.valueOf(storeId), combinId }, null, null, null,
                null);
        return queryCount > 0;
    }

    /**
     * Deletes the inclusive span minId to maxId of this store, leaving draft rows (item_type 1);
     * reports false when nothing was deleted, which callers treat as failure.
     */
    private boolean removeIds(String maxId, String minId) {
        boolean result = false;
        int count = HztApp.database.delete(PersistenceHelper.getTableName(moClass), "store_id=? and combin_id>=? and combin_id<=? and item_type!=1",
                new String[] { String.valueOf(storeId), minId, maxId });
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Inserts the half-open range fromIdx to toIds of the list, stopping at the first insert that
     * returns 0. No transaction is opened here, so rows inserted before a failure stay unless the
     * caller's transaction is left uncommitted.
     */
    private boolean insert(List<String> newCombinIds, int fromIdx, int toIds) {
        boolean result = true;
        if (toIds > fromIdx) {
            try {
                for (int i = fromIdx; i < toIds; i++) {
                    AbstractStoreItem mo = moClass.newInstance();
                    mo.combinId = newCombinIds.get(i);
                    mo.extId = MiscUtils.idFromCombinId(mo.combinId);
                    mo.storeId = storeId;
                    mo.isFractureItem = false;
                    if (AbstractDao.insert(mo) == 0) {
                        result = false;
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("insert error:" + e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * Public variant that inserts the whole list in the order given, with no sorting,
     * de-duplication or range checks; a null list inserts nothing and returns true.
     */
    public boolean insert(List<String> newCombinIds) {
        boolean result = true;
        if (newCombinIds != null) {
            try {
                for (String combinId : newCombinIds) {
                    AbstractStoreItem mo = moClass.newInstance();
                    mo.combinId = combinId;
                    mo.extId = MiscUtils.idFromCombinId(mo.combinId);
                    mo.storeId = storeId;
                    mo.isFractureItem = false;
                    if (AbstractDao.insert(mo) == 0) {
                        result = false;
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("insert error:" + e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * Expects a non-empty list in descending order, as preprocessIds gives for sorted stores. The
     * first and last ids bound the query for existing rows in that span.
     */
    private boolean mergeIds(List<String> newCombinIds) {
        String maxId = newCombinIds.get(0);
        String minId = newCombinIds.get(newCombinIds.size() - 1);

        List<? extends AbstractStoreItem> oldCombinIds = AbstractDao.getAll(moClass, false, "store_id=? and combin_id>=? and combin_id<=?", new String[] {
                String.valueOf(storeId), minId, maxId }, null, null, "combin_id desc", null);
        if (oldCombinIds.size() == 0) {
            return insert(newCombinIds, 0, newCombinIds.size());
        } else {
            // Two-pointer walk over both descending lists: an equal pair updates the stored row, a
            // larger new id is not stored and is kept, and a larger old id is skipped. For
            // example, new [e, c, a] against old [d, c, b] keeps e, updates c, then runs out of
            // old rows and keeps a, giving [e, a].
            List<String> remainIds = new ArrayList<String>();
            int newIne = 0;
            int oldIdx = 0;
            while (true) {
                String newOne = newCombinIds.get(newIne);
                String oldOne = oldCombinIds.get(oldIdx).combinId;
                int ret = newOne.compareTo(oldOne);
                if (ret == 0) {
                    AbstractStoreItem info = oldCombinIds.get(oldIdx);
                    if (AbstractDao.update(info) == 0) {
                        return false;
                    }
                    ++newIne;
                    ++oldIdx;
                } else if (ret > 0) {
                    remainIds.add(newCombinIds.get(newIne));
                    ++newIne;
                } else {
                    ++oldIdx;
                }

                // The loop ends when either list is exhausted; new ids left after the new list
                // ends are none, and those left when old rows run out are all larger-than-nothing
                // and must be inserted.
                if (newIne >= newCombinIds.size() || oldIdx >= oldCombinIds.size()) {
                    // new ids left over past the old range are appended as well
                    if (newIne < newCombinIds.size() && oldIdx == oldCombinIds.size()) {
                        while (newIne < newCombinIds.size()) {
                            remainIds.add(newCombinIds.get(newIne));
                            ++newIne;
                        }
                    }
                    break;
                }
            }

            // With no new ids left to add, the merge succeeds without inserting anything.
            boolean ret = true;
            if (remainIds.size() > 0) {
                ret = insert(remainIds, 0, remainIds.size());
            }

            return ret;
        }
    }

    /**
     * Treats the characters from index 33 on as a hexadecimal number, adds one and rewrites it as
     * six lowercase hex digits after the first 33 characters. For example, a suffix 00000a becomes
     * 00000b, so the result sorts just above minId. An id shorter than 33 characters or a non-hex
     * suffix throws.
     */
    private String calcFracture(String minId, String maxId) {
        String originalHex = minId.substring(33);
        int originalDec = Integer.valueOf(originalHex, 16);
        int newDec = originalDec + 1;
        return String.format("%s%06x", new Object[] { minId.substring(0, 33), newDec });
    }

    /**
     * The first argument is the lower id the fracture is built from, and the second must sort
     * above it. Exceptions from calcFracture or instantiation are caught and reported as false.
     * Unsorted stores never get a fracture row.
     */
    private boolean insertFracture(String minId, String maxId) {
        boolean result = true;
        if (maxId.compareTo(minId) > 0 && bSortedStore) {
            try {
                AbstractStoreItem mo = moClass.newInstance();
                mo.combinId = calcFracture(minId, maxId);
                mo.extId = MiscUtils.idFromCombinId(mo.combinId);

                mo.storeId = storeId;
                mo.isFractureItem = true;
                if (AbstractDao.insert(mo) == 0) {
                    result = false;
                }
            } catch (Exception e) {
                LogUtils.e("insert error:" + e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * Largest combin_id of any row in the store, drafts and fracture rows included; null when the
     * cursor is missing or no row is read.
     */
    private String getStoreMaxId() {
        Cursor cursCardName = HztApp.database.rawQuery("SELECT MAX(combin_id) from " + PersistenceHelper.getTableName(moClass) + " WHERE store_id=?",
                new String[] { String.valueOf(storeId) });
        if (cursCardName == null) {
            return null;
        }

        String combinId = null;
        try {
            if (cursCardName.moveToNext()) {
                combinId = cursCardName.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            cursCardName.close();
        }

        return combinId;
    }

    /**
     * Smallest combin_id of any row in the store, with the same null cases as getStoreMaxId.
     */
    private String getStoreMinId() {
        Cursor cursCardName = HztApp.database.rawQuery("SELECT MIN(combin_id) from " + PersistenceHelper.getTableName(moClass) + " WHERE store_id=?",
                new String[] { String.valueOf(storeId) });
        if (cursCardName == null) {
            return null;
        }

        String combinId = null;
        try {
            if (cursCardName.moveToNext()) {
                combinId = cursCardName.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            cursCardName.close();
        }

        return combinId;
    }

    public boolean isSorted() {
        return bSortedStore;
    }

    public int getTotal() {
        return AbstractDao.queryCount(moClass, false, "store_id=?", new String[] { String.valueOf(storeId) }, null, null, null, null);
    }

    /**
     * Nearest normal (item_type 0) id below the given one. MAX over no rows yields a single NULL
     * value, so null comes back when none exists.
     */
    public String getNormalIdLessThan(String combinId) {
        Cursor cursCardName = HztApp.database.rawQuery("SELECT MAX(combin_id) from " + PersistenceHelper.getTableName(moClass)
                + " WHERE store_id=? and combin_id<? and item_type=0", new String[] { String.valueOf(storeId), combinId });
        if (cursCardName == null) {
            return null;
        }

        String smallCombinId = null;
        try {
            if (cursCardName.moveToNext()) {
                smallCombinId = cursCardName.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            cursCardName.close();
        }

        return smallCombinId;
    }

    /**
     * Nearest normal id above the given one; null when there is none, as in getNormalIdLessThan.
     */
    public String getNormalIdGreatThan(String combinId) {
        Cursor cursCardName = HztApp.database.rawQuery("SELECT MIN(combin_id) from " + PersistenceHelper.getTableName(moClass)
                + " WHERE store_id=? and combin_id>? and item_type=0", new String[] { String.valueOf(storeId), combinId });
        if (cursCardName == null) {
            return null;
        }

        String bigCombinId = null;
        try {
            if (cursCardName.moveToNext()) {
                bigCombinId = cursCardName.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            cursCardName.close();
        }

        return bigCombinId;
    }

    /**
     * Returns true only when at least one row was deleted, so an already empty store reports
     * false.
     */
    public boolean cleanAll() {
        boolean result = false;
        int count = HztApp.database.delete(PersistenceHelper.getTableName(moClass), "store_id=?", new String[] { String.valueOf(storeId) });
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Like cleanAll but keeps draft rows (item_type 1).
     */
    public boolean cleanAllExceptDraft() {
        boolean result = false;
        int count = HztApp.database.delete(PersistenceHelper.getTableName(moClass), "store_id=? and item_type!=1", new String[] { String.valueOf(storeId) });
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * An id not in the store returns false without deleting. An id at either end of the normal
     * rows, with no normal neighbour on one side, is deleted directly.
     */
    public boolean removeByCombinId(String combinId) {
        boolean bRet = false;
        if (containsCombinId(combinId)) {
            String greatCombinId = getNormalIdGreatThan(combinId);
            String lessCombinId = getNormalIdLessThan(combinId);
            if (greatCombinId == null || lessCombinId == null) {
                bRet = deleteByCombinId(combinId);
            } else {
                // Fetches at most three normal rows from the lower neighbour up to the upper
                // neighbour, normally the upper neighbour, the id itself and the lower neighbour.
                String orderBy = bSortedStore ? "combin_id desc" : "identity desc";
                List<? extends AbstractStoreItem> list = AbstractDao.getAll(moClass, false, "store_id=? and combin_id>=? and combin_id<=? and item_type=0",
                        new String[] { String.valueOf(storeId), lessCombinId, greatCombinId }, null, null, orderBy, "3");
                if (list.size() > 1) {
                    bRet = true;

                    AbstractStoreItem info = list.get(0);
                    AbstractStoreItem otherInfo = null;
                    if (list.size() == 3) {
                        otherInfo = list.get(2);
                    } else {
                        otherInfo = list.get(1);
                    }

                    // If the first and last fetched rows both carry the fracture flag, the first
                    // is deleted along with the target; both deletes share one transaction, which
                    // is committed only when every delete succeeded.
                    try {
                        HztApp.database.beginTransaction();
                        if (info.isFractureItem && otherInfo.isFractureItem) {
                            bRet = deleteByCombinId(info.combinId);
                        }

                        if (bRet) {
                            bRet = deleteByCombinId(combinId);
                        }

                        if (bRet) {
                            HztApp.database.setTransactionSuccessful();
                        }
                    } finally {
                        HztApp.database.endTransaction();
                    }
                } else {
                    bRet = deleteByCombinId(combinId);
                }
            }
        }
        return bRet;
    }

    /**
     * Reconciles one fetched page with the store. currentCombinId is the anchor the page was
     * loaded around, or null. bMerge chooses merging over insert-only or replace, and the result
     * is committed only when it is true.
     */
    public boolean insert(List<String> combinIds, boolean bMerge, String currentCombinId) {
        boolean result = false;
        // An empty page removes the anchor item, if given, and counts as success whatever the
        // removal returns.
        if (combinIds.isEmpty()) {
            if (currentCombinId != null) {
                removeByCombinId(currentCombinId);
            }
            result = true;
        } else {
            // page size check uses the count as received, before de-duplication
            int originalSize = combinIds.size();
            combinIds = preprocessIds(combinIds);

            String maxId = combinIds.get(0);
            String minId = combinIds.get(combinIds.size() - 1);
            LogUtils.d("StoreMgr preprocessIds maxId:" + maxId + " minId:" + minId);

            // Counts every row of the store, drafts and fracture rows included, so a store holding
            // only drafts is not treated as empty.
            int total = getTotal();
            LogUtils.d("StoreMgr current total count : " + total);

            try {
                // All branches below run in one transaction; any false result leaves it
                // uncommitted, so partial deletes and inserts are discarded.
                HztApp.database.beginTransaction();
                if (total == 0) {
                    // if store has no records, insert all
                    result = insert(combinIds, 0, combinIds.size());
                } else {
                    String storeMaxId = getStoreMaxId();
                    String storeMinId = getStoreMinId();
                    LogUtils.d("StoreMgr storeMaxId:" + storeMaxId + " storeMinId:" + storeMinId);
                    // The page reaches above everything stored, meaning newer ids have arrived.
                    if (maxId.compareTo(storeMaxId) > 0) {

                        if (!bMerge) {
                            // Counts the leading ids above storeMaxId and inserts only those.
                            // For example, with storeMaxId "m" and page [z, x, k, c], only z and x
                            // are inserted.
                            int insertFrom = 0;
                            for (String combinId : combinIds) {
                                if (combinId.compareTo(storeMaxId) <= 0) {
                                    break;
                                }
                                insertFrom++;
                            }
                            result = insert(combinIds, 0, insertFrom);
                        } else {
                            result = mergeIds(combinIds);
                        }

                        // When the whole page lies above storeMaxId and was full, ids between
                        // storeMaxId and the page may be missing. For example, with pageSize 20
                        // and 20 ids all above storeMaxId, a fracture row is added just above
                        // storeMaxId to mark that span.
                        if (result) {
                            if (minId.compareTo(storeMaxId) > 0 && originalSize == pageSize) {
                                LogUtils.d("StoreMgr insertFracture item.");
                                result = insertFracture(storeMaxId, minId);
                            }
                        }
                    } else if (minId.compareTo(storeMinId) < 0) {
                        if (!bMerge) {
                            int insertFrom = 0;
                            for (String combinId : combinIds) {
                                if (combinId.compareTo(storeMinId) < 0) {
                                    break;
                                }
                                insertFrom++;
                            }

                            result = insert(combinIds, insertFrom, combinIds.size());
                            LogUtils.d("StoreMgr insert newIds from " + insertFrom + " to " + combinIds.size() + ", result:" + result);
                        } else {
                            result = mergeIds(combinIds);
                        }
                    } else {
                        if (currentCombinId != null) {
                            // Nearest normal ids above and below the anchor, either of which may
                            // be null.
                            String preCombinId = getNormalIdGreatThan(currentCombinId);
                            String rearCombinId = getNormalIdLessThan(currentCombinId);
                            // Despite the name, this is the upper bound of the range to delete:
                            // the larger of the neighbour above, if any, and the page's max.
                            String remvoeMinId = preCombinId;
                            if (remvoeMinId == null || remvoeMinId.compareTo(maxId) < 0) {
                                remvoeMinId = maxId;
                            }

                            // The page reaches down to the neighbour below, so the range it covers
                            // is replaced outright. Otherwise the range is replaced only down to
                            // currentCombinId, and a full page gets a fracture above rearCombinId,
                            // if there is one, since ids between it and the page may be missing.
                            if (rearCombinId != null && rearCombinId.compareTo(minId) >= 0) {
                                result = removeIds(remvoeMinId, minId);
                                LogUtils.d("StoreMgr removeIds newIds from " + remvoeMinId + " to " + minId + ", result:" + result);
                                if (result) {
                                    result = insert(combinIds, 0, combinIds.size());
                                    LogUtils.d("StoreMgr insert newIds from 0" + " to " + combinIds.size() + ", result:" + result);
                                }
                            } else {
                                result = removeIds(remvoeMinId, currentCombinId);
                                LogUtils.d("StoreMgr removeIds newIds from " + remvoeMinId + " to " + currentCombinId + ", result:" + result);
                                if (result) {
                                    result = insert(combinIds, 0, combinIds.size());
                                    LogUtils.d("StoreMgr insert newIds from 0" + " to " + combinIds.size() + ", result:" + result);
                                }
                                if (result) {
                                    if (rearCombinId != null && originalSize == pageSize) {
                                        LogUtils.d("StoreMgr insertFracture item.");
                                        result = insertFracture(rearCombinId, minId);
                                    }
                                }
                            }
                        } else {
                            // Without an anchor, merging keeps and touches matching rows, while
                            // replacing deletes the span maxId to minId, drafts excepted, and
                            // inserts the page. If that span held no deletable row, the page is
                            // not inserted and the transaction is left uncommitted.
                            if (bMerge) {
                                result = mergeIds(combinIds);
                                LogUtils.d("StoreMgr mergeIds result:" + result);
                            } else {
                                result = removeIds(maxId, minId);
                                LogUtils.d("StoreMgr removeIds newIds from " + maxId + " to " + minId + ", result:" + result);
                                if (result) {
                                    result = insert(combinIds, 0, combinIds.size());
                                    LogUtils.d("StoreMgr insert newIds from 0" + " to " + combinIds.size() + ", result:" + result);
                                }
                            }
                        }
                    }
                }

                if (result) {
                    HztApp.database.setTransactionSuccessful();
                }
            } finally {
                HztApp.database.endTransaction();
            }

        }
        return result;
    }

    /**
     * Draft rows take combinId and extId directly from the map keys "combinId" and "id", get item
     * type 1 and are added with no duplicate check.
     */
    public boolean insertDraft(Map<String, String> parsedDraftInfo) {
        boolean result = true;
        try {
            AbstractStoreItem info = moClass.newInstance();
            info.combinId = parsedDraftInfo.get("combinId");
            info.extId = parsedDraftInfo.get("id");
            info.storeId = storeId;
            info.isFractureItem = false;
            info.itemType = 1;

            if (AbstractDao.insert(info) == 0) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            LogUtils.e("insertDraft error:" + e.getMessage());
        }

        return result;
    }

    /**
     * A missing "id" key fails. An ext_id already present in this store counts as success without
     * inserting. Otherwise a row of the given type is added, with combinId left unset when the map
     * has none.
     */
    public boolean insertItem(Map<String, String> parsedDraftInfo, int type) {
        boolean result = true;
        final String extId = parsedDraftInfo.get("id");
        if (extId == null) {
            result = false;
        } else {
            int count = AbstractDao.queryCount(moClass, false, "ext_id=? and store_id=?", new String[] { extId, String.valueOf(storeId) }, null, null, null, null);
            if (count > 0) {
                result = true;
            } else {
                try {
                    AbstractStoreItem info = moClass.newInstance();

                    String combinId = parsedDraftInfo.get("combinId");
                    if (combinId != null)
                        info.combinId = combinId;
                    info.extId = extId;
                    info.storeId = storeId;
                    info.isFractureItem = false;
                    info.itemType = type;

                    if (AbstractDao.insert(info) == 0) {
                        result = false;
                    }
                } catch (Exception e) {
                    result = false;
                    LogUtils.e("insertItem error:" + e.getMessage());
                }
            }

        }

        return result;
    }

    /**
     * Sorted stores list the largest combin ids first; unsorted stores list in insertion order by
     * identity. A limit of 0 or less returns every row.
     */
    public List<? extends AbstractStoreItem> listWithLimit(int limit) {
        String orderBy = null;

        if (bSortedStore) {
            orderBy = "combin_id desc";
        } else {
            orderBy = "identity asc";
        }

        LogUtils.e("loadsqlite:" + storeId);
        return AbstractDao.getAll(moClass, false, "store_id=?", new String[] { String.valueOf(storeId) }, null, null, orderBy, limit > 0 ? String.valueOf(limit)
                : null);
    }

    /**
     * The clause is appended as raw SQL after the store filter, joined with "and". ascending flips
     * combin_id order for sorted stores and identity order otherwise, and a limit of 0 or less
     * adds no LIMIT.
     */
    public List<? extends AbstractStoreItem> listWithWhereClause(String whereClause, boolean ascending, int limit) {
        String sql = null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(PersistenceHelper.getTableName(moClass)).append(" WHERE store_id=").append(String.valueOf(storeId));

        if (whereClause != null) {
            sb.append(" and ").append(whereClause);
        }

        if (bSortedStore) {
            if (ascending) {
                sb.append(" ORDER BY combin_id asc");
            } else {
                sb.append(" ORDER BY combin_id desc");
            }
        } else {
            if (ascending) {
                sb.append(" ORDER BY identity asc");
            } else {
                sb.append(" ORDER BY identity desc");
            }
        }

        if (limit > 0) {
            sb.append(" LIMIT ").append(limit);
        }
        sql = sb.toString();

        return AbstractDao.getAll(moClass, sql);
    }

    /**
     * Same delete as cleanAll, with the deleted count ignored.
     */
    public void clear() {
        HztApp.database.delete(PersistenceHelper.getTableName(moClass), "store_id=?", new String[] { String.valueOf(storeId) });
    }
}
