package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.Favorite;

import java.util.List;

public class FavoriteDao extends EntityDao {
    /**
     * 获取favorite对象
     */
    public static Favorite getFavorite(String noteId){
        List list = queryList(Favorite.class,
            false, "account_id=? and note_id=?", new String[]{
                String.valueOf(AccountDao.getCurrentUserId()),
                String.valueOf(noteId),}, null, null,
            null, String.valueOf(1));
        if (list != null && list.size() > 0){
            return ((Favorite)list.get(0));
        }
        return null;
    }
    
    /**
     * 当前帐号是否已收藏指定文章
     */
    public static boolean isFavorite(String noteId) {
        if (noteId != null) {
            List list = queryList(Favorite.class,
                false, "account_id=? and note_id=?", new String[]{
                    String.valueOf(AccountDao.getCurrentUserId()),
                    String.valueOf(noteId),}, null, null,
                null, String.valueOf(1));
            return list == null || list.size() == 0 ? false : true;
        }
        return false;
    }

    /**
     * 收藏文章，已收藏则不重复添加
     */
    public static void addFavorite(String noteId) {
        if (noteId != null && !isFavorite(noteId)) {
            Favorite favorite = new Favorite();
            favorite.noteId = noteId;
            favorite.accountId = AccountDao.getCurrentUserId();
            EntityDao.insert(favorite);
        }
    }
    
    /**
     * 取消收藏文章
     * @param noteId
     */
    public static void removeFavorite(String noteId) {
        if (noteId != null) {
            Favorite favorite = getFavorite(noteId);
            if (favorite != null){
                EntityDao.delete(favorite);
            }
        }
    }
}
