package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.NoteDraftFile;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class NoteDraftFileDao extends EntityDao {
    /**
     * 获取指定便签的草稿文件
     *
     * @param noteId
     *            便签ID
     */
    public static List listNoteDraftFiles(String noteId) {
        if (noteId != null && noteId.length() > 0) {
            return queryList(NoteDraftFile.class, false, "note_id=?", new String[] { noteId }, null, null,
                    "file_index asc", null);
        }
        return null;
    }

    /**
     * 删除指定便签的草稿文件
     *
     * @param noteId
     *            便签ID
     */
    public static void deleteNoteDraftFiles(String noteId) {
        if (noteId != null && noteId.length() > 0) {
            String sql = "DELETE from " + EntityMapper.getTableName(NoteDraftFile.class) + " WHERE note_id=?";
            HztApp.database.execSQL(sql, new String[] { noteId });
        }
    }

    /**
     * 保存便签草稿文件
     *
     * @param newNDF
     *            便签草稿文件实体对象
     */
    public static void saveNoteDraftFile(NoteDraftFile newNDF) {
        NoteDraftFile ndf = (NoteDraftFile) queryFirst(NoteDraftFile.class, "file_path=?",
                new String[] { newNDF.filePath });
        if (ndf == null) {
            insert(newNDF);
        } else {
            newNDF.identity = ndf.identity;
            NoteDraftFileDao.update(newNDF);
        }
    }
}
