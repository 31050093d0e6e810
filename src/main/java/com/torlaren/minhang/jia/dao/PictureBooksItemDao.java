/*
 * Keeps PictureBooksItem rows in step with incoming objects. Rows are found by their id column or
 * listed by picture_book_type_id, and saved through insert-or-update. They are removed one at a
 * time with raw SQL, or together through deleteAllByQuery.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.PictureBooksItem;

import java.util.List;

public class PictureBooksItemDao extends AbstractDao {

    public static String secretaryId = "506a84eee59b00485b0024ad";

    private static PictureBooksItem account;

    public static void deleteAccountByUserId(String id) {

        // The id is bound as a parameter rather than joined into the SQL.
        String whereClause = " where id=?";
        String values[] = new String[]{String.valueOf(id)};

        HztApp.database.execSQL("delete from " + PersistenceHelper.getTableName(PictureBooksItem.class) + whereClause, values);
    }

    /**
     * Returns every item row, with no filter.
     */
    public static List<PictureBooksItem> getPictureBooksItem() {

        return getAll(PictureBooksItem.class);
    }

    /**
     * Binds id on picture_book_type_id and returns that type's items, in no requested order.
     */
    public static List<PictureBooksItem> getPictureBooksItem(String id) {
        String sql = "select * from picturebooksitem where picture_book_type_id =" + id;
        return getAll(PictureBooksItem.class, false, "picture_book_type_id=?", new String[]{id}, null, null, null, null);
    }

    public static PictureBooksItem getPictureBooksByUserId(String id) {
        return getObject(PictureBooksItem.class, new QueryBuilder().addEquals("id", id));
    }

    /**
     * Reuses the stored row's identity so update overwrites it instead of inserting a duplicate
     * id. The saved object is also kept in the static account field.
     */
    public static void updateAccount(PictureBooksItem newAccount) {
        PictureBooksItem oldAccount = getPictureBooksByUserId(newAccount.id);
        if (oldAccount == null) {
            insert(newAccount);
        } else {
            newAccount.identity = oldAccount.identity;
            update(newAccount);
        }
        account = newAccount;
    }

    /**
     * Passes a QueryBuilder with no conditions added, so nothing narrows which rows
     * deleteAllByQuery targets.
     */
    public static void cleanPictureBooksItemCache() {
        deleteAllByQuery(PictureBooksItem.class, new QueryBuilder());

    }

}
