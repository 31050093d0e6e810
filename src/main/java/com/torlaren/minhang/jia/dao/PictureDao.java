/*
 * Fetches every stored Picture row whose type column equals 0, delegating the query to the
 * inherited getAll helper.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.Picture;

import java.util.List;

public class PictureDao extends AbstractDao {

    public static List<Picture> getAllCovers() {

        return getAll(Picture.class, true, "type=?", new String[]{String.valueOf(0)}, null, null, null, null);
    }
}
