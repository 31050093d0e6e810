/*
 * Loads and saves PictureBooks entities through EntityDao, using the id field as the key. save
 * updates the row with that id if one exists and inserts otherwise, and clearAll deletes every row
 * through an empty QueryBuilder.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.PictureBooks;

import java.util.List;

public class PictureBooksDao extends EntityDao {
    public static String defaultId = "50c548106a62003e4c0000a0";
    private static PictureBooks lastSavedBook;

    public static List findAllBooks() {
        return queryAll(PictureBooks.class);
    }

    public static PictureBooks findById(String id) {
        return(PictureBooks)queryFirstWithParams(PictureBooks.class, (new QueryBuilder()).whereEquals("id", id));
    }

    public static void save(PictureBooks book) {
        PictureBooks existing = findById(book.id);
        if(existing == null) {
            insert(book);
        } else {
            // update selects by identity, so the stored row's value is copied in first.
            book.identity = existing.identity;
            update(book);
        }

        lastSavedBook = book;
    }

    public static void clearAll() {
        deleteWithParams(PictureBooks.class, new QueryBuilder());
    }
}
