package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.cache.ObjectCache;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

import org.json.JSONArray;

/**
 * 便签数据表访问对象
 */
public class NoteDao extends EntityDao {

    /**
     * 获取某个便签实体
     *
     * @param id
     *            便签的唯一ID。此ID有可能是组合ID，也可能是后台单独的便签ID
     * @return 便签实体
     */
    public static Note getNote(String id) {
        // 根据id从缓存中获取数据
        ObjectCache objCache = ObjectCache.getInstance();
        Note entity = (Note) objCache.get(Note.class, id);
        if (entity == null) {
            // 从数据库中获取实体对象
            entity = (Note) queryFirst(Note.class, "id=?", new String[] { id });

            if (entity == null && CombinIdUtil.isDemoId(id) && !CombinIdUtil.isCurrentUserDemo()) {
                entity = (Note) queryFirst(Note.class, "user_time=? and sender_id=?",
                        new String[]{String.valueOf(CombinIdUtil.parseSuffixId(id)),AccountDao.getCurrentUserId()});
            }

            if (entity != null) {
                // 设置实体到缓存中
                objCache.set(Note.class, entity.id, entity);
            }
        }
        return entity;
    }

    /**
     * 删除小纸条
     *
     * @param id
     *            后台共享ID
     */
    public static void deleteNote(String id) {
        String sql = "delete from " + EntityMapper.getTableName(Note.class) + " where id=?";
        HztApp.database.execSQL(sql, new String[] { String.valueOf(id) });
        ObjectCache objCache = ObjectCache.getInstance();
        objCache.remove(Note.class, id);
    }

    /**
     * 删除便签
     *
     * @param id
     *            后台便签共享ID 或 客户端 组合ID
     */
    public static void deleteNoteCascade(String id) {
        Note note = getNote(id);
        if (note != null) {
            String combinId = CombinIdUtil.buildCombinId(note.createAt.getTimeInMillis(), note.id);
            try {
                HztApp.database.beginTransaction();
                deleteNote(note.id);
                StoreMgr.forHome().removeId(combinId);
                StoreMgr.forDailySchool().removeId(combinId);
                StoreMgr.forClass().removeId(combinId);
                StoreMgr.forNurse().removeId(combinId);
                StoreMgr.forParent().removeId(combinId);
                StoreMgr.forMy().removeId(combinId);
                if (note.isSecret) {
                    StoreMgr.forPrivate().removeId(combinId);
                }
                if (!note.isSecret) {
                    StoreMgr.forUser(AccountDao.getCurrentUserId()).removeId(combinId);
                }
                HztApp.database.setTransactionSuccessful();
            } finally {
                HztApp.database.endTransaction();
            }
        }
    }

    /**
     * 获取便签列表
     */
    public static List listNoteItems() {
        return queryList(Note.class, false, "item_type=? AND account_id=?", new String[] {
                String.valueOf(1), AccountDao.getCurrentUserId() }, null, null, null, null);
    }

    /**
     * 判断是否存在便签
     *
     * @return true表示存在便签，false表示不存在便签
     */
    public static boolean hasNoteItems() {
        Note note = (Note) queryFirst(Note.class, "item_type=? AND account_id=?", new String[] {
                String.valueOf(1), AccountDao.getCurrentUserId() });
        return note != null;
    }

    /**
     * 设置草稿便签的ext
     *
     * @param id
     * @param ext
     *            extension
     */
    public static void setNoteExt(String id, int ext) {
        Note note = getNote(id);
        if (note != null && note.isDraft()) {
            note.ext = String.valueOf(ext);
            update(note);
        }
    }

    /**
     * 设置草稿便签的表情
     *
     * @param id
     * @param emotionString
     */
    public static void setNoteEmotion(String id, String emotionString) {
        Note note = getNote(id);
        if (note != null && note.isDraft()) {
            note.emotionString = emotionString;
            update(note);
        }
    }

    /**
     * 删除便签中的图片
     *
     * @param id
     *            便签id
     * @param imgurl
     *            图片地址
     */
    public static void removeNoteImage(String id, String imgurl) {
        Note note = getNote(id);
        if (note == null) {
            return;
        }
        for (PicInfo pic : (List<PicInfo>) note.images) {
            if (pic.url.equals(imgurl)) {
                note.images.remove(pic);
                break;
            }
        }

        JSONArray imgArray = new JSONArray();
        for (PicInfo pic : (List<PicInfo>) note.images) {
            imgArray.put(pic.toJson());
        }

        note.imageString = imgArray.toString();
        NoteDao.update(note);
    }


    public static long saveNote(Note newNote) {
        long identity = 0;
        HztApp.database.beginTransaction();
        try {
            Note note = NoteDao.getNote(newNote.id);
            if (note == null) {
                identity = insert(newNote);
            } else {
                identity = note.identity;
                newNote.identity = identity;
                if (newNote.version > note.version) {
                    NoteDao.update(newNote);
                }
            }
            HztApp.database.setTransactionSuccessful();
        } finally {
            HztApp.database.endTransaction();
        }
        return identity;
    }


}
