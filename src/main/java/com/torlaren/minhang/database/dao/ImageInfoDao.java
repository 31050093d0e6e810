package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.ImageInfo;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

/**
 * 图片的访问
 * 
 */
public class ImageInfoDao extends EntityDao {

    /**
     * 根据相册名称获取图片信息
     * 
     * @param albumsName
     *            相册名称
     * @return 图片信息
     */
    public static ImageInfo getImageInfoByAlbum(String albumsName) {
        return (ImageInfo) queryFirst(ImageInfo.class, "albums_name=?", new String[] { albumsName });
    }

    /**
     * 获取所有图片信息
     */
    public static List listImageInfos() {
        return queryList(ImageInfo.class, false, null, null, null, null, null, null);
    }

    /**
     * 删除全部图片信息
     */
    public static void deleteAllImageInfos() {
        String sql = "delete from " + EntityMapper.getTableName(ImageInfo.class);
        HztApp.database.execSQL(sql);
    }
}
