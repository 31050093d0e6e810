/*
 * Builds server request URLs by appending a path template to DOMAIN and filling its placeholders
 * with String.format. It also holds request codes, a sort type and program language constants.
 * DOMAIN and URI_COLLECTION are not final, and every builder reads DOMAIN at call time. A new
 * DOMAIN value therefore changes every URL built after the change.
 */
package com.torlaren.fradio.utils;

public class ApiUtils {
    /**
     * Reassigning this value redirects every URL that the builders below produce from then on.
     */
    public static String DOMAIN = "http://203.0.113.27:5000/1/app";
    public static String URI_COLLECTION = "http://203.0.113.27:5000/1/web/rule.htm";

    /**
     * Click path with no query; the notify templates further down add the query parameters.
     */
    public static final String URI_BASE_ITEM_CLICK_NOTIFY = "/document/click" ;

    public static final String URI_RECOMMEND = "/document/recommend?num=%d";

    public static final String URI_SERIAL_HOT = "/serial/hot?type=%d&count=%d&sortType=%d";
    /**
     * %s accepts int arguments as well; e.g. getUriHotAlbumsList(1, 20, 1, 2) gives DOMAIN +
     * "/serial/hot?type=1&count=20&sortType=1&page=2".
     */
    public static final String URI_HOT_ALBUMS_LIST = "/serial/hot?type=%s&count=%s&sortType=%s&page=%d";

	/**
	 * 加载默认状态
	 */
	public static final int LOADING_SWITCHER_FLAG_DEFAULT = 0;

    public static final int REQUEST_CODE_LOGIN = 1;
    public static final int REQ_VCODE = 2;

    /**
     * e.g. getRecommendUri(3) yields DOMAIN + "/document/recommend?num=3".
     */
    public static String getRecommendUri(int phaseNum){
    	return String.format(DOMAIN+URI_RECOMMEND, phaseNum);
    }

    public static String getHotestSerial(int type, int count, int sortType){
    	return String.format(DOMAIN+URI_SERIAL_HOT, type, count, sortType);
    }

    public static final String URI_SERIAL_ALL = "/serial/all?page=%d&count=%d&type=%d";

    public static String getAllSerial(int page, int count, int type){
        // Arguments are filled in template order: page, then count, then type.
        return String.format(DOMAIN + URI_SERIAL_ALL, page, count, type);
    }

    /**
     * 根据serialId获取对应的专辑列表
     */
    public static final String URI_SERIAL_ITEM_LIST
            = "/document/by_serial_id?id=%s";

    /**
     * 获取对应专辑的下包含的文档(song)
     */
    public static String getSerialItemListUri(String serialId){
        // The id is inserted as given, with no URL encoding; a null id becomes the text "null".
        return String.format(DOMAIN + URI_SERIAL_ITEM_LIST, serialId);
    }

    public static String getUriHotAlbumsList(int type, int count, int sortType, int page){
        return String.format(DOMAIN+URI_HOT_ALBUMS_LIST, type, count, sortType, page);
    }

    /**
     * 推荐兆赫对应的音乐列表
     */
    public static final String URI_RECOMMEND_MUSIC_LIST
            = "/document/recommend?num=%s";

    public static String getUriRecommendList(int phaseNum){
        // Same path as URI_RECOMMEND; because %s accepts an int, this returns the same string as
        // getRecommendUri for the same number.
        return String.format(DOMAIN+URI_RECOMMEND_MUSIC_LIST, phaseNum);
    }

    /**
     * 将被点击的音乐id提交到服务器
     */
    public static final String URI_ITEM_CLICK_NOTIFY
            = "/document/click?documentId=%s";
    
    public static final String URI_SERIAL_ITEM_CLICK_NOTIFY
	    	= "/document/click?serialId=%s&documentId=%s";
    
    public static final String URI_RECOMMEND_ITEM_CLICK_NOTIFY
	    	= "/document/click?recommendDocumentId=%s&documentId=%s";
    /**
     * 当播放专辑列表中的音乐时
     */
    public static String getSerialItemClickNotifyUri(String serialId, String documentId){
        // serialId fills the first placeholder and documentId the second, matching the query
        // order.
        return String.format(DOMAIN + URI_SERIAL_ITEM_CLICK_NOTIFY, serialId, documentId);
    }

    /**
     * 当播放推荐兆赫列表中的音乐时
     */
    public static String getRecommendItemClickNotifyUri(String recommendDocumentId, String documentId){
        // recommendDocumentId goes into the first placeholder and documentId into the second.
        return String.format(DOMAIN + URI_RECOMMEND_ITEM_CLICK_NOTIFY, recommendDocumentId, documentId);
    }

    /**
     * 当播放“热门专辑”中的音乐时
     */
    public static String getItemClickNotifyUri(String item_id){
        // Only the document id is sent, with no serial or recommend id alongside it.
        return String.format(DOMAIN+URI_ITEM_CLICK_NOTIFY, item_id);
    }

    public static final int SORT_TYPE_BY_CLICK = 1;
    /**
     * 节目类型
     */
    public static final int LANG_DEFAULT = 0;//默认,全部
    public static final int LANG_SHANGHAI_AND_MANDARIN = 1;//上海话节目+普通话节目
    public static final int LANG_SHANGHAI = 2;//上海话节目
    public static final int LANG_MANDARIN = 3;//普通话节目
}
