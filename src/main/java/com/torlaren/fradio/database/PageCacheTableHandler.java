/*
 * Caches text and Java objects in the t_page_cache table, keyed by an id string, with a create
 * time and an expiry time in milliseconds on each row. The user-scoped methods first turn a user
 * id plus url into a key through getTableIdByUserId, then delegate to the plain methods. Objects
 * are serialized and Base64-encoded into text before set stores them, and getObject reverses this.
 * An expiry of 0 means the row never expires. get deletes an expired row when it reads it,
 * getNoDelete ignores expiry, and isExpire only reports it.
 */
package com.torlaren.fradio.database;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.torlaren.fradio.FRadioApplication;
import com.torlaren.fradio.utils.Base64;
import com.torlaren.fradio.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class PageCacheTableHandler {

	private static final String LOG_TAG = PageCacheTableHandler.class.getName();
	private static final String TABLE = "t_page_cache";

	/**
	 * Reads go through this helper's getValue and getOneRow and its errCode field, while writes
	 * and deletes use the static DataBaseHelper methods with the application context.
	 */
	private DataBaseHelper db;
	private String userId;

	public PageCacheTableHandler(Context context) {
		db = DataBaseHelper.getInstance(context);
	}

	/**
	 * The user id and url are joined with no separator and then hashed by CommonUtils.getMD5, so
	 * the by-user setters and getters reach the same row only when given the same pair.
	 */
	private String getTableIdByUserId(String _userId, String url) {
		String ret = _userId + url;
		ret = CommonUtils.getMD5(ret);
		return ret;
	}

	public boolean setObjectByUserId(String _userId, String url, Object objectValue) {
		String id = getTableIdByUserId(_userId, url);
		return this.setObject(id, objectValue);
	}

	public boolean setObjectByUserId(String _userId, String url, Object objectValue, long cacheTime) {
		String id = getTableIdByUserId(_userId, url);
		return this.setObject(id, objectValue, cacheTime);
	}

	public boolean setObject(String url, Object objectValue) {
		// 默认缓存5分钟
		return setObject(url, objectValue, 300);
	}

	/**
	 * cacheTime is in seconds. objectValue must be Serializable, otherwise writeObject throws an
	 * IOException and the method returns false without touching the table.
	 */
	public boolean setObject(String url, Object objectValue, long cacheTime) {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		// 先转成base64
		String b64Str = null;
		try {

			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(objectValue);
			b64Str = Base64.encodeToString(bos.toByteArray(), false);
		} catch (IOException e) {
			Log.e(LOG_TAG, "set|" + DataBaseHelper.getStackTraceString(e));
			return false;
		} finally {
			try {
				if (null != oos) {
					oos.close();
				}

				if (null != bos) {
					bos.close();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "setObject|" + DataBaseHelper.getStackTraceString(e));
				return false;
			}
		}
		// This is reached only when serialization and closing both succeeded, so b64Str is
		// non-null here.
		return this.set(url, b64Str, cacheTime);
	}

	public boolean setByUserId(String _userId, String url, String sValue) {
		String id = getTableIdByUserId(_userId, url);
		return this.set(id, sValue);
	}

	public boolean setByUserId(String _userId, String url, String sValue, long cacheTime) {
		String id = getTableIdByUserId(_userId, url);
		Log.e("SQLite", "userId=" + _userId + "\nurl=" + url + "\nkey=" + id);
		return this.set(id, sValue, cacheTime);
	}

	public boolean set(String url, String sValue) {
		// 默认缓存5分钟
		return set(url, sValue, 300);
	}

	/**
	 * Stores or replaces one row: it looks the key up, then updates or inserts. For example,
	 * cacheTime 300 with now at 1,000,000 ms gives an expiry of 1,300,000. A negative cacheTime
	 * gives an expiry that is already past, so the next get deletes the row.
	 */
	public boolean set(String url, String sValue, long cacheTime) {
		boolean ret = false;
		if (null == this.db) {
			return ret;
		}

		// 判断表格中是否已经有了值
		String sSql = "select id from " + PageCacheTableHandler.TABLE + " where id = ?";
		// A non-null result is taken to mean that the row exists.
		String id = db.getValue(sSql, url);

		int rowId = 0;
		long now = System.currentTimeMillis();
		// 设置过期时间的约定是：
		// 以秒为单位设置缓保存时间，如果为0，则永久保存
		long expireTime = 0;
		if (cacheTime == 0) {
			expireTime = 0;
		} else {
			expireTime = now + 1000 * cacheTime;
		}

		ContentValues cvalues = new ContentValues();
		cvalues.put("content", sValue);
		cvalues.put("row_create_time", now);
		cvalues.put("row_expire_time", expireTime);

		// An update rewrites row_create_time and row_expire_time as well, so refreshing a key
		// restarts its lifetime.
		if (null != id) {
			// 有，则更新
			try {
				rowId = DataBaseHelper.dbUpdate(FRadioApplication.getMyApplicationContext(), PageCacheTableHandler.TABLE, cvalues, " id = ?",
						new String[] { url });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			// 没有，则插入
			cvalues.put("id", url);
			try {
				// The insert result is cast to int and counts as success only when it is positive.
				rowId = (int) DataBaseHelper.dbInsert(FRadioApplication.getMyApplicationContext(), PageCacheTableHandler.TABLE, cvalues);
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		// rowId stays 0 when the update or insert throws, so a swallowed exception surfaces as
		// false.
		if (rowId > 0) {
			ret = true;
		}

		return ret;
	}

	@SuppressWarnings("unchecked")
	public <T extends Serializable> T getObjectByUserId(String userid, String url, Class<T> whichClass) {
		String id = getTableIdByUserId(userid, url);
		return (T) this.getObject(id, whichClass);
	}

	/**
	 * The value is read through get, so an expired entry is deleted and yields null. Failures
	 * while decoding Base64 or deserializing are logged and also return null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Serializable> T getObject(String url, Class<T> whichClass) {
		String b64Str = this.get(url);
		if (null == b64Str) {
			return null;
		}
		ObjectInputStream ois = null;

		try {
			byte[] bytes = Base64.decode(b64Str);
			ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object obj = ois.readObject();
			// 将取出的Object转成目标类型
			return (T) obj;
		} catch (Exception e) {
			Log.e(LOG_TAG, DataBaseHelper.getStackTraceString(e));
		} finally {
			try {
				if (null != ois) {
					ois.close();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, DataBaseHelper.getStackTraceString(e));
			}
		}
		return null;
	}

	public String getByUserId(String _userId, String url) {
		String id = getTableIdByUserId(_userId, url);
		return this.get(id);
	}

	/**
	 * Returns null on a database error, a missing row, or an expired row. For example, with an
	 * expiry of 1,300,000 and now at 1,300,001, the row is deleted and null is returned.
	 */
	public String get(String url) {
		String sSql = "select content, row_expire_time from " + PageCacheTableHandler.TABLE + " where id = ?";
		HashMap<String, String> rows = db.getOneRow(sSql, url);
		// A nonzero errCode on the shared helper is treated the same as a miss.
		if (db.errCode != 0) {
			return null;
		}

		if (null == rows) {
			return null;
		}

		// 检查是否失效
		long now = System.currentTimeMillis();
		long expireTime = Long.valueOf(rows.get("row_expire_time"));
		if (expireTime != 0 && expireTime < now) {
			// 失效了，删除这条记录，并返回null
			try {
				DataBaseHelper.dbDelete(FRadioApplication.getMyApplicationContext(), PageCacheTableHandler.TABLE, " id=?", new String[] { url });
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		return rows.get("content");
	}

	/**
	 * Returns the current time when the query fails or the row is missing, so a caller computing
	 * age from this gets roughly zero.
	 */
	public long getRowCreateTime(String url) {
		String sSql = "select row_create_time from " + PageCacheTableHandler.TABLE + " where id = ?";
		HashMap<String, String> rows = db.getOneRow(sSql, url);
		long now = System.currentTimeMillis();
		if (db.errCode != 0) {
			return now;
		}

		if (null == rows) {
			return now;
		}

		return Long.valueOf(rows.get("row_create_time"));
	}

	public String getNoDeleteByUserId(String _userId, String url) {
		String id = getTableIdByUserId(_userId, url);
		return this.getNoDelete(id);
	}

	/**
	 * Returns stored content even after it has expired, and leaves the row in place.
	 */
	public String getNoDelete(String url) {
		String sSql = "select content from " + PageCacheTableHandler.TABLE + " where id = ?";
		HashMap<String, String> rows = db.getOneRow(sSql, url);
		if (db.errCode != 0) {
			return null;
		}

		if (null == rows) {
			return null;
		}

		return rows.get("content");
	}

	public boolean isExpire(String url) {
		return isExpire(url, 0);
	}

	/**
	 * durTime is a grace period in milliseconds added to the expiry. A failed query or a missing
	 * row counts as expired. For example, with an expiry of 1,000,000, durTime 60,000 and now at
	 * 1,050,000, the sum 1,060,000 is not below now, so the result is false.
	 */
	public boolean isExpire(String url, long durTime) {
		String sSql = "select row_expire_time from " + PageCacheTableHandler.TABLE + " where id = ?";
		HashMap<String, String> rows = db.getOneRow(sSql, url);
		if (db.errCode != 0) {
			return true;
		}

		if (null == rows) {
			return true;
		}

		// 检查是否失效
		long now = System.currentTimeMillis();
		long expireTime = Long.valueOf(rows.get("row_expire_time"));
		if (expireTime != 0 && expireTime + durTime < now) {
			return true;
		}

		return false;

	}

	/**
	 * Delete errors are printed and not rethrown, so callers cannot tell whether the row was
	 * removed.
	 */
	public void remove(String url) {
		try {
			DataBaseHelper.dbDelete(FRadioApplication.getMyApplicationContext(), PageCacheTableHandler.TABLE, " id=?", new String[] { url });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key goes straight into LIKE, so the caller must include any % or _ wildcards. With no
	 * wildcard, this behaves like an exact match.
	 */
	public void removeLeftLike(String key) {
		try {
			DataBaseHelper.dbDelete(FRadioApplication.getMyApplicationContext(), PageCacheTableHandler.TABLE, " id like ?", new String[] { key });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
