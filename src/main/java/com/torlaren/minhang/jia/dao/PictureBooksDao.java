/*
 * Keeps PictureBooks rows in step with incoming objects. Rows are found by their id column and
 * saved through insert-or-update. They are removed one at a time with raw SQL, or together through
 * deleteAllByQuery.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.PictureBooks;

import java.util.List;

public class PictureBooksDao extends AbstractDao {

    public static String secretaryId = "506a84eee59b00485b0024ad";

    private static PictureBooks account;

    public static void deleteAccountByUserId(String id) {

        // The id is bound as a parameter rather than joined into the SQL.
        String whereClause = " where id=?";
        String values[] = new String[]{String.valueOf(id)};

        HztApp.database.execSQL("delete from " + PersistenceHelper.getTableName(PictureBooks.class) + whereClause, values);
    }

    public static List<PictureBooks> getPictureBooks() {

        return getAll(PictureBooks.class);
    }


    public static PictureBooks getPictureBooksByUserId(String id) {
        return getObject(PictureBooks.class, new QueryBuilder().addEquals("id", id));
    }

    /**
     * Reuses the stored row's identity so update overwrites it instead of adding a second row with
     * the same id. The saved object is also kept in the static account field.
     */
    public static void updateAccount(PictureBooks newAccount) {
        PictureBooks oldAccount = getPictureBooksByUserId(newAccount.id);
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
    public static void cleanPictureBooksCache() {
        deleteAllByQuery(PictureBooks.class, new QueryBuilder());

    }

}
