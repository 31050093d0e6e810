/*
 * Opens and versions one SQLite database for the app through a single lazily created helper. Its
 * tables come from the entity classes in entityClasses, and EntityMapper builds their CREATE
 * statements. On first open every table is created in one transaction. Upgrades and downgrades
 * mostly end in rebuildDatabase, which first reads profiles, account users with their class users,
 * and downloaded articles into memory. It then drops and recreates every table except the account
 * table and writes those rows back. clearCachedEntities empties a chosen subset of tables and
 * their ObjectCache entries, then vacuums the file.
 */
package com.torlaren.minhang.database.schema;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.image.ReadingAudioCache;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.DownloadedArticleDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.database.entity.AppLaunchInfo;
import com.torlaren.minhang.database.entity.Archived;
import com.torlaren.minhang.database.entity.Area;
import com.torlaren.minhang.database.entity.Article;
import com.torlaren.minhang.database.entity.ArticleCat;
import com.torlaren.minhang.database.entity.BookCommentInfo;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.ChatExtra;
import com.torlaren.minhang.database.entity.CheckDailyReport;
import com.torlaren.minhang.database.entity.CheckInEnity;
import com.torlaren.minhang.database.entity.CheckMonthlyReport;
import com.torlaren.minhang.database.entity.ClassEntity;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.Credits;
import com.torlaren.minhang.database.entity.DailyCheckReport;
import com.torlaren.minhang.database.entity.Dictionary;
import com.torlaren.minhang.database.entity.DownloadedArticle;
import com.torlaren.minhang.database.entity.EBookVideoEntity;
import com.torlaren.minhang.database.entity.ElectronicBook;
import com.torlaren.minhang.database.entity.FMRecordEntry;
import com.torlaren.minhang.database.entity.FamilyGame;
import com.torlaren.minhang.database.entity.Favorite;
import com.torlaren.minhang.database.entity.FmCommentInfo;
import com.torlaren.minhang.database.entity.Forum;
import com.torlaren.minhang.database.entity.ForumExtra;
import com.torlaren.minhang.database.entity.ImageInfo;
import com.torlaren.minhang.database.entity.Medal;
import com.torlaren.minhang.database.entity.Medaling;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.NoteDraftFile;
import com.torlaren.minhang.database.entity.NoteStoreItem;
import com.torlaren.minhang.database.entity.Notice;
import com.torlaren.minhang.database.entity.NurseHeadList;
import com.torlaren.minhang.database.entity.Picture;
import com.torlaren.minhang.database.entity.PictureBooks;
import com.torlaren.minhang.database.entity.PictureBooksItem;
import com.torlaren.minhang.database.entity.PointsOfInterest;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.database.entity.RecipeDetail;
import com.torlaren.minhang.database.entity.RecipeMaterialDosage;
import com.torlaren.minhang.database.entity.RecipeSteps;
import com.torlaren.minhang.database.entity.School;
import com.torlaren.minhang.database.entity.Share3rdItem;
import com.torlaren.minhang.database.entity.Store;
import com.torlaren.minhang.database.entity.Student;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.TopicComment;
import com.torlaren.minhang.database.entity.TopicStoreItem;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.database.entity.UserManager;
import com.torlaren.minhang.database.entity.Visitor;
import com.torlaren.minhang.database.entity.cache.ObjectCache;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "HztJia.db";
    /**
     * Passed to SQLiteOpenHelper as the schema version: raising it makes the framework call
     * onUpgrade with the stored version on next open, and lowering it makes it call onDowngrade.
     */
    private static final int cacheVersion = 82;
    /**
     * Every table the database holds, in the order they are created. rebuildDatabase and
     * clearTables walk this same array, so a class left out here is never created, rebuilt or
     * cleared, even if getCacheEntityClasses names it.
     */
    private static final Class[] entityClasses = {ActivityEntity.class,
            Comment.class, Connection.class, Dictionary.class, Picture.class,
            Profile.class, User.class, Note.class, PointsOfInterest.class,
            Chat.class, ChatEntry.class, ChatExtra.class, Share3rdItem.class,
            Store.class, NoteStoreItem.class, Notice.class, ClassEntity.class,
            UserManager.class, School.class, Student.class, Area.class,
            Account.class, Medal.class, Medaling.class, NoteDraftFile.class,
            ImageInfo.class, Visitor.class, Favorite.class, Credits.class,
            FamilyGame.class, CheckDailyReport.class, CheckMonthlyReport.class , Archived.class,Article.class,ArticleCat.class,DownloadedArticle.class,
            DailyCheckReport.class,PushNotification.class,Forum.class,Topic.class,TopicComment.class,TopicStoreItem.class,ForumExtra.class,
            PictureBooks.class,PictureBooksItem.class,NurseHeadList.class,RecipeDetail.class, RecipeMaterialDosage.class, RecipeSteps.class,
            ElectronicBook.class,BookCommentInfo.class,FMRecordEntry.class,FmCommentInfo.class,AppLaunchInfo.class,EBookVideoEntity.class,
            CheckInEnity.class};

    private static AppDatabaseHelper instance;

    /**
     * Uses HztApp.appContext, so that context must already be set before the first getInstance
     * call.
     */
    private AppDatabaseHelper() {
        super(HztApp.appContext, DB_NAME, null, cacheVersion);
    }

    /**
     * Synchronized so that two threads calling this for the first time still end up sharing one
     * helper and its one underlying connection.
     */
    public static synchronized AppDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new AppDatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All CREATE statements run in one transaction, so a failure on any table leaves none
        // created. The exception is logged and rethrown, so opening the database fails instead of
        // continuing with a partial schema.
        try {
            db.beginTransaction();
            for (Class clazz : entityClasses) {
                // The statement is a plain CREATE TABLE without IF NOT EXISTS, so each table name
                // must be unique across entityClasses.
                String createSql = EntityMapper.createTableSql(clazz);
                db.execSQL(createSql);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtils.e("Create Database Failed! ", e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }
    /**
     * 用数据库缓存重建数据库结构
     */
    private static void rebuildDatabase(SQLiteDatabase db) {
    	//保存用户profile
        List<Profile> profiles = null;
        // Everything worth keeping is read into memory before any table is dropped, because the
        // drop loop below destroys the rows it comes from.
        profiles = EntityDao.queryAllFrom(db, Profile.class);
        //保存用户信息
        List<User> users = new ArrayList<User>();
        User u = null;
        // Only User rows named by some Account's userid are kept; an account whose user row is
        // missing is skipped.
        Iterator<Account> iter = EntityDao.queryAllFrom(db, Account.class)
                .iterator();
        while (iter.hasNext()) {
            Account a = iter.next();
            u = (User) EntityDao.queryById(db, User.class, a.userid);
            if(u!=null) users.add(u);
        }
        //添加账户关联的班级用户
        List<User> sucusers = new ArrayList<User>();
        Map<String,String> userMap = new HashMap<String,String>();
        if(users!=null && users.size()>0){
	        for(User userObj : users){
	        	if(userObj!=null && userObj.clsUserId!=null){
		        	// Each kept user's clsUserId names another User row, which is kept as well.
		        	// userMap adds each such id once: two accounts sharing clsUserId "c1" yield
		        	// one extra user, not two.
		        	u = (User) EntityDao.queryById(db, User.class, userObj.clsUserId);
		        	if(u!=null && !userMap.containsKey(userObj.clsUserId)){
		        		userMap.put(userObj.clsUserId, userObj.clsUserId);
		        		sucusers.add(u);
		        	}
	        	}
	        }
	        // Class users are gathered in a separate list and appended after the loop, because
	        // adding to users while iterating it would throw ConcurrentModificationException.
	        if(sucusers.size()>0) users.addAll(sucusers);
        }
        //saves all downloaded articles
        List<DownloadedArticle> downloadedArticles = new ArrayList<DownloadedArticle>();
        // The downloaded-article table may not exist in an older database, so it is probed first
        // and an empty list is kept if it is absent.
        if (AppDatabaseHelper.tableExists(db, DownloadedArticle.class))
            downloadedArticles.addAll(EntityDao.queryAllFrom(db, DownloadedArticle.class));
        try {
            db.beginTransaction();
            //不删除已经保存的账户名
            List<String> clearshis = new ArrayList<String>();
            // The account table is the only one left out of the drop loop, so saved accounts
            // survive a rebuild with their existing columns.
            clearshis.add(EntityMapper.getTableName(Account.class));
            for (Class clazz : entityClasses) {
                //重建数据表
            	String tableName = EntityMapper.getTableName(clazz); 
            	if(!clearshis.contains(tableName)){
            		// Each table is dropped and recreated in turn inside the one transaction, so
            		// its new columns come from the current entity fields.
            		db.execSQL(String.format("DROP TABLE IF EXISTS %s",tableName));
            		db.execSQL(EntityMapper.createTableSql(clazz));
            	}
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are logged and not rethrown: the transaction rolls back, the previous tables
            // stay, and the method goes on to the write-back below.
            LogUtils.e("Recreate Database Failed! ", e);
        } finally {
            db.endTransaction();
        }
        //清除邮编表查询时间
        HztApp.preferences.edit().putLong("com.torlaren.minhang.area_data.initial.timestamp", -1).commit();
        //回写数据
        for (Profile p : profiles) {
            // Rows are written back only after the schema transaction has ended, through the DAOs,
            // into the freshly created tables.
            ProfileDao.insertInto(db, p);
        }
        for (User tempUser : users) {
            // This includes the class users appended above, not only the users reached directly
            // from accounts.
            UserRepository.insertInto(db, tempUser);
        }
        //restore downloaded articles
        for (DownloadedArticle da : downloadedArticles)
            DownloadedArticleDao.insertInto(db, da);
    }

    /*
        @see SQLiteOpenHelper#onDowngrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default downgrade handling, which throws. A
        // lower cacheVersion therefore opens with a full rebuild, with no version-specific steps.
        rebuildDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.i("onUpgrade Database! " + oldVersion + " to " + newVersion);

        // newVersion will be lower than oldVersion if user downgrades App, in
        // this case, all cached data will be lost.
        if (oldVersion > newVersion) {
            rebuildDatabase(db);
            return;
        }

        // Databases below version 13 are rebuilt, and the account preferences file and image temp
        // files are also wiped. The return skips the incremental steps that follow.
        if (oldVersion < 13) {
            rebuildDatabase(db);
            clearAccountPreferences();
            ImageCache.clearTempFiles();
            return;
        } else if (oldVersion < newVersion) {
        	
        	// Databases older than 44 have each article's cached audio file moved from the
        	// AudioCache location to the ReadingAudioCache path. Any failure is printed and
        	// ignored so the rest of the upgrade still runs.
        	if(oldVersion<44) {
        		try {
        		// AudioCache 改版
        		List<Article> articles = EntityDao.queryAllFrom(db, Article.class);
        		for(Article article: articles) {
        			String oldpath = AudioCache.getInstance().findLocalFile(article.url);
        			if(oldpath != null) {
        				String newpath = ReadingAudioCache.getSharedInstance().getCacheFilePath(article.url);
        				File file = new File(oldpath);
        				file.renameTo(new File(newpath));
        			} 
        		}
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
        	}

            // ----------alter table-----------------
            if (oldVersion < 77) {
                // The version checks are cumulative: a database at 70 runs both the 77 and the 80
                // ALTER statements, then the rebuild; one at 78 runs only the 80 step.
                db.execSQL("ALTER TABLE " + EntityMapper.getTableName(Chat.class) +
                        " ADD COLUMN " + "show_name" +" INT default 1");
                db.execSQL("ALTER TABLE " + EntityMapper.getTableName(Chat.class) +
                        " ADD COLUMN " + "latest_time" +" INTEGER");
            }
            if( oldVersion < 80) {
                db.execSQL("ALTER TABLE " + EntityMapper.getTableName(PushNotification.class) +
                        " ADD COLUMN " + "picture_book_item VARCHAR(32) NULL");
            }
            // Every upgrade from version 13 or above ends with the full rebuild, after the
            // version-specific steps.
            rebuildDatabase(db);
        }
    }

    /**
     * Deletes the rows of the tables named by getCacheEntityClasses and drops their in-memory
     * copies, using the helper's own writable database.
     */
    public static void clearCachedEntities() {
        clearTables(getCacheEntityClasses());
    }

    /**
     * Lets callers run the same preserve-drop-recreate-restore sequence on a database they already
     * hold open.
     */
    public static void rebuildSchema(SQLiteDatabase db) {
        rebuildDatabase(db);
    }

    /**
     * Classes not in this set, such as Profile, User, Account, School, Student and
     * DownloadedArticle, keep their rows when caches are cleared.
     */
    private static Set getCacheEntityClasses() {
        Set<Class> classes = new HashSet<Class>();
        classes.add(ActivityEntity.class);
        classes.add(Comment.class);
        classes.add(Connection.class);
        classes.add(Dictionary.class);
        classes.add(Note.class);
        classes.add(Chat.class);
        classes.add(ChatEntry.class);
        classes.add(ChatExtra.class);
        classes.add(Store.class);
        classes.add(NoteStoreItem.class);
        classes.add(Share3rdItem.class);
        classes.add(Notice.class);
        classes.add(ClassEntity.class);
        classes.add(UserManager.class);
        classes.add(Medal.class);
        classes.add(Medaling.class);
        classes.add(ImageInfo.class);
        classes.add(Visitor.class);
        classes.add(Favorite.class);
        classes.add(Credits.class);
        classes.add(FamilyGame.class);
        classes.add(Article.class);
        classes.add(ArticleCat.class);
        classes.add(DailyCheckReport.class);
        // 交流相关实体类型清除
        classes.add(Forum.class);
        classes.add(Topic.class);
        classes.add(TopicComment.class);
        classes.add(TopicStoreItem.class);
        classes.add(ForumExtra.class);
        classes.add(NurseHeadList.class);
        classes.add(RecipeDetail.class);
        classes.add(RecipeMaterialDosage.class);
        classes.add(RecipeSteps.class);
        classes.add(ElectronicBook.class);
        classes.add(BookCommentInfo.class);
        classes.add(FMRecordEntry.class);
        classes.add(CheckInEnity.class);
        return classes;
    }

    private static void clearTables(Set cachedEntities) {
        SQLiteDatabase db = getInstance().getWritableDatabase();
        // Walks entityClasses rather than the set, so a table is cleared only when its class
        // appears in both.
        for (Class clazz : entityClasses) {
            // Each table has its own try, so a failure on one is logged and the remaining tables
            // are still cleared.
            try {
                if (cachedEntities.contains(clazz)) {
                    String sql = "delete from " + EntityMapper.getTableName(clazz);
                    db.execSQL(sql);
                    // The ObjectCache entry is cleaned after its rows are deleted, so in-memory
                    // objects do not outlive their rows.
                    ObjectCache.getInstance().cleanup(clazz);
                }
            } catch (Exception e) {
                LogUtils.e("Exception occurred while cleaning database: " + e);
            }
        }
        // The in-memory User cache is dropped as well, although User rows are not deleted.
        ObjectCache.getInstance().cleanup(User.class);
        // VACUUM rebuilds the file to reclaim the space freed by the deletes. SQLite refuses
        // VACUUM inside a transaction, and none is open here.
        db.execSQL("VACUUM");
    }

    private static void clearAccountPreferences() {
        SharedPreferences sp = HztApp.appContext.getSharedPreferences(
                "account.preferences", Context.MODE_PRIVATE);
        if (null != sp) {
            // commit writes the cleared preferences synchronously, before the upgrade continues.
            sp.edit().clear().commit();
        }
    }

    private static boolean tableExists(SQLiteDatabase db, Class clazz) {
        try {
            // Selecting from the table makes SQLite compile the query, which fails with
            // SQLException when the table is missing. The cursor is closed at once since only
            // success matters.
            db.rawQuery("SELECT * FROM " + EntityMapper.getTableName(clazz), null).close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
}
