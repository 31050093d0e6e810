/*
 * Builds and handles three kinds of server requests for articles: fetching the category list,
 * fetching a page of articles, and posting a visit with its duration. One of the static factories
 * picks the kind, and getURL, getParams and the response handlers then branch on it. Parsed
 * categories and articles are written to the local database. Fetched articles also stay in memory,
 * so getArticles is meant to be called after the response has been handled.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.ArticleCatDao;
import com.torlaren.minhang.jia.dao.ArticleDao;
import com.torlaren.minhang.jia.dao.DownloadedArticleDao;
import com.torlaren.minhang.jia.entity.Article;
import com.torlaren.minhang.jia.entity.ArticleCat;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.FamilyReadingManager;
import com.torlaren.minhang.jia.util.NotificationUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleProtocol extends JSONProtocol {

	private static final String GET_CATEGORIES_URL = "s/article/categories";
	private static final String GET_ARTICLE_URL = "s/articles";

	private final static String VISIT_URL = "s/article/%s/visit";
	/**
	 * Page size sent as the count parameter on every article fetch.
	 */
	public static final int PER_FETCH_COUNT_MAX = 25;
	public static final long MIN_VISIT_INTERVAL = 5 * 1000l;

	private static final int PROTOCOL_CATEGORY_TYPE = 1;
	private static final int PROTOCOL_ARTICLE_TYPE = 2;
	private static final int TYPE_VISIT = 3;

	private Map<String, String> filters;
	private List<Article> articles;

	private int mCount;
	private int mPage;
	private String mArticleId;
	private long mInterval;

	private int type = PROTOCOL_ARTICLE_TYPE;
	private int sortType;

	/**
	 * sortType 1 sorts by visit count and any other value by creation time. Each filter entry is
	 * appended as a key=value query parameter, and the object keeps the caller's map itself.
	 */
	public static ArticleProtocol getArticlesProtocol(int page, int sortType,
			Map<String, String> filters) {
		return new ArticleProtocol(page, sortType, filters);
	}

	public static ArticleProtocol getArticleCategoriesProtocol() {
		return new ArticleProtocol(PROTOCOL_CATEGORY_TYPE);
	}

	/**
	 * interval is sent as the POST parameter "interval", and the response body is skipped.
	 */
	public static ArticleProtocol visitProtocol(String articleId, long interval) {
		return new ArticleProtocol(articleId, interval);
	}

	private ArticleProtocol(int type) {
		filters = new HashMap<String, String>();
		articles = new ArrayList<Article>();

		this.type = type;
		method = Method.GET;
	}

	private ArticleProtocol(int page, int sortType, Map<String, String> filters) {
		this.filters = new HashMap<String, String>();
		articles = new ArrayList<Article>();

		this.mCount = PER_FETCH_COUNT_MAX;
		this.mPage = page;
		this.type = PROTOCOL_ARTICLE_TYPE;
		this.filters = filters;
		this.sortType = sortType;
		method = Method.GET;
	}

	private ArticleProtocol(String articleId, long interval) {
		filters = new HashMap<String, String>();
		articles = new ArrayList<Article>();
		this.mArticleId = articleId;
		this.mInterval = interval;
		this.type = TYPE_VISIT;
		method = Method.POST;
	}

	@Override
	protected void handleResponse(InputStream in) throws Exception {
		// visit requests have no response body to parse
		if (type == TYPE_VISIT) {
			return;
		}
		super.handleResponse(in);

	}

	/**
	 * A category response replaces the stored categories only when its data array is non-empty, so
	 * an empty list keeps the old ones. For articles, a page of 0 or below counts as the first
	 * page. An empty first page clears all stored articles and the in-memory list, while an empty
	 * later page leaves both untouched.
	 */
	@Override
	protected void handleJson(JSONObject json) throws Exception {
		if (type == PROTOCOL_CATEGORY_TYPE) {
			if (json != null) {
				JSONArray rsp = json.getJSONArray("data");
				if (rsp != null) {
					if (rsp.length() > 0) {
						ArticleCatDao.removeAll();
					}
					for (int i = 0; i < rsp.length(); i++) {
						JSONObject articleCatData = rsp.optJSONObject(i);
						ArticleCat catModel = parseArticleCat(articleCatData);
						ArticleCatDao.insert(catModel);

					}
				}
			}
		} else if (type == PROTOCOL_ARTICLE_TYPE) {
			if (json != null) {
				JSONArray rsp = json.getJSONArray("data");
				if (rsp != null && rsp.length() > 0) {
					handlePaserArticles(rsp);
					if (mPage <= 0) {
						NotificationUtil
								.clearNotification(8);
					}
				} else {
					if (mPage <= 0) {
						articles = null;
						ArticleDao.deleteAllArticles();
						NotificationUtil
								.clearNotification(8);
					}
				}
			}
		}

	}

	/**
	 * Replaces the in-memory list with this page's articles and stores each one through ArticleDao
	 * inside one transaction. setTransactionSuccessful is reached only after every item is stored,
	 * and the finally block ends the transaction even when parsing or storing throws.
	 */
	private void handlePaserArticles(JSONArray articlesData) throws Exception {
		if (articlesData == null) {
			if (mPage <= 0) {
				articles = null;
				ArticleDao.deleteAllArticles();
			}
		} else {
			articles.clear();
			AudioManager am = FamilyReadingManager.getInstance();
			if (articlesData.length() > 0) {
				try {
					HztApp.database.beginTransaction();
					for (int i = 0; i < articlesData.length(); i++) {
						JSONObject item = articlesData.optJSONObject(i);
						Article article = parseArticle(item);
						articles.add(article);
						ArticleDao.updateArticle(article);
						// An article whose audio already exists as a local file is also recorded
						// as downloaded.
						if (am.getFilePathIfExist(article.url) != null) {
							DownloadedArticleDao.insertArticle(article);
						}
					}
					HztApp.database.setTransactionSuccessful();
				} finally {
					HztApp.database.endTransaction();
				}
			}
		}
	}

	/**
	 * Example: page 2, sortType 1 and no filters give SYSTEM_HOST +
	 * "s/articles?count=25&page=2&sort=visit", and page 0 leaves out the page parameter. The sort
	 * parameter is always appended, so the final delete always removes an '&'.
	 */
	@Override
	protected String getURL() {
		StringBuilder sBuf = new StringBuilder();
		if (type == PROTOCOL_CATEGORY_TYPE) {
			sBuf.append(GET_CATEGORIES_URL);
		} else if (type == PROTOCOL_ARTICLE_TYPE) {
			sBuf.append(GET_ARTICLE_URL);
			sBuf.append("?");
			if (mCount > 0) {
				sBuf.append(String.format("count=%d&", mCount));
			}
			if (mPage > 0) {
				sBuf.append(String.format("page=%d&", mPage));
			}
			if (sortType == 1) {
				sBuf.append(String.format("sort=%s&", "visit"));
			} else {
				sBuf.append(String.format("sort=%s&", "createAt"));
			}
			if (filters != null && filters.size() > 0) {
				for (String key : filters.keySet()) {
					sBuf.append(String.format("%s=%s&", key,
							filters.get(key)));
				}
			}
			// drop the trailing '&'
			sBuf.deleteCharAt(sBuf.length() - 1);
		} else if (type == TYPE_VISIT) {
			sBuf.append(String.format(VISIT_URL, this.mArticleId));
		} else {
			// Not reached through the factories, since the private constructors only create the
			// three known kinds.
			throw new UnsupportedOperationException("Invalid type");
		}
		return HztApp.SYSTEM_HOST + sBuf.toString();
	}

	@Override
	protected void getParams(Map<String, Object> params) {
		if (type == TYPE_VISIT) {
			params.put("interval", this.mInterval);
		}
	}

	/**
	 * Returns an empty list after a first page came back empty, and otherwise the list filled by
	 * the last parsed article response.
	 */
	public List<Article> getArticles() {
		if (articles == null) {
			return new ArrayList<Article>();
		} else {
			return articles;
		}
	}

}
