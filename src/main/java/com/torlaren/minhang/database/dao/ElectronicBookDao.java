package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.ElectronicBook;
import com.torlaren.minhang.database.entity.cache.ObjectCache;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class ElectronicBookDao extends EntityDao {
    /**
     * 列出电子书
     *
     * @param ownerId
     *            所属学校ID
     * @param ind
     *            类型，0表示不限
     */
    public static List listElectronicBooks(String ownerId, int ind) {
        QueryBuilder query = new QueryBuilder();
        if (ind != 0) {
            query.whereEquals("type", "" + ind);
        }
        query.whereEquals("owner_school_id", ownerId);
        query.orderByDesc("update_at");
        return ElectronicBookDao.queryAllWithParams(ElectronicBook.class, query);
    }
    
    /**
     * 根据ownerid和id找到书籍
     */
    public static ElectronicBook getElectronicBook(String ownerId,String id) {
        return (ElectronicBook) EntityDao.queryFirst(ElectronicBook.class, "owner_school_id=? and id=?", new String[]{String.valueOf(ownerId),String.valueOf(id)});
    }
    
    
    public static List listElectronicBooksPage(String ownerId, int ind, int pageSize) {
        QueryBuilder query = new QueryBuilder();
        if (ind != 0) {
            query.whereEquals("type", "" + ind);
        }
        if (pageSize > 0) {
            query.setLimit(pageSize);
        }
        query.whereEquals("owner_school_id", ownerId);
        query.orderByDesc("update_at");
        return ElectronicBookDao.queryAllWithParams(ElectronicBook.class, query);
    }
    
    public static void deleteElectronicBook(String id){
        HztApp.database.execSQL("delete from "+EntityMapper.getTableName(ElectronicBook.class)+" where id=?", new String[]{String.valueOf(id)});
        ObjectCache.getInstance().remove(ElectronicBook.class, id);
    }
}
