/*
 * Seeds local data from bundled assets when run as a thread: area records go into the database,
 * then the client error-code JSON goes into its own preferences file. Area seeding is skipped
 * while a timestamp preference holds a positive value, and that timestamp is written only after
 * the whole province array has been inserted. Error codes are reloaded on every run. Any failure
 * is rethrown as ApiException 40000, after the asset stream has been closed.
 */
package com.torlaren.minhang.Tool.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.entity.Area;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataInitTask extends InterruptibleThread {
	@Override
	public void run() {
		// Areas come first, so an area failure throws out of run() before error codes are loaded.
		initAreaData();
		initErrorCodes();
	}

	private void initAreaData() {
		InputStream in = null;
		// The default of -1 makes a missing key count as not yet seeded, as does any stored value
		// of zero or less.
		if (AppGlobals.pref.getLong("com.torlaren.minhang.area_data.initial.timestamp", -1L) <= 0) {
			try {
				// Emptying the table first means a run that failed halfway and is retried does not
				// leave duplicate rows.
				AppGlobals.database.execSQL("delete from " + EntityMapper.getTableName(Area.class));
				in = AppGlobals.context.getAssets().open("area/areajson.json");
				String jsonString = StreamUtils.readString(in);
				JSONObject jsonOBJ = new JSONObject(jsonString);
				JSONArray provinceArray = jsonOBJ.optJSONArray("provinces");
				if (provinceArray != null) {
					for(int i = 0; i < provinceArray.length(); i++){
						JSONObject provinceOBJ = provinceArray.optJSONObject(i);
						String pAreaCode = provinceOBJ.optString("code");
						String pAreaName = provinceOBJ.optString("name");
						Area pArea = new Area();
						pArea.code = pAreaCode;
						pArea.name = pAreaName;
						// Two levels only: provinces get type 0 and no parent code.
						pArea.type = 0;
						pArea.pcode = null;

						EntityDao.insert(pArea);
						
						// getJSONArray throws when "sub" is absent, so a province without cities
						// ends the run through the catch below and leaves the timestamp unset.
						JSONArray cityArray = provinceOBJ.getJSONArray("sub");
						if(cityArray!=null){
							for(int j = 0;j<cityArray.length();j++){
								JSONObject cityOBJ = cityArray.optJSONObject(j);
								Area cArea = new Area();
								cArea.code = cityOBJ.optString("code");
								cArea.name = cityOBJ.optString("name");
								// Cities get type 1 and point back to their province through
								// pcode.
								cArea.type = 1;
								cArea.pcode = pAreaCode;
								EntityDao.insert(cArea);
								
							}
						}
					}
					// Reached only when "provinces" exists; if it is missing, nothing is marked
					// and the next run tries again.
					AppGlobals.pref.edit().putLong("com.torlaren.minhang.area_data.initial.timestamp", System.currentTimeMillis()).commit();
				}
			} catch (Exception e) {
				throw new ApiException(40000, e, -1);
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
	}

	private void initErrorCodes() {
		InputStream in = null;
		try {
			in = AppGlobals.context.getAssets().open("errorcode/clientErrorCode.json");
			String errorString = StreamUtils.readString(in);
			SharedPreferences prefs = AppGlobals.context.getSharedPreferences("com.torlaren.minhang.errorcode", Context.MODE_PRIVATE);
			if(prefs != null){
					// Clearing first leaves the preferences file holding only the latest JSON
					// under a single key.
					prefs.edit().clear().commit();
				}
			prefs.edit().putString("com.torlaren.minhang.errorcode", errorString).commit();
		} catch (Exception e) {
			throw new ApiException(40000, e, -1);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
}
