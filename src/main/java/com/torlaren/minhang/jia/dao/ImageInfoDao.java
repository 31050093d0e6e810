/*
 * Reads and clears ImageInfo album rows. It offers one lookup by albums_name, one unfiltered list
 * of all rows, and a raw SQL delete that empties the table named by PersistenceHelper.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.ImageInfo;

import java.util.List;

public class ImageInfoDao extends AbstractDao {
    //根据相册名进行查询相册
    public static ImageInfo getAlbumsInfoByDispayName(String name) {
        Class<ImageInfo> c = ImageInfo.class;
        String whereClause = "albums_name=?";
        String[] values = {name};
        ImageInfo imageInfo = getObject(c, whereClause, values);
        return imageInfo;
    }

    //查询所有的相册
    public static List<ImageInfo> getAllAlbums() {
        Class<ImageInfo> c = ImageInfo.class;
        String whereClause = null;
        String[] values = null;
        // A null where clause with null bind values applies no filter, and no grouping, ordering
        // or limit is requested.
        List<ImageInfo> ss = getAll(c, false, whereClause, values, null, null, null, null);
        return ss;
    }




    /**
     * 删除所有相册
     */
    public static void deleteAllAlbums() {
        // Deletes every row with no account filter, unlike most other lookups in this package.
        HztApp.database.execSQL("delete from " + PersistenceHelper.getTableName(ImageInfo.class));
    }


}
