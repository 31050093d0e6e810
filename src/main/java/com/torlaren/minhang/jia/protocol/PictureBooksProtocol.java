/*
 * Builds and handles the picture book requests. Static factories choose one of four request types,
 * and each private constructor sets the type, the HTTP method and the strings that getURL joins
 * into the query. For the home list, handleJson replaces the cached book types and items with the
 * response; for the item list it writes each returned item. In both cases a stored read flag of
 * "1" is carried over to the new row. The type also decides the push handling after a response and
 * whether execute swallows an HztException.
 */
package com.torlaren.minhang.jia.protocol;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.PictureBooksDao;
import com.torlaren.minhang.jia.dao.PictureBooksItemDao;
import com.torlaren.minhang.jia.entity.PictureBooks;
import com.torlaren.minhang.jia.entity.PictureBooksItem;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picture book requests: the home list of book types with their items, a paged item list for one
 * type, a click on one item, and a password reset.
 */
public class PictureBooksProtocol extends JSONProtocol {

    /**
     * Request kinds stored in `type`. Each one selects a path in getURL and a branch in
     * handleJson, execute and getParams.
     */
    private static final int TYPE_HOME_LIST = 1;

    private static final int TYPE_ALL_LIST = 2;

    private static final int TYPE_CLICK_PAGE = 3;

    private static final int TYPE_RESET_PASSWORD = 4;

    /**
     * Sent as the page parameter by both list requests.
     */
    private String mPage;

    /**
     * Sent as bookTypeCount for the home list and as count for the item list.
     */
    private String mBookTypeCount;

    /**
     * Sent as eachItemCount; only the home-list constructor sets it.
     */
    private String mEachItemCount;

    public static PictureBooksProtocol getPicturebooks_home(Activity activity, String page, String bookTypeCount,
            String eachItemCount) {
        return new PictureBooksProtocol(activity, page, bookTypeCount, eachItemCount);
    }

    /**
     * Builds an item-list request for one book type. `count` is stored in mBookTypeCount and
     * bookTypeId in id.
     */
    public static PictureBooksProtocol getPicturebooks_item(String page, String count, String bookTypeId,
            String eachItemCount) {
        return new PictureBooksProtocol(page, count, bookTypeId, eachItemCount);
    }

    /**
     * Builds a GET that reports a click on the item with this id.
     */
    public static PictureBooksProtocol click(String id) {
        return new PictureBooksProtocol(id);
    }

    /**
     * POSTs `username` as the "email" parameter to the reset address.
     */
    public static PictureBooksProtocol resetPassword(String username) {
        // The no-argument constructor sets TYPE_ALL_LIST and POST. The type is replaced here, and
        // POST stays as the method.
        PictureBooksProtocol protocol = new PictureBooksProtocol();
        protocol.type = TYPE_RESET_PASSWORD;
        protocol.id = username;
        return protocol;
    }

    private static final String PICTUREBOOKS_HOME = "s/pictureBook/getBookTypes";

    private static final String PICTUREBOOKS_ITEM = "s/pictureBook/getBookItems";

    private static final String PICTUREBOOKS_ITEM_CLICK = "s/pictureBook/click";

    private static final String RESET_PASSWORD_URL = "reset";

    /**
     * Set once by a constructor or factory.
     */
    private int type;

    /**
     * Holds the book type id for the item list, the item id for a click, and the username for a
     * reset.
     */
    private String id;

    /**
     * Only the home-list constructor sets this. handleError shows dialogs only when it is
     * non-null.
     */
    private Activity activity;

    private PictureBooksProtocol(Activity activity, String page, String bookTypeCount, String eachItemCount) {
        mPage = page;
        mBookTypeCount = bookTypeCount;
        mEachItemCount = eachItemCount;
        this.type = TYPE_HOME_LIST;
        this.method = Method.GET;
        this.activity = activity;

    }

    private PictureBooksProtocol(String page, String count, String bookTypeId, String eachItemCount) {
        mPage = page;
        mBookTypeCount = count;
        this.id = bookTypeId;
        this.type = TYPE_ALL_LIST;
        this.method = Method.GET;

    }

    private PictureBooksProtocol() {
        super();
        this.type = TYPE_ALL_LIST;
        this.method = Method.POST;
    }

    private PictureBooksProtocol(String id) {
        super();
        this.type = TYPE_CLICK_PAGE;
        this.id = id;
        this.method = Method.GET;
    }

