/*
 * Keeps the app's single SQLite database and builds, rebuilds and clears its tables for the entity
 * classes listed in ENTITIES, using PersistenceHelper for table names and CREATE statements. The
 * Android open helper calls onCreate on first open, and onUpgrade or onDowngrade when VERSION
 * differs from the stored version. Most upgrades and every downgrade end in recreateDatabase,
 * which backs up profiles, logged-in users and downloaded articles, drops and recreates every
 * table except Account, then writes the backups back. cleanUserData empties a fixed subset of
 * tables and their object caches through the shared instance.
 */
package com.torlaren.minhang.jia.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AbstractDao;
import com.torlaren.minhang.jia.dao.DownloadedArticleDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.ActivityEntity;
import com.torlaren.minhang.jia.entity.Area;
import com.torlaren.minhang.jia.entity.Article;
import com.torlaren.minhang.jia.entity.ArticleCat;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.ChatEntry;
import com.torlaren.minhang.jia.entity.ChatExtra;
import com.torlaren.minhang.jia.entity.ClassEntity;
import com.torlaren.minhang.jia.entity.Comment;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.Credits;
import com.torlaren.minhang.jia.entity.DailyCheckReport;
import com.torlaren.minhang.jia.entity.Dictionary;
import com.torlaren.minhang.jia.entity.DownloadedArticle;
import com.torlaren.minhang.jia.entity.FamilyGame;
import com.torlaren.minhang.jia.entity.Favorite;
import com.torlaren.minhang.jia.entity.Forum;
import com.torlaren.minhang.jia.entity.ForumExtra;
import com.torlaren.minhang.jia.entity.ImageInfo;
import com.torlaren.minhang.jia.entity.Medal;
import com.torlaren.minhang.jia.entity.Medaling;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.NoteDraftFile;
import com.torlaren.minhang.jia.entity.NoteStoreItem;
import com.torlaren.minhang.jia.entity.Notice;
import com.torlaren.minhang.jia.entity.Picture;
import com.torlaren.minhang.jia.entity.PictureBooks;
import com.torlaren.minhang.jia.entity.PictureBooksItem;
import com.torlaren.minhang.jia.entity.PointsOfInterest;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.Share3rdItem;
import com.torlaren.minhang.jia.entity.Store;
import com.torlaren.minhang.jia.entity.Topic;
import com.torlaren.minhang.jia.entity.TopicComment;
import com.torlaren.minhang.jia.entity.TopicStoreItem;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.UserManager;
import com.torlaren.minhang.jia.entity.Visitor;
import com.torlaren.minhang.jia.entity.cache.ObjectCache;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.FamilyReadingManager;
import com.torlaren.minhang.jia.system.ImageManager;
import com.torlaren.minhang.jia.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库管理
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "HztJia.db";
    /**
     * Changing this value makes the framework call onUpgrade or onDowngrade with the stored
     * version on next open.
     */
    private static final int VERSION = 77; //版本号

    private static DatabaseHelper mInstance;

    /**
     * Private so that getInstance is the only way to build one; it opens against the application
     * context held by HztApp.
     */
    private DatabaseHelper() {
        super(HztApp.context, DB_NAME, null, VERSION);
    }

    /**
     * Every table the app creates, in creation order; onCreate, recreateDatabase and doClean all
     * iterate this array, so a new entity must be added here to get a table.
     */
    private static final Class<?>[] ENTITIES = new Class<?>[]{ActivityEntity.class, Comment.class, Connection.class,
    Dictionary.class, Picture.class, Profile.class, User.class, Note.class, PointsOfInterest.class, Chat.class, ChatEntry.class,
    ChatExtra.class,Share3rdItem.class, Store.class, NoteStoreItem.class, Notice.class, ClassEntity.class, UserManager.class, Area.class, Account.class,
    Medal.class, Medaling.class, NoteDraftFile.class, ImageInfo.class, Visitor.class, Favorite.class, Credits.class,
            FamilyGame.class, Article.class, ArticleCat.class, DownloadedArticle.class, DailyCheckReport.class,
            PushNotification.class, Forum.class, Topic.class, TopicComment.class, TopicStoreItem.class, ForumExtra.class,
            PictureBooks.class, PictureBooksItem.class
    };

    /**
     * Lazily creates the single helper; synchronized so concurrent first calls cannot build two
     * helpers on the same file.
     */
    public static synchronized DatabaseHelper getInstance(){
        if (mInstance == null){
            mInstance = new DatabaseHelper();
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // All CREATE statements run in one transaction, so a failure on any entity leaves no
        // partial schema; the exception is logged and rethrown so opening the database fails.
        try {
            database.beginTransaction();
            for (Class<?> clazz : ENTITIES) {
                database.execSQL(PersistenceHelper.getDDL(clazz));
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtils.e("Create Database Failed! ", e);
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Backs up data that must survive into memory first, because the drop loop below destroys it,
     * and only writes it back after the new tables exist.
     */
    private static void recreateDatabase(SQLiteDatabase database) {

        List<String> tablesShouldNotBeCleared = new ArrayList<>();
        // The Account table is never dropped, so its rows survive the rebuild as they are and are
        // used below to find which users to keep.
        tablesShouldNotBeCleared.add(PersistenceHelper.getTableName(Account.class));
        //用户信息备份，重建时不删除用户数据
        List<Profile> profiles = AbstractDao.getAll(database, Profile.class);
        List<User> users = new ArrayList<>();
        // Only users referenced by an account row are kept; an account whose user row is missing
        // is skipped.
        List<Account> accounts = AbstractDao.getAll(database, Account.class);
        for (Account account : accounts) {
            User user = AbstractDao.getObjectById(database, User.class, account.userid);
            if (user != null) {
                users.add(user);
            }
        }

        // Each kept user may point through clsUserId to another user row; those are kept too,
        // deduplicated by id so two users sharing one clsUserId add it once.
        List<User> clsUsers = new ArrayList<>();
        Map<String, String> clsUserMap = new HashMap<>();
        if (users != null && users.size() > 0) {
            for (User user : users) {
                if (user != null && user.clsUserId != null) {
                    User clsUser = AbstractDao.getObjectById(database, User.class, user.clsUserId);
                    if (clsUser != null) {
                        if (!clsUserMap.containsKey(user.clsUserId)) {
                            clsUserMap.put(user.clsUserId, user.clsUserId);
                            clsUsers.add(clsUser);
                        }
                    }
                }
            }
            if (clsUsers.size() > 0) {
                users.addAll(clsUsers);
            }
        }

        //已下载文章不删除处理
        List<DownloadedArticle> downloadedArticles;
        // The downloaded-article table may not exist yet on an old schema; reading it then would
        // throw, so an empty list is used instead.
        if(tableExists(database, DownloadedArticle.class)){
            downloadedArticles = AbstractDao.getAll(database, DownloadedArticle.class);
        } else {
            downloadedArticles = new ArrayList<>();
        }

        // Drops and recreates every table in one transaction. A failure is logged but not
        // rethrown, so the restore steps below still run against whatever schema exists.
        try {
            database.beginTransaction();
            for (Class<?> clazz : ENTITIES) {
                String tableName = PersistenceHelper.getTableName(clazz);
                if (!tablesShouldNotBeCleared.contains(tableName)) {
                    database.execSQL("DROP TABLE IF EXISTS " + tableName);
                    database.execSQL(PersistenceHelper.getDDL(clazz));
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("Recreate Database Failed! ", e);
        } finally {
            database.endTransaction();
        }

        /** 地区表数据需重新初始化 */
        HztApp.preferences.edit().putLong("com.torlaren.minhang.area_data.initial.timestamp", -1L).commit();

        // Restores run outside any transaction, one insert per row, after the schema is rebuilt.
        for (Profile simpleProfile : profiles) {
            // insert simpleProfile to database
            ProfileDao.insert(database, simpleProfile);
        }

        // 恢复备份的用户数据
        for (User user : users) {
            // insert user to database
            UserDao.insert(database, user);
        }
        //恢复已下载文章
        for(DownloadedArticle da : downloadedArticles){
            DownloadedArticleDao.insert(database, da);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any downgrade discards the schema and keeps only the backed-up data.
        recreateDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade paths: below 13 rebuilds, clears saved accounts and removes temp images; 13 to
        // 43 moves audio files, then rebuilds; 44 to 76 adds two chat columns, then rebuilds. For
        // example 50 to 77 runs both ALTER statements, then recreateDatabase.
        LogUtils.i("onUpgrade Database! " + oldVersion + " to " + newVersion);

        //万一版本号回退了，直接强刷掉数据库，以防止降级时程序崩溃
        if (oldVersion > newVersion) {
            recreateDatabase(db);
        }else if (oldVersion < 13) {
            recreateDatabase(db);
            cleanAccounts();
            // 删除临时图片文件
            ImageManager.removeAllTempFile();
        }else if(oldVersion < newVersion){
            if(oldVersion < 44) {
                // Each article's audio file found under AudioManager's path is renamed to
                // FamilyReadingManager's path for the same url; any failure is printed and the
                // upgrade continues to the rebuild.
                try {
                    //将旧路径下的音频文件移到新路径
                    List<Article> articles = AbstractDao.getAll(db, Article.class);
                    for (Article article : articles) {
                        String oldField = AudioManager.getInstance().getFilePathIfExist(article.url);
                        if (oldField != null) {
                            String newField = FamilyReadingManager.getInstance().getFilePath(article.url);
                            File file = new File(oldField);
                            file.renameTo(new File(newField));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (oldVersion < 77) {
                //为聊天表增加新列
                db.execSQL("ALTER TABLE " + PersistenceHelper.getTableName(Chat.class) + " ADD COLUMN showName INT default 1");
                db.execSQL("ALTER TABLE " + PersistenceHelper.getTableName(Chat.class) + " ADD COLUMN latestTime INTEGER");
            }
            recreateDatabase(db);
        }
    }

    /**
     * 清除用户数据
     */
    public static void cleanUserData() {
        // Runs on the shared writable database, not a passed-in one, so the helper must be
        // openable when this is called.
        Set<Class<?>> deleteTables = getUserDataTables();
        doClean(deleteTables);
    }

    /**
     * 清除全部数据
     */
    public static void cleanAllDatabase(SQLiteDatabase sdb) {
        // Rebuilds the whole schema on the given database while keeping profiles, account users,
        // accounts and downloaded articles.
        recreateDatabase(sdb);
    }

    /**
     * 与用户有关数据的表
     */
    private static Set<Class<?>> getUserDataTables() {
        // Tables left out of this set keep their rows on cleanUserData, among them Profile, User,
        // Account, Area and DownloadedArticle.
        Set<Class<?>> tables = new HashSet<>();
        tables.add(ActivityEntity.class);
        tables.add(Comment.class);
        tables.add(Connection.class);
        tables.add(Dictionary.class);
        tables.add(Note.class);
        tables.add(Chat.class);
        tables.add(ChatEntry.class);
        tables.add(ChatExtra.class);
        tables.add(Store.class);
        tables.add(NoteStoreItem.class);
        tables.add(Share3rdItem.class);
        tables.add(Notice.class);
        tables.add(ClassEntity.class);
        tables.add(UserManager.class);
        tables.add(Medal.class);
        tables.add(Medaling.class);
        tables.add(ImageInfo.class);
        tables.add(Visitor.class);
        tables.add(Favorite.class);
        tables.add(Credits.class);
        tables.add(FamilyGame.class);
        tables.add(Article.class);
        tables.add(ArticleCat.class);
        tables.add(DailyCheckReport.class);

        tables.add(Forum.class);
        tables.add(Topic.class);
        tables.add(TopicComment.class);
        tables.add(TopicStoreItem.class);
        tables.add(ForumExtra.class);

        return tables;
    }

    /**
     * Iterates ENTITIES rather than the set, so a class in the set that is not in ENTITIES is
     * ignored. Each table is emptied and its cache cleared on its own, so one failing table does
     * not stop the rest.
     */
    private static void doClean(Set<Class<?>> deleteTables) {
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
        for (Class<?> aClass : ENTITIES) {
            try {
                if (deleteTables.contains(aClass)) {
                    database.execSQL("delete from " + PersistenceHelper.getTableName(aClass));
                    ObjectCache.getInstance().cleanup(aClass);
                }
            } catch (Exception e) {
                LogUtils.e("Exception occurred while cleaning database: " + e);
            }
        }
        // The User cache is cleared even though the User table keeps its rows, so users are read
        // again from the database after a clean.
        ObjectCache.getInstance().cleanup(User.class);
        // VACUUM rebuilds the file so space freed by the deletes is returned.
        database.execSQL("VACUUM");
    }

    /**
     * 清除帐号数据
     */
    private static void cleanAccounts(){
        // Wipes every key in the account preference file; called only on upgrades from below
        // version 13.
        SharedPreferences prefAccount = HztApp.context.getSharedPreferences("account.preferences", Context.MODE_PRIVATE);
        if (prefAccount != null) {
            prefAccount.edit().clear().commit();
        }
    }

    /**
     * 检查表是否存在
     * @param db
     * @param clazz
     * @return
     */
    private static boolean tableExists(SQLiteDatabase db, Class<?> clazz) {
        try {
            // A query on a missing table throws SQLException, which is what decides the result; no
            // rows are read.
            db.rawQuery("SELECT * FROM " + PersistenceHelper.getTableName(clazz), null);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * 检查表中字段是否存在
     * @param db
     * @param tableName 表名
     * @param columnName 字段名
     * @return
     */
    private static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but the cursor still carries the table's column names, which
            // is all getColumnIndex needs; any error, such as a missing table, yields false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            Log.e("Hzt", "checkColumnExists1..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
