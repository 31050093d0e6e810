package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.FMRecordEntry;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class FMRecordEntryDao extends EntityDao {
    /**
     * 保存听课记录
     *
     * @param entry
     *            听课记录实体
     * @return true表示新对象，false表示之前存在
     */
    public static boolean saveFMRecordEntry(FMRecordEntry entry) {
        FMRecordEntry eEntry = getFMRecordEntry(entry.id);
        if (eEntry == null) {
            insert(entry);
            return true;
        } else {
            entry.identity = eEntry.identity;
            update(entry);
        }
        return false;
    }

    /**
     * 列表听课记录
     *
     * @param bookId
     *            书ID
     */
    public static List listFMRecordEntries(String bookId) {
        return FMRecordEntryDao.listFMRecordEntriesByBook(bookId);
    }

    /**
     * 根据电子书code获取听课数据列表
     * 
     * @param bookId
     *            书ID
     */
    public static List listFMRecordEntriesByBook(String bookId) {
        QueryBuilder query = new QueryBuilder();
        query.addCondition("bookid", "=", bookId);
        query.orderByDesc("update_at");
        return FMRecordEntryDao.queryAllWithParams(FMRecordEntry.class, query);
    }

    /**
     * @param id
     *            听课记录ID
     * @return 听课记录实体
     */
    public static FMRecordEntry getFMRecordEntry(String id) {
        return (FMRecordEntry) queryFirst(FMRecordEntry.class, "id=?",
                new String[] { "" + id });
    }

    /**
     * 删除听课记录
     *
     * @param id
     *            听课记录ID
     */
    public static void deleteFMRecordEntry(String id) {
        String sql = "delete from " + EntityMapper.getTableName(FMRecordEntry.class) + " where id=? ";
        HztApp.database.execSQL(sql, new String[] { id });
    }

    /**
     * 删除所有听课记录
     */
    public static void deleteAllFMRecordEntries() {
        String sql = "delete from " + EntityMapper.getTableName(FMRecordEntry.class);
        HztApp.database.execSQL(sql);
    }
}
