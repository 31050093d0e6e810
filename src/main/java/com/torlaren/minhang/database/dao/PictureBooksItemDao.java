/*
 * Loads and saves PictureBooksItem entities through EntityDao, keyed by the id field. It adds one
 * lookup that lists the items for a given picture_book_type_id.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.PictureBooksItem;

import java.util.List;

public class PictureBooksItemDao extends EntityDao {
    public static String defaultId = "50c548106a62003e4c0000a0";
    private static PictureBooksItem lastSavedItem;

    public static List findAllItems() {
        return queryAll(PictureBooksItem.class);
    }

    public static List findByTypeId(String pictureBookTypeId) {
        String sql = "select * from picturebooksitem where picture_book_type_id =" + pictureBookTypeId;
        // Passing the type id as a selection argument keeps it out of the SQL text. No match gives
        // an empty list, and a read failure gives null.
        return queryList(PictureBooksItem.class, false, "picture_book_type_id=?", new String[]{pictureBookTypeId}, null, null, null, null);
    }

    public static PictureBooksItem findById(String id) {
        return(PictureBooksItem)queryFirstWithParams(PictureBooksItem.class, (new QueryBuilder()).whereEquals("id", id));
    }

    public static void save(PictureBooksItem item) {
        PictureBooksItem existing = findById(item.id);
        if(existing == null) {
            insert(item);
        } else {
            item.identity = existing.identity;
            // Works because identity was just copied from the stored row, since update matches on
            // identity, not id.
            update(item);
        }

        lastSavedItem = item;
    }
}