    @Override
    protected void handleJson(JSONObject object) throws Exception {
        Log.e("qxf", object.toString() + "");
        if (TYPE_ALL_LIST == this.type) {
            // Unlike the home branch, this branch writes each item directly without clearing the
            // item cache, and it does not set readCount.
            JSONArray jarrayitem = object.getJSONArray("pictureBookItems");
            if (jarrayitem != null) {
                for (int j = 0; j < jarrayitem.length(); j++) {
                    JSONObject jsonObjectitem = jarrayitem.optJSONObject(j);
                    PictureBooksItem pictureBooksItem = new PictureBooksItem();

                    pictureBooksItem.pictureBookTypeId = jsonObjectitem.optString("pictureBookTypeId");
                    pictureBooksItem.id = jsonObjectitem.optString("id");
                    // The stored item is read before the new one is written so its read flag can
                    // be kept. A stored isread of "1" stays "1"; a missing item or any other value
                    // gives "0".
                    PictureBooksItem itemId = PictureBooksItemDao.getPictureBooksByUserId(pictureBooksItem.id);
                    pictureBooksItem.icon = jsonObjectitem.optString("icon");
                    pictureBooksItem.title = jsonObjectitem.optString("title");
                    pictureBooksItem.content = jsonObjectitem.optString("content");
                    pictureBooksItem.tag = jsonObjectitem.optString("tag");
                    pictureBooksItem.updateAt = jsonObjectitem.optString("updateAt");
                    pictureBooksItem.createAt = jsonObjectitem.optString("createAt");
                    if (itemId != null && !TextUtils.isEmpty(itemId.isread) && itemId.isread.equals("1")) {
                        pictureBooksItem.isread = "1";
                    } else {
                        pictureBooksItem.isread = "0";
                    }
                    PictureBooksItemDao.updateAccount(pictureBooksItem);
                }
            }

        } else if (TYPE_HOME_LIST == this.type) {
            JSONArray jarray = object.optJSONArray("pictureBookTypes");
            if (jarray != null) {
                // The type cache is cleared first, then each type is written in response order.
                // The raw "pictureBookItems" text is also stored on each type.
                PictureBooksDao.cleanPictureBooksCache();
                List<PictureBooksItem> items = new ArrayList<PictureBooksItem>();
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jsonObject = jarray.optJSONObject(i);
                    String id = jsonObject.optString("id");
                    PictureBooks pictureBooks1 = PictureBooksDao.getPictureBooksByUserId(id);
                    PictureBooks pictureBooks = new PictureBooks();
                    pictureBooks.id = id;
                    pictureBooks.name = jsonObject.optString("name");
                    pictureBooks.icon = jsonObject.optString("icon");
                    pictureBooks.updateAt = jsonObject.optString("updateAt");
                    pictureBooks.createAt = jsonObject.optString("createAt");
                    pictureBooks.pictureBookItems = jsonObject.optString("pictureBookItems");
                    PictureBooksDao.updateAccount(pictureBooks);
                    JSONArray jarrayitem = jsonObject.getJSONArray("pictureBookItems");
                    if (jarrayitem != null) {
                        for (int j = 0; j < jarrayitem.length(); j++) {
                            JSONObject jsonObjectitem = jarrayitem.optJSONObject(j);
                            PictureBooksItem pictureBooksItem = new PictureBooksItem();

                            pictureBooksItem.pictureBookTypeId = jsonObjectitem.optString("pictureBookTypeId");
                            pictureBooksItem.id = jsonObjectitem.optString("id");
                            // Read flags are looked up here while the old items are still stored.
                            // The new items wait in `items` and are written only after the item
                            // cache is cleared, so the clear cannot lose a flag.
                            PictureBooksItem itemId = PictureBooksItemDao.getPictureBooksByUserId(pictureBooksItem.id);
                            pictureBooksItem.icon = jsonObjectitem.optString("icon");
                            pictureBooksItem.title = jsonObjectitem.optString("title");
                            pictureBooksItem.content = jsonObjectitem.optString("content");
                            pictureBooksItem.tag = jsonObjectitem.optString("tag");
                            pictureBooksItem.updateAt = jsonObjectitem.optString("updateAt");
                            pictureBooksItem.readCount = jsonObjectitem.optInt("readCount");
                            pictureBooksItem.createAt = jsonObjectitem.optString("createAt");

                            if (itemId != null && !TextUtils.isEmpty(itemId.isread) && itemId.isread.equals("1")) {
                                pictureBooksItem.isread = "1";
                            } else {
                                pictureBooksItem.isread = "0";
                            }
                            items.add(pictureBooksItem);
                        }
                    }
                }
                PictureBooksItemDao.cleanPictureBooksItemCache();
                for (PictureBooksItem item : items) {
                    PictureBooksItemDao.updateAccount(item);
                }
            }

            // After the home list is stored, checkCancel runs and then the push alarm is started.
            checkCancel();
            HztApp.startPushAlarm();
        }
        // Home, click and reset requests fetch pushes; an item-list request stops the push alarm instead.
        if (this.type != TYPE_ALL_LIST) {
            NotificationUtil.getPush();
        } else {
            HztApp.stopPushAlarm();
        }
    }

    /**
     * With an Activity, every failure is reported as handled by returning true; without one, false
     * is returned and no dialog is shown. 401, 403 and other codes each show
     * their own message, and button id -1 finishes the activity.
     */
    @Override
    protected boolean handleError(int httpCode, int code, String msg) throws Exception {
        if (activity == null) {
            return false;
        }
        // The three branches differ only in the message resource; the title and button are the
        // same in each.
        if (httpCode == 401) {
            UiUtils.showDialog(activity, "\ufffd\ufffd\u02be", activity.getResources().getString(R.string.err_http_unauthorized),
                    R.string.app_ok, new AppDialog.OnClickListener() {
                        @Override
                        public void onDialogClick(int nButtonId) {
                            if (nButtonId == -1) {
                                activity.finish();
                            }
                        }
                    });
        } else if (httpCode == 403) {
            UiUtils.showDialog(activity, "\ufffd\ufffd\u02be", activity.getResources().getString(R.string.err_http_forbidden),
                    R.string.app_ok, new AppDialog.OnClickListener() {
                        @Override
                        public void onDialogClick(int nButtonId) {
                            if (nButtonId == -1) {
                                activity.finish();
                            }
                        }
                    });
        } else {
            UiUtils.showDialog(activity, "\ufffd\ufffd\u02be", activity.getResources().getString(R.string.err_http_bad_request),
                    R.string.app_ok, new AppDialog.OnClickListener() {
                        @Override
                        public void onDialogClick(int nButtonId) {
                            if (nButtonId == -1) {
                                activity.finish();
                            }
                        }
                    });
        }
        return true;
    }

    @Override
    public void execute() throws Exception {
        try {
            // checkCancel runs before the request is sent. For the item list, any HztException
            // from the check or the request is dropped and execute returns normally; every other
            // type rethrows it.
            checkCancel();
            super.execute();
        } catch (HztException e) {
            if (this.type != TYPE_ALL_LIST) {
                throw e;
            }
        }
    }

    @Override
    protected String getURL() {
        // Query values are added as given, without URL encoding. Example: a home list with page
        // "1", bookTypeCount "4" and eachItemCount "6" gives
        // "s/pictureBook/getBookTypes?page=1&bookTypeCount=4&eachItemCount=6".
        StringBuffer sbuf = new StringBuffer();
        String url = "";
        switch (this.type) {
        case TYPE_HOME_LIST:
            sbuf.append("?").append("page=").append(mPage).append("&bookTypeCount=").append(mBookTypeCount)
                    .append("&eachItemCount=").append(mEachItemCount);
            url = PICTUREBOOKS_HOME + sbuf.toString();
            break;
        case TYPE_ALL_LIST:
            sbuf.append("?").append("page=").append(mPage).append("&count=").append(mBookTypeCount)
                    .append("&bookTypeId=").append(this.id);
            url = PICTUREBOOKS_ITEM + sbuf.toString();
            break;
        case TYPE_CLICK_PAGE:
            sbuf.append("?").append("id=").append(this.id);
            url = PICTUREBOOKS_ITEM_CLICK + sbuf;
            break;
        // The reset path has no query string; the username goes in the POST body through
        // getParams.
        case TYPE_RESET_PASSWORD:
            url = RESET_PASSWORD_URL;
            break;
        default:
            // An unknown type logs a warning, and the URL is then the host alone.
            LogUtils.w("Warning: Wrong request type!");
            break;
        }
        return HztApp.SYSTEM_HOST + url;
    }

    @Override
    protected void getParams(Map<String, Object> params) {
        if (this.type == TYPE_RESET_PASSWORD) {
            params.put("email", this.id);
        }
    }
}
