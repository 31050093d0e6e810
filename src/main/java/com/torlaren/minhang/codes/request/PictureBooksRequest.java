/*
 * Covers three picture-book calls, chosen by the factory used: a page of book types with their
 * items, the items of one book type, and a click on one item. getUrl builds the query for the
 * current mode. parseResponse saves the types and items through their DAOs, and an item's read
 * flag that is already stored locally survives the refresh. After parsing, items mode calls
 * HztApp.stopPush, and every other mode calls NotificationHelper.restartApp. execute checks for
 * cancellation before sending the request and hides ApiExceptions, but only in items mode.
 */
package com.torlaren.minhang.codes.request;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.PictureBooksDao;
import com.torlaren.minhang.database.dao.PictureBooksItemDao;
import com.torlaren.minhang.database.entity.PictureBooks;
import com.torlaren.minhang.database.entity.PictureBooksItem;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureBooksRequest extends BaseRequest {

    private static final int MODE_BOOK_TYPES        = 1;//图书封面
    private static final int MODE_BOOK_TYPES_ITEMS  = 2;//图书详情
    private static final int MODE_UPDATE_CLICKS     = 3;

    /** The current request mode */
    private int mode;
    /**
     * page, size and itemCount are strings that getUrl copies into the query exactly as they are,
     * with no encoding.
     */
    private String page;
    private String size;
    private String itemCount;
    private String targetId;

    private Activity activity;

    /**
     * Makes a request in book-types mode. itemCount sets how many items come back for each type.
     */
    public static PictureBooksRequest forActivity(Activity activity, String page, String size, String itemCount) {
        return new PictureBooksRequest(activity, page, size, itemCount);
    }

    /**
     * Makes a request in items mode for the book type given as targetId.
     */
    public static PictureBooksRequest forBookTypeItems(String page, String size, String targetId,String itemsId
    ) {
        return new PictureBooksRequest(page, size, targetId,itemsId);
    }
    /**
     * Makes a request in click mode for one item id.
     */
    public static PictureBooksRequest forPictureBook(String pictureBookItemId) {
        return new PictureBooksRequest(pictureBookItemId);
    }

    private PictureBooksRequest(Activity activity, String page,String size, String itemCount) {
        super();
        this.page = page;
        this.size = size;
        this.itemCount = itemCount;
        this.mode = MODE_BOOK_TYPES;
        this.method = HttpMethod.GET;
        this.activity = activity;
    }
    private PictureBooksRequest(String page,String size, String id,String itemsId) {
        super();
        this.page = page;
        this.size = size;
        this.targetId = id;
        this.mode = MODE_BOOK_TYPES_ITEMS;
        this.method = HttpMethod.GET;
    }

    private PictureBooksRequest() {
        super();
        this.mode = MODE_BOOK_TYPES_ITEMS;
        this.method = HttpMethod.POST;
    }
    /**
     * Click mode sends a GET, with the item id going into targetId.
     */
    private PictureBooksRequest(String id) {
        super();
        this.mode = MODE_UPDATE_CLICKS;
        this.targetId = id;
        this.method = HttpMethod.GET;
    }

    @Override
    protected void parseResponse(JSONObject jsonObject) throws JSONException {
        Log.e("PictureBooks",""+jsonObject.toString());
        // Items mode reads only the top-level "pictureBookItems" array and saves each entry
        // through PictureBooksItemDao.
        if (mode == MODE_BOOK_TYPES_ITEMS) {

            JSONArray itemsArray = jsonObject.getJSONArray("pictureBookItems");

            if (itemsArray!=null){
                for(int i = 0; i < itemsArray.length(); i++) {
                    JSONObject item = itemsArray.optJSONObject(i);
                    PictureBooksItem bookItem = new PictureBooksItem();
                    bookItem.pictureBookTypeId = item.optString("pictureBookTypeId");
                    bookItem.id = item.optString("id");

                    // The stored copy is looked up before save overwrites it, so that its read
                    // flag can be carried over.
                    PictureBooksItem storedItem = PictureBooksItemDao.findById(bookItem.id);
                    bookItem.icon = item.optString("icon");
                    bookItem.title = item.optString("title");
                    bookItem.content = item.optString("content");
                    bookItem.tag = item.optString("tag");
                    bookItem.updateAt = item.optString("updateAt");
                    bookItem.createAt = item.optString("createAt");
                    // keep the local read flag of an already stored item
                    if(storedItem!=null&&!TextUtils.isEmpty(storedItem.isread)) {
                        if (storedItem.isread.equals("1")) {
                            bookItem.isread = "1";
                        } else {
                            bookItem.isread = "0";
                        }
                    }else {
                        bookItem.isread = "0";
                    }

                    PictureBooksItemDao.save(bookItem);
                }

            }
        } else if (mode == MODE_BOOK_TYPES) {

            // Book-types mode deletes every stored type before saving the returned ones, so a type
            // missing from the response disappears locally. Stored items are not deleted.
            JSONArray jsonItems = jsonObject.optJSONArray("pictureBookTypes");
            if (jsonItems !=null){
                PictureBooksDao.clearAll();

                for (int j = 0;j<jsonItems.length();j++){


                    JSONObject item = jsonItems.optJSONObject(j);

                    String pictureBookId = item.optString("id");

                    // storedType is looked up here but not read again in this method.
                    PictureBooks storedType =PictureBooksDao.findById(pictureBookId);

                    PictureBooks bookType = new PictureBooks();
                    bookType.id = pictureBookId;
                    bookType.name = item.optString("name");
                    bookType.icon = item.optString("icon");
                    bookType.updateAt = item.optString("updateAt");
                    bookType.createAt = item.optString("createAt");
                    // optString gives the item array in string form, so the type row keeps the raw
                    // JSON text of its items.
                    bookType.pictureBookItems = item.optString("pictureBookItems");
                    PictureBooksDao.save(bookType);

                    // getJSONArray throws JSONException when a type has no such array. The
                    // exception propagates out of parseResponse, leaving the remaining types
                    // unsaved.
                    JSONArray itemsArray = item.getJSONArray("pictureBookItems");

                    if (itemsArray!=null){
                        for(int i = 0; i < itemsArray.length(); i++) {
                            JSONObject itemTa = itemsArray.optJSONObject(i);
                            PictureBooksItem bookItem = new PictureBooksItem();
                            bookItem.pictureBookTypeId = itemTa.optString("pictureBookTypeId");
                            bookItem.id = itemTa.optString("id");

                            PictureBooksItem storedItem = PictureBooksItemDao.findById(bookItem.id);
                            bookItem.icon = itemTa.optString("icon");
                            bookItem.title = itemTa.optString("title");
                            bookItem.content = itemTa.optString("content");
                            bookItem.tag = itemTa.optString("tag");
                            bookItem.updateAt = itemTa.optString("updateAt");
                            // readCount is stored only when items arrive nested under a type, not
                            // in items mode.
                            bookItem.readCount = itemTa.optInt("readCount");
                            bookItem.createAt = itemTa.optString("createAt");
                            // keep the local read flag of an already stored item
                            if(storedItem!=null&&!TextUtils.isEmpty(storedItem.isread)) {
                                if (storedItem.isread.equals("1")) {
                                    bookItem.isread = "1";
                                } else {
                                    bookItem.isread = "0";
                                }
                            }else {
                                bookItem.isread = "0";
                            }

                            PictureBooksItemDao.save(bookItem);
                        }

                    }
                }
            }

            // Checking for cancellation here stops a cancelled request from starting push,
            // although the data above has already been saved.
            throwIfCancelled();
            HztApp.startPush();
        }
        // Click mode also reaches restartApp, because only items mode is sent to stopPush.
        if (mode != MODE_BOOK_TYPES_ITEMS) {
            NotificationHelper.restartApp();
        } else {
            HztApp.stopPush();
        }
    }

    @Override
    public void execute() {
        // In items mode a failed request, whether cancelled or failing on the network or in
        // parsing, returns quietly. In the other modes the ApiException reaches the caller.
        try {
            throwIfCancelled();
            super.execute();
        } catch (ApiException e) {
            if (mode != MODE_BOOK_TYPES_ITEMS) {
                throw e;
            }
        }
    }

    @Override
    protected String getUrl() {
        StringBuffer apiUrl = new StringBuffer();
        String url;
        switch (mode) {
            case MODE_BOOK_TYPES:
                // For example, page "1", size "10" and itemCount "3" give pictureBookTypes +
                // "?page=1&bookTypeCount=10&eachItemCount=3".
                apiUrl.append("?page=").append(page)
                        .append("&bookTypeCount=").append(size)
                        .append("&eachItemCount=").append(itemCount);
                url = ApiEndpoints.pictureBookTypes
                        + apiUrl.toString();
                break;
            case MODE_BOOK_TYPES_ITEMS:
                apiUrl.append("?page=").append(page)
                        .append("&count=").append(size)
                        .append("&bookTypeId=").append(targetId);
                url = ApiEndpoints.pictureBookItems
                        + apiUrl.toString();
                break;
            case MODE_UPDATE_CLICKS:
                // Joining the StringBuffer to the String uses its toString, giving
                // pictureBookClick + "?id=" + targetId.
                url = ApiEndpoints.pictureBookClick
                        + apiUrl.append("?id=").append(targetId);
                break;
            default:
                // The constructors only ever set modes 1 to 3, so this empty URL comes up only for
                // some other mode value.
                LogUtils.w("Warning: Wrong request type!");
                url = "";
                break;
        }
        return url;
    }

    @Override
    protected void fillBodyParams(Map params) {

    }
}
