/*
 * Requests either the game list or the game filter categories, chosen by which static factory
 * built it, and stores the results locally. getURL builds the path and query from page, sort type
 * and filters, and handleJson routes the data array to the filter store or to the game table. For
 * a first page, an empty reply clears stored games, so a list request with page 0 or less acts as
 * a full refresh.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.FamilyGameDao;
import com.torlaren.minhang.jia.entity.FamilyGame;
import com.torlaren.minhang.jia.util.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyGameProtocol extends JSONProtocol {

	private static final String GET_GAMES_URL = "s/games";
	private static final String GET_CATEGORIES_URL = "s/game/categories";

	public static final int TYPE_GET_GAMES = 1;
	public static final int TYPE_GET_CATEGORIES = 2;

	private Map<String, String> filters = new HashMap<String, String>();
	public static final int DEFAULT_FETCH_COUNT = 25;

	private int mCount;
	private int mPage;
	private int sortType;

	public List<FamilyGame> games = new ArrayList<FamilyGame>();
	private int type = TYPE_GET_GAMES;

	/**
	 * Used only for categories, so mCount, mPage and filters keep their defaults.
	 */
	private FamilyGameProtocol(int type) {
		this.type = type;
		method = Method.GET;
	}

	private FamilyGameProtocol(int page, int sortType,
			Map<String, String> filters) {
		this.mCount = DEFAULT_FETCH_COUNT;
		this.mPage = page;
		this.type = TYPE_GET_GAMES;
		this.filters = filters;
		this.sortType = sortType;
		method = Method.GET;
	}

	/**
	 * 获取模块链接
	 */
	public static FamilyGameProtocol getGamesProtocol(int page, int sortType,
			Map<String, String> filters) {
		return new FamilyGameProtocol(page, sortType, filters);
	}

	/**
	 * 获取过滤信息链接
	 */
	public static FamilyGameProtocol getGameCategoriesProtocol() {
		return new FamilyGameProtocol(TYPE_GET_CATEGORIES);
	}

	@Override
	protected void getParams(Map<String, Object> params) {
	}

	@Override
	protected String getURL() {
		StringBuffer sBuf = new StringBuffer();
		if (type == TYPE_GET_CATEGORIES) {
			sBuf.append(GET_CATEGORIES_URL);
		} else {
			sBuf.append(GET_GAMES_URL);
			sBuf.append("?");
			// Every query part ends in '&' and the sort part is always added, so the character
			// trimmed below is always an '&'; page 2, sort type 1 and filter cat=3 give
			// s/games?count=25&page=2&sort=visit&cat=3, with filters in the map's iteration order.
			if (mCount > 0)
				sBuf.append(String.format("count=%d&", mCount));
			if (mPage > 0)
				sBuf.append(String.format("page=%d&", mPage));
			// sort type 1 sorts by popularity
			if (sortType == 1) {
				sBuf.append(String.format("sort=%s&", "visit"));
			} else {
				sBuf.append(String.format("sort=%s&", "createAt"));
			}

			if (filters != null && filters.size() > 0) {
				for (String key : filters.keySet()) {
					sBuf.append(String.format("%s=%s&", key, filters.get(key)));
				}
			}
			sBuf.deleteCharAt(sBuf.length() - 1);
		}
		return HztApp.SYSTEM_HOST + sBuf.toString();
	}

	@Override
	protected void handleJson(JSONObject object) throws Exception {
		JSONArray data = object.optJSONArray("data");
		if (data != null) {
			if (type == TYPE_GET_CATEGORIES) {
				DictionaryDao.saveFamilyGameFilters(data);
			} else if (type == TYPE_GET_GAMES) {
				handlePaserGames(data);
				// Page 0 or less is the first page, so the related notification is cleared once
				// the fresh list is saved.
				if (mPage <= 0) {
					NotificationUtil
							.clearNotification(7);
				}
			}
		} else {
			if (type == TYPE_GET_CATEGORIES) {
				DictionaryDao.deleteFamilyGameFilters();
			} else {
				// No data on the first page means no games at all, so the local copies go too; an
				// empty later page leaves stored games alone.
				if (mPage <= 0) {
					games = null;
					FamilyGameDao.deleteAllFamilyGames();
					NotificationUtil.clearNotification(7);
				}
			}
		}
	}

	private void handlePaserGames(JSONArray data) throws Exception {
		if (data == null) {
			if (mPage <= 0) {
				games = null;
				FamilyGameDao.deleteAllFamilyGames();
			}
		} else {
			// A new list on each call, so games holds only this page.
			games = new ArrayList<FamilyGame>();
			if (data != null && data.length() > 0) {
				try {
					// All updates share one transaction, marked successful only after every game
					// was parsed and stored.
					HztApp.database.beginTransaction();
					JSONObject uObject;
					for (int i = 0; i < data.length(); i++) {
						uObject = data.optJSONObject(i);
						FamilyGame familyGame = parseFamilyGame(uObject);
						games.add(familyGame);
						FamilyGameDao.updateFamilyGame(familyGame);
					}
					HztApp.database.setTransactionSuccessful();
				} finally {
					HztApp.database.endTransaction();
				}
			}
		}
	}
}
