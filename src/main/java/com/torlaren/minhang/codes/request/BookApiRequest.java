/*
 * Builds and interprets the library-related HTTP requests: book categories, book pages and
 * details, deleted-book checks, book star comments, recorded audio items and their comments, and a
 * video list. Each static factory calls one private constructor, which stores a request-type code,
 * the HTTP method and only the fields that request uses. The overrides getUrl, fillBodyParams and
 * parseResponse each switch on that same code to build the address, fill POST fields and read the
 * reply. Parsing stores its outcome in result, dataId or typeList. For some codes it also writes
 * to the local book, audio-record and video tables or to shared preferences.
 */
package com.torlaren.minhang.codes.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.EBookVideoEntityDao;
import com.torlaren.minhang.database.dao.ElectronicBookDao;
import com.torlaren.minhang.database.dao.FMRecordEntryDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.BookCommentInfo;
import com.torlaren.minhang.database.entity.EBookVideoEntity;
import com.torlaren.minhang.database.entity.ElectronicBook;
import com.torlaren.minhang.database.entity.FMRecordEntry;
import com.torlaren.minhang.database.entity.FmCommentInfo;
import com.torlaren.minhang.database.entity.TabClassify;
import com.torlaren.minhang.Tool.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance describes one call. The requestType fixed at construction decides every later
 * branch. Fields that request does not use keep their defaults (0 or null).
 */
public class BookApiRequest extends BaseRequest {

	/**
	 * Type codes must stay distinct, because getUrl, fillBodyParams and parseResponse tell
	 * requests apart only by this value. The 1000x codes cover books, the 2000x codes cover audio
	 * items and the video list, and the 3000x codes cover book comments.
	 */
	private static final int REQUEST_TEXTBOOK_DETAIL = 10004;
	public static final int REQUEST_HOME_TYPES = 10001;
	private static final int REQUEST_HOME_LIST_FILTERED_BOOKS = 10002;
	public static final int REQUEST_CREATE_BOOK = 10003;
	private static final int REQUEST_SYNC_REMOVE_BOOK = 10005;

	private int requestType;
	/**
	 * pageIndex, pageSize and type feed only the filtered book list URL. pageSize also decides
	 * hasMore in parseBookPage.
	 */
	private int pageIndex;
	private int pageSize;
	private int type;
	private String bookId;
	private List<String> bookIds = null;
	/**
	 * Filled by parseTypes with TabClassify entries and handed out by getTypes.
	 */
	private List typeList;
	/**
	 * Set by parseDataId and stays null until a create-book or update-record reply is parsed.
	 */
	private String dataId = null;

	/**
	 * GET with no parameters, used for the category list.
	 */
	private BookApiRequest(int requestType) {
		this.requestType = requestType;
		method = HttpMethod.GET;
	}

	private BookApiRequest(int requestType, int page, int size, int type) {
		this.requestType = requestType;
		this.pageIndex = page;
		this.pageSize = size;
		this.type = type;
		method = HttpMethod.GET;
	}

	/**
	 * The caller chooses the method, and the factory fills the remaining fields afterwards through
	 * the setters.
	 */
	private BookApiRequest(int requestType, HttpMethod method) {
		this.requestType = requestType;
		this.method = method;
	}

	private BookApiRequest(int requestType, String bookId) {
		this.requestType = requestType;
		this.bookId = bookId;
		method = HttpMethod.GET;
	}

	/**
	 * pageNo and pageCount are separate from page and count. Only the REQUEST_GET_COMMENTS URL
	 * reads them.
	 */
	private BookApiRequest(int requestType, String bookId, int pageNo, int pageCount) {
		this.requestType = requestType;
		this.bookId = bookId;
		this.pageNo = pageNo;
		this.pageCount = pageCount;
		method = HttpMethod.GET;
	}

	/**
	 * sortBy goes into the audio list URL and also decides in parseRecords whether parsed records
	 * are saved (0 saves).
	 */
	private BookApiRequest(int requestType, String bookKey, int sortBy, int page, int count) {
		this.requestType = requestType;
		this.bookKey = bookKey;
		this.sortBy = sortBy;
		method = HttpMethod.GET;
		this.page = page;
		this.count = count;
	}

	/**
	 * POST carrying bookKey, type and itemId, the fields the like and unlike cases send.
	 */
	private BookApiRequest(int requestType, String bookKey, int type, String itemId) {
		this.requestType = requestType;
		this.type = type;
		this.bookKey = bookKey;
		this.itemId = itemId;
		method = HttpMethod.POST;
	}

	/**
	 * The parameter types (int, String, int, String, String) keep this overload apart from the
	 * comment constructor below (String, int, String, String, String). Swapping argument types
	 * would silently select the other one.
	 */
	private BookApiRequest(int requestType, String bookId, int type, String itemId, String commentId) {
		this.requestType = requestType;
		this.bookId = bookId;
		this.type = type;
		this.itemId = itemId;
		this.commentId = commentId;
		method = HttpMethod.POST;
	}

	/**
	 * The list is stored as given. fillBodyParams turns it into a JSON string only when the
	 * request is sent.
	 */
	private BookApiRequest(int requestType, List bookIds) {
		this.requestType = requestType;
		this.bookIds = bookIds;
		method = HttpMethod.POST;
	}

	private String name;
	private String desc;
	private String cover;
	private int classifyType;

	/**
	 * classifyType -1 makes fillBodyParams leave out "type". Null or empty strings are also left
	 * out.
	 */
	private BookApiRequest(int requestType, int classifyType, String name,
						   String desc, String cover) {
		this.requestType = requestType;
		this.classifyType = classifyType;
		this.name = name;
		this.desc = desc;
		this.cover = cover;
		method = HttpMethod.POST;
	}

	/**
	 * bookId is used both in the URL and as the local lookup key in parseBookDetail.
	 */
	public static final BookApiRequest bookDetail(String bookId) {
		return new BookApiRequest(REQUEST_TEXTBOOK_DETAIL, bookId);
	}

	public static final BookApiRequest commentList(String bookId, int pageNo, int pageCount) {
		return new BookApiRequest(REQUEST_GET_COMMENTS, bookId, pageNo, pageCount);
	}

	/** 录音相关 */

	//添加录音
	private static final int REQUEST_ADD_FMRECORD = 20000;
	//批量获取书本录音
	private static final int REQUEST_GET_FMRECORD = 20002;
	//更改录音文件
	private static final int REQUEST_UPDATE_FMRECORD = 20001;
	//为录音点赞
	private static final int REQUEST_FM_UP = 20003;
	private String bookKey;
	private int sortBy;
	private int page;
	private int count;
	private String itemId;

	/**
	 * Passes sortBy 0, page 1 and count 1, so the URL asks for one record sorted by 0. Because
	 * sortBy is 0, parseRecords also saves each parsed record locally.
	 */
	public static final BookApiRequest recordList(String bookKey){
		return buildGetItem(REQUEST_GET_FMRECORD,bookKey,0,1,1);
	}
	private static final int REQUEST_GET_books_COMMENTS = 20010;

	/**
	 * sortBy is never set here and stays 0, so parseVideoEntities saves every entry to the video
	 * table. The URL still sends sortBy=1 because getUrl hard-codes it.
	 */
	public static final BookApiRequest bookCommentList(String bookId, int page, int count) {
		BookApiRequest result = new BookApiRequest(REQUEST_GET_books_COMMENTS, HttpMethod.GET);
		result.setBookId(bookId);
		result.setPage(page);
		result.setCount(count);
		return result;
	}

	public static final BookApiRequest typeListRequest() {
		return new BookApiRequest(REQUEST_HOME_TYPES);
	}

	public static final BookApiRequest listBooks(int page, int pageSize,
												 int type) {
		return new BookApiRequest(REQUEST_HOME_LIST_FILTERED_BOOKS, page,
				pageSize, type);
	}

	/**
	 * Sent as POST. The reply's data.id becomes readable through getDataId.
	 */
	public static final BookApiRequest createBook(int classifyType,
												  String name, String desc, String cover) {
		return new BookApiRequest(REQUEST_CREATE_BOOK, classifyType, name,
				desc, cover);
	}

	/**
	 * Always builds REQUEST_COMMENT_FM. toCommentId is sent only when non-empty, so null creates a
	 * top-level comment.
	 */
	private BookApiRequest(String bookKey,int type,String itemId,String commentText,String toCommentId){
		requestType = REQUEST_COMMENT_FM;
		this.bookKey = bookKey;
		this.type = type;
		this.itemId = itemId;
		this.commentText = commentText;
		this.toCommentId = toCommentId;
		method = HttpMethod.POST;
	}
	/**
	 * 构造评论录音的UrlRequest
	 * @param bookKey
	 * @param type
	 * @param itemId
	 * @param commentText
	 * @param toCommentId
	 * @return
     */
	public static final BookApiRequest buildInfoRequest(String bookKey,int type,String itemId,String commentText,String toCommentId){
		return new BookApiRequest(bookKey, type, itemId, commentText, toCommentId);
	}

	/**
	 * Always builds REQUEST_FM_COMMENT. The overload differs from the (int, String, int, int, int)
	 * constructor only by the type of its first two parameters.
	 */
	private BookApiRequest(String bookId,int type,String itemId,int pageNo,int pageCount) {
		requestType = REQUEST_FM_COMMENT;
		this.bookId = bookId;
		this.type = type;
		this.itemId = itemId;
		this.page = pageNo;
		this.count = pageCount;
		method = HttpMethod.GET;
	}

	/**
	 * 构造请求评论列表的UrlRequest
	 * @param bookId
	 * @param type
	 * @param itemId
	 * @param pageNo
	 * @param pageCount
     * @return
     */
	public static final BookApiRequest buildGetInfo(String bookId,int type,String itemId,int pageNo,int pageCount){
		return new BookApiRequest(bookId, type, itemId, pageNo, pageCount);
	}

	/**
	 * The code is taken as given. If getUrl has no case for it, the URL comes out as an empty
	 * string.
	 */
	public static final BookApiRequest buildGetItem(int requestType,String bookKey,int sortId,int pageNo,int pageCount){
		return new BookApiRequest(requestType,bookKey,sortId,pageNo,pageCount);
	}

	public static final BookApiRequest buildTypedItem(int requestType,String bookKey,int type,String itemId){
		return new BookApiRequest(requestType, bookKey, type, itemId);
	}
	public static final BookApiRequest buildAddItem(int requestType,String bookKey,int type,String itemId,String commentId){
		return new BookApiRequest(requestType, bookKey, type, itemId, commentId);
	}

	/**
	 * Note the argument order: itemId comes before bookKey. fileType chooses which preference key
	 * saveFileData writes, 0 for the mandarin key and anything else for the shanghainese key.
	 */
	public static final BookApiRequest buildPostItem(int requestType,String itemId,String bookKey,String mandarinFileData,String shanghaineseFileData,String coverUrl,int fileType){
		return new BookApiRequest(requestType, itemId, bookKey, mandarinFileData, shanghaineseFileData, coverUrl,fileType);
	}
	private String mandarinFileData;
	private String shanghaineseFileData;
	private String coverUrl;
	/**
	 * The server replies with each book's deleted flag, and parseSyncBooks removes local copies of
	 * deleted books.
	 */
	public static final BookApiRequest syncBooks(List bookIds) {
		return new BookApiRequest(REQUEST_SYNC_REMOVE_BOOK, bookIds);
	}

	private BookApiRequest(int requestType,String itemId,String bookKey,String mandarinFileData,String shanghaineseFileData,String coverUrl,int fileType){
		this.bookKey = bookKey;
		this.itemId = itemId;
		this.mandarinFileData = mandarinFileData;
		this.shanghaineseFileData = shanghaineseFileData;
		this.coverUrl = coverUrl;
		method = HttpMethod.POST;
		this.requestType = requestType;
		this.fileType = fileType;
	}

	/** 添加评论 */
	private static final int REQUEST_COMMENT_FM = 20005;
	/** 评论列表 */
	private static final int REQUEST_FM_COMMENT = 20006;
	/**
	 * Star-comment codes, each mapped to its own endpoint in getUrl.
	 */
	private static final int REQUEST_SET_COMMENT_STAR = 30001;
	private static final int REQUEST_UPDATE_COMMENT_STAR = 30002;
	private static final int REQUEST_PRAISE_COMMENT = 30003;
	private static final int REQUEST_GET_COMMENTS = 30004;
	private static final int REQUEST_REPORT_COMMENT = 30005;
	private static final int REQUEST_CANCEL_COMMENT_PRAISE = 30006;
	private static final int REQUEST_DELETE_COMMENT = 30007;
	private String comment;
	private float star;
	private String commentId;
	private int pageNo;
	private int pageCount;
	private String commentText;
	private String toCommentId;
	private int fileType;
	/*图书评分和评论COMMENT*/
	public static final BookApiRequest addStarComment(String bookId,String comment,float starnumber){
		BookApiRequest result = new BookApiRequest(REQUEST_SET_COMMENT_STAR, HttpMethod.POST);
		result.setBookId(bookId);
		result.setComment(comment);
		result.setStar(starnumber);
		return result;
	}

	/**
	 * Same fields as addStarComment plus commentId. parseResponse has no branch for this code, so
	 * result is left as it was.
	 */
	public static final BookApiRequest updateStarComment(String bookId,String commentId,String comment,float starnumber){
		BookApiRequest result = new BookApiRequest(REQUEST_UPDATE_COMMENT_STAR, HttpMethod.POST);
		result.setBookId(bookId);
		result.setCommentId(commentId);
		result.setComment(comment);
		result.setStar(starnumber);
		return result;
	}

	/**
	 * This factory and the next three send the same bookId and commentId pair. Only the type code,
	 * and so the endpoint, differs.
	 */
	public static final BookApiRequest praiseComment(String bookId,String commentId){
		BookApiRequest result = new BookApiRequest(REQUEST_PRAISE_COMMENT, HttpMethod.POST);
		result.setBookId(bookId);
		result.setCommentId(commentId);
		return result;
	}

	public static final BookApiRequest deleteComment(String bookId,String commentId){
		BookApiRequest result = new BookApiRequest(REQUEST_DELETE_COMMENT, HttpMethod.POST);
		result.setBookId(bookId);
		result.setCommentId(commentId);
		return result;
	}

	public static final BookApiRequest reportComment(String bookId,String commentId){
		BookApiRequest result = new BookApiRequest(REQUEST_REPORT_COMMENT, HttpMethod.POST);
		result.setBookId(bookId);
		result.setCommentId(commentId);
		return result;
	}


	public static final BookApiRequest unpraiseComment(String bookId,String commentId){
		BookApiRequest result = new BookApiRequest(REQUEST_CANCEL_COMMENT_PRAISE, HttpMethod.POST);
		result.setBookId(bookId);
		result.setCommentId(commentId);
		return result;
	}

	private static final int REQUEST_GET_BOOK = 20009 ;
	/**
	 * Goes to the functionPermission endpoint. parseResponse keeps the whole reply object as
	 * result, unparsed.
	 */
	public static final BookApiRequest fetchBookShelf(){
		return new BookApiRequest(REQUEST_GET_BOOK, HttpMethod.GET);
	}

	/**
	 * Reads data.errorCode. When it is 0, the id string becomes result. Any other code only logs
	 * and leaves result unchanged. A missing "data", "errorCode" or "id" throws JSONException.
	 */
	private void parseItemId(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			jsonObject = jsonObject.getJSONObject("data");
			if(jsonObject.getInt("errorCode") == 0) {
				Log.e("mt", "get data: " + jsonObject.getString("id"));
				result = jsonObject.getString("id");  //得到存在服务器的id
			} else {
				Log.e("mt", "errorCode not equals to 0");
			}
		} else {
			Log.e("mt", "can't get jsonObject");
		}
	}

	/**
	 * Codes with no branch here, such as updates, praises, reports, deletes and cancel-like, leave
	 * result untouched.
	 */
	@Override
	protected void parseResponse(JSONObject response) throws JSONException {
		if (requestType == REQUEST_HOME_TYPES) {
			parseTypes(response);
		}
		else  if (requestType == REQUEST_HOME_LIST_FILTERED_BOOKS) {
			parseBookPage(response); //请求书list的Response处理 存入教材数据库
		}
		else  if (requestType == REQUEST_CREATE_BOOK) {
			parseDataId(response);
		}
		else  if (requestType == REQUEST_TEXTBOOK_DETAIL) {
			parseBookDetail(response);
		}
		else  if (requestType == REQUEST_SYNC_REMOVE_BOOK) {
			parseSyncBooks(response);
		}
		else if(requestType == REQUEST_GET_COMMENTS){
			parseBookComments(response);
		}
		else  if (requestType == REQUEST_SET_COMMENT_STAR) {
			parseItemId(response);
		}
		else if(requestType == REQUEST_ADD_FMRECORD){
			// Writes the returned itemId into preferences instead of setting result.
			saveFileData(response);
		}
		else if(requestType == REQUEST_UPDATE_FMRECORD){ //上传录音文件 获取注册的itemId
			parseDataId(response);
		}
		else if(requestType == REQUEST_GET_FMRECORD){
			// sortBy is passed as the type argument, so only sortBy 0 persists the records.
			parseRecords(response,sortBy);				//处理录音文件
		}
		else if(requestType == REQUEST_FM_UP){
			setResponse(response);
		}
		else if(requestType == REQUEST_FM_COMMENT){
			parseFmComments(response);
		}
		else if (requestType == REQUEST_GET_BOOK) {
			result = response;
		}
		else if (requestType == REQUEST_GET_books_COMMENTS) {
			parseVideoEntities(response);
		}
	}

	private void setResponse(JSONObject response){
		result = response;
	}

	/**
	 * typeList is rebuilt on each call. A missing typeId becomes 0 and a missing typeName becomes
	 * null. The same list is both PageResult.items and what getTypes returns.
	 */
	private void parseTypes(JSONObject response) throws JSONException {
		typeList = new ArrayList();
		// This local result shadows the field, which is assigned only at the end.
		PageResult result = new PageResult(this);
		JSONObject data = response.getJSONObject("data");
		JSONArray types = data.getJSONArray("types");
		if (types != null && types.length() > 0) {
			for (int i = 0; i < types.length(); i++) {
				data = types.getJSONObject(i);
				TabClassify classify = new TabClassify();
				classify.setId(data.optInt("typeId", 0));
				classify.setTitle(data.optString("typeName", null));
				typeList.add(classify);
			}
		}
		result.items = typeList;
		this.result = result;
	}

	/**
	 * Upserts each book into the local table for the current profile's school, and returns a
	 * PageResult carrying totalCount and hasMore. Parsed books are not put into result.items.
	 */
	private void parseBookPage(JSONObject response) throws JSONException { //解析书籍列表并存入数据库
		JSONObject data = response.getJSONObject("data");
		PageResult result = new PageResult(this);	//信息列表
		result.totalCount = data.optInt("totalCount", 0);
		JSONArray infos = data.getJSONArray("infos");
		if (infos != null && infos.length() > 0) {
			// A full page means there may be more. With pageSize 20, 20 infos give hasMore true
			// and 7 infos give false. An empty array leaves hasMore at PageResult's default.
			if (infos.length() == pageSize) {
				result.hasMore = true;
			} else {
				result.hasMore = false;
			}
			for (int i = 0; i < infos.length(); i++) {
				data = infos.getJSONObject(i);
				ElectronicBook textbook = parseElectronicBook(data);
				// The lookup is keyed by the current school and the book's id. Copying the stored
				// identity makes update hit the existing row instead of inserting a second one.
				ElectronicBook tb2 = ElectronicBookDao.
						getElectronicBook(
								ProfileDao.getProfile().schoolId,
								textbook.id);
				if (tb2 == null) {
					ElectronicBookDao.insert(textbook); //datebase
				} else {
					textbook.identity = tb2.identity;
					ElectronicBookDao.update(textbook);
				}
			}

		}
		this.result = result;
	}

	/**
	 * A missing "id" gives null.
	 */
	private void parseDataId(JSONObject response) {
		dataId = response.optJSONObject("data").optString("id", null);
	}

	/**
	 * Looks up the local row by the requested bookId, not an id from the reply. Only the database
	 * changes, and result is not set.
	 */
	private void parseBookDetail(JSONObject response) throws JSONException {
		JSONObject data = response.getJSONObject("data");
		ElectronicBook textbook = parseElectronicBook(data);
		ElectronicBook tb2 = ElectronicBookDao.getElectronicBook(
						ProfileDao.getProfile().schoolId, bookId);
		if (tb2 == null) {
			ElectronicBookDao.insert(textbook);
		} else {
			textbook.identity = tb2.identity;
			ElectronicBookDao.update(textbook);
		}
	}

	/**
	 * Deletes only entries flagged deleted that also exist locally for the current school. Entries
	 * not flagged are ignored, not inserted.
	 */
	private void parseSyncBooks(JSONObject response) throws JSONException {
		JSONObject data = response.getJSONObject("data");
		JSONArray textbooks = data.getJSONArray("infos");

		if (textbooks != null && textbooks.length() > 0) {

			for (int i = 0; i < textbooks.length(); i++) {
				data = textbooks.getJSONObject(i);
				if (data.getBoolean("deleted")) {
					ElectronicBook textbook = ElectronicBookDao.getElectronicBook(ProfileDao.getProfile().schoolId, data.getString("id"));     //判断当前登录在哪个学校
					if (textbook != null) {
						ElectronicBookDao.deleteElectronicBook(data
								.getString("id"));    //删除服务器删除了但是本地还有的书
					}
				}
			}
		}
	}

	/**
	 * The whole audio-record table is cleared on every parse that gets past reading "infos", even
	 * when type is not 0 and nothing is saved back. The returned list always holds every parsed
	 * record.
	 */
	private void parseRecords(JSONObject response,int type) throws JSONException{
		JSONObject data = response.getJSONObject("data");
		PageResult result = new PageResult(this);
		result.totalCount = data.optInt("totalCount");
		JSONArray infos = data.getJSONArray("infos");
		FMRecordEntry record = null;
		List fmRecords = new ArrayList();
		// This runs after getJSONArray("infos"), so a reply without infos throws before anything
		// is deleted.
		FMRecordEntryDao.deleteAllFMRecordEntries();
		for (int i = 0; i < infos.length(); i++){
			data = infos.getJSONObject(i);
			record = parseFmRecord(data, bookKey);
			if(type == 0)
				FMRecordEntryDao.saveFMRecordEntry(record);
			fmRecords.add(record);
		}
		result.items = fmRecords;
		this.result = result;
	}

	/**
	 * Uses fastjson to map infos straight onto BookCommentInfo. With no entries, items keeps
	 * PageResult's default.
	 */
	private void parseBookComments(JSONObject response) throws JSONException{
		JSONObject data = response.getJSONObject("data");  //data
		PageResult result = new PageResult(this);
		result.totalCount = data.optInt("totalCount", 0);
		JSONArray praises = data.optJSONArray("infos");  //infos星评列表
		if (praises != null && praises.length() > 0) {
			result.items = JSON.parseArray(praises.toString(), 	 BookCommentInfo.class);
		}
		this.result = result;
	}

	/**
	 * JSON errors are printed and swallowed, and nothing is stored. A missing itemId stores "".
	 */
	private void saveFileData(JSONObject response){
		try {
			JSONObject data = response.getJSONObject("data");  //得到服务器返回的录音对应的新的itemId
			String fileDataId = data.optString("itemId", "");
			// The "FMSPF" preferences file is opened through the application context.
			PrefsHelper prefsHelper = new PrefsHelper(HztApp.appContext, "FMSPF");
			if (fileType == 0)
				prefsHelper.putStringSafe("mandarinFileData", fileDataId);
			else prefsHelper.putStringSafe("shanghaineseFileData", fileDataId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as parseBookComments, mapped to FmCommentInfo.
	 */
	private void parseFmComments(JSONObject response) throws JSONException{
		JSONObject data = response.getJSONObject("data");
		PageResult result = new PageResult(this);
		result.totalCount = data.optInt("totalCount", 0);
		JSONArray comment = data.optJSONArray("infos");
		if(comment != null && comment.length() >0){
			result.items = JSON.parseArray(comment.toString(), FmCommentInfo.class);
		}
		this.result = result;
	}



	/**
	 * Each entry is converted twice: once by parseEBookVideo for the database (only when sortBy is
	 * 0), and once by fastjson for result.items.
	 */
	private void parseVideoEntities(JSONObject response) throws JSONException{   //解析新的含有视频的List
		JSONObject data = response.getJSONObject("data");
		PageResult result = new PageResult(this);
		result.totalCount = data.optInt("totalCount",0);
		JSONArray videoRecords = data.optJSONArray("infos");
		EBookVideoEntity videoEntity = null;
		if (videoRecords != null) {
			for (int i = 0; i < videoRecords.length(); i++){
				data = videoRecords.getJSONObject(i);
				videoEntity = parseEBookVideo(data, bookKey);
				if(sortBy == 0)
					EBookVideoEntityDao.saveEBookVideoEntity(videoEntity);
			}
		}
		if(videoRecords != null && videoRecords.length() > 0){
			result.items = JSON.parseArray(videoRecords.toString(), EBookVideoEntity.class);
		}
		this.result = result;
	}

	/**
	 * Only POST codes are listed. Any other code adds no body fields.
	 */
	@Override
	protected void fillBodyParams(Map params) {
		switch (requestType) {
			case REQUEST_CREATE_BOOK:
				// -1 means no category, so "type" is not sent.
				if (classifyType != -1) {
					params.put("type", classifyType);
				}
				if (name != null && name.length() > 0) {
					params.put("name", name);
				}

				if (desc != null && desc.length() > 0) {
					params.put("desc", desc);
				}

				if (cover != null && cover.length() > 0) {
					params.put("cover", cover);
				}
				break;

			case REQUEST_SYNC_REMOVE_BOOK:
				// An empty or null list sends null instead of "[]". With ids "a" and "b", the
				// value is the string ["a","b"].
				params.put("bookIds",
						(bookIds == null || bookIds.size() <= 0) ? null : JSON
								.toJSONString(bookIds));
				break;

			case REQUEST_ADD_FMRECORD:
				params.put("bookId", bookKey);
				if(!TextUtils.isEmpty(mandarinFileData))
					params.put("mandarinFileData", mandarinFileData);
				if(!TextUtils.isEmpty(shanghaineseFileData))
					params.put("shanghaineseFileData", shanghaineseFileData);
				if(!TextUtils.isEmpty(coverUrl))
					params.put("cover", coverUrl);
				break;
			// Same as adding a record but also sends itemId, which names the record to change.
			case REQUEST_UPDATE_FMRECORD:
				params.put("bookId",bookKey);
				params.put("itemId",itemId);
				if(!TextUtils.isEmpty(mandarinFileData))
					params.put("mandarinFileData", mandarinFileData);
				if(!TextUtils.isEmpty(shanghaineseFileData))
					params.put("shanghaineseFileData", shanghaineseFileData);
				if(!TextUtils.isEmpty(coverUrl))
					params.put("cover", coverUrl);
				break;
			// Like and cancel-like send identical fields and differ only in endpoint.
			case REQUEST_FM_UP:
			case REQUEST_CANCEL_FM_UP:
				params.put("bookId",bookKey);
				params.put("type",type);
				params.put("itemId",itemId);
				break;
			case REQUEST_COMMENT_FM:
				params.put("bookId",bookKey);
				params.put("type",type);
				params.put("itemId",itemId);
				params.put("comment",commentText);
				if(!TextUtils.isEmpty(toCommentId))
					params.put("toCommentId", toCommentId);
				break;
			// star is always sent, as 0.0 if never set.
			case REQUEST_SET_COMMENT_STAR:
					putParam(params,bookId,"bookId");
					putParam(params, comment, "comment");
					params.put("star",star);
				break;
			case REQUEST_UPDATE_COMMENT_STAR:
				putParam(params,bookId,"bookId");
				putParam(params, commentId, "commentId");
				putParam(params,comment,"comment");
				params.put("star", star);
				break;
			case REQUEST_PRAISE_COMMENT:
				putParam(params,bookId,"bookId");
				putParam(params,commentId,"commentId");
				break;
			case REQUEST_REPORT_COMMENT:
				putParam(params,bookId,"bookId");
				putParam(params,commentId,"commentId");
				break;
			case REQUEST_CANCEL_COMMENT_PRAISE:
			case REQUEST_DELETE_COMMENT:
				putParam(params,bookId,"bookId");
				putParam(params,commentId,"commentId");
				break;
			// commentId is added only when non-empty, which lets the same fields serve deleting a
			// whole item or one comment on it.
			case REQUEST_DELETE_FM_COMMENT:
			case REQUEST_DELETE_FM_ITEM:
				params.put("bookId",bookId);
				params.put("type",type);
				params.put("itemId",itemId);
				if(!TextUtils.isEmpty(commentId))
					params.put("commentId",commentId);
				break;
		}
	}



	/**
	 * Being compile-time constants, these can appear in the switch cases above even though they
	 * are declared later.
	 */
	private static final int REQUEST_CANCEL_FM_UP = 20004;
	private static final int REQUEST_DELETE_FM_COMMENT = 20007;
	private static final int REQUEST_DELETE_FM_ITEM = 20008;

	/**
	 * Starts from the endpoint constant and appends query parameters for GET requests. An unknown
	 * code returns an empty string.
	 */
	@Override
	protected String getUrl() {
		StringBuffer url = new StringBuffer();
		switch (requestType) {
			case REQUEST_CREATE_BOOK:
				url.append(ApiEndpoints.libraryBookCreate);
				break;
			case REQUEST_HOME_TYPES:
				url.append(ApiEndpoints.libraryHomeInfoTypes);
				break;

			case REQUEST_HOME_LIST_FILTERED_BOOKS:
				url.append(ApiEndpoints.libraryHomeInfo);
				// No '?' is added here. For page 2, pageSize 20 and type 3 the suffix is
				// page=2&count=20&type=3.
				url.append("page=" + pageIndex).append("&");
				url.append("count=" + pageSize).append("&");
				url.append("type=" + type);
				break;
			case REQUEST_ADD_FMRECORD:
				url.append(ApiEndpoints.libraryFmCreate);
				break;
			case REQUEST_UPDATE_FMRECORD:
				url.append(ApiEndpoints.libraryFmUpdate);
				break;
			case REQUEST_GET_FMRECORD:
				// For recordList("b1") this yields libraryFm + ?bookId=b1&page=1&count=1&sortBy=0.
				// Values are appended as they are.
				url.append(ApiEndpoints.libraryFm).append("?bookId="+bookKey+"&").append("page="+page+"&")
						.append("count="+count+"&").append("sortBy="+sortBy);
				break;
			case REQUEST_FM_UP:
				url.append(ApiEndpoints.libraryItemUp);
				break;
			case REQUEST_CANCEL_FM_UP:
				url.append(ApiEndpoints.libraryItemCancelUp);
				break;
			case REQUEST_COMMENT_FM:
				url.append(ApiEndpoints.libraryItemCreateComment);
				break;
			case REQUEST_FM_COMMENT:
				url.append(ApiEndpoints.libraryItemComments).append("?bookId="+bookId).append("&")
						.append("type="+type).append("&").append("itemId="+itemId).append("&")
						.append("page="+page).append("&").append("count="+count);
				break;
			case REQUEST_DELETE_FM_COMMENT:
				url.append(ApiEndpoints.libraryItemDeleteComment);
				break;
			case REQUEST_DELETE_FM_ITEM:
				url.append(ApiEndpoints.libraryItemDelete);
				break;
			case REQUEST_SET_COMMENT_STAR:
				url.append(ApiEndpoints.libraryBookCreateComment);
				break;
			case REQUEST_UPDATE_COMMENT_STAR:
				url.append(ApiEndpoints.libraryBookUpdateComment);
				break;
			case REQUEST_PRAISE_COMMENT:
				url.append(ApiEndpoints.libraryBookUpComment);
				break;
			case REQUEST_REPORT_COMMENT:
				url.append(ApiEndpoints.libraryBookReportComment);
				break;
			case REQUEST_CANCEL_COMMENT_PRAISE:
				url.append(ApiEndpoints.libraryBookCancelUpComment);
				break;
			case REQUEST_DELETE_COMMENT:
				url.append(ApiEndpoints.libraryBookDeleteComment);
				break;
			case REQUEST_GET_COMMENTS:
				// Uses pageNo and pageCount, not page and count, and adds no '?' of its own.
				url.append(ApiEndpoints.libraryBookComments).append("bookId="+bookId).append("&")
				.append("page="+pageNo).append("&").append("count="+pageCount);
				break;
			case REQUEST_GET_BOOK:
				url.append(ApiEndpoints.functionPermission);
				break;
			case REQUEST_SYNC_REMOVE_BOOK:
				url.append(ApiEndpoints.libraryBookCheckDeleted);
				break;
			case REQUEST_TEXTBOOK_DETAIL:
				// The endpoint is a format pattern, and bookId fills its placeholder.
				url.append(String.format(ApiEndpoints.libraryBookInfo, bookId));
				break;
			case REQUEST_GET_books_COMMENTS:
				// sortBy=1 is fixed here whatever the sortBy field holds.
				url.append(ApiEndpoints.libraryMv).append("?bookId="+bookId).append("&")
						.append("page="+page).append("&").append("count="+count)
						.append("&").append("sortBy=1");
				break;
		}
		return url.toString();
	}

	/**
	 * Throws for any other request type. Before a reply is parsed it returns null.
	 */
	public List getTypes() {
		if (requestType != REQUEST_HOME_TYPES) {
			throw new UnsupportedOperationException(
					"Cannot get result when requesting \"URL_HOME_TYPES\"");
		}
		return typeList;
	}

	/**
	 * Valid for create-book and update-record requests, whose replies both go through parseDataId.
	 */
	public String getDataId() {
		if (requestType != REQUEST_CREATE_BOOK && requestType != REQUEST_UPDATE_FMRECORD) {
			throw new UnsupportedOperationException(
					"Cannot get result when requesting \"URL_HOME_TYPES\"");
		}
		return dataId;
	}



	/**
	 * The factories call these setters after construction to fill fields that no constructor
	 * takes.
	 */
	public void setBookId(String bookId){
		this.bookId = bookId;
	}
	public void setComment(String comment){
		this.comment = comment;
	}
	public void setStar(float star){
		this.star = star;
	}
	public void setCommentId(String commentId){
		this.commentId = commentId;
	}
	public void setPage(int page){
		this.page = page;
	}
	public void setCount(int count){
		this.count = count;
	}

}
