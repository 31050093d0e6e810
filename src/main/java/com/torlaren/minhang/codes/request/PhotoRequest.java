/*
 * Wraps album-photo calls behind four factories, each fixing a numeric mode that selects the URL,
 * the HTTP method, the body and the reply handling. Modes 2 and 3 build a GET query string with an
 * optional time window and page size, and collect parsed Photo items into photos. Mode 4 posts a
 * photo id, then stores the returned image URL as the cover or icon of either the local profile or
 * another user. Mode 5 issues a DELETE and ignores the reply content.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Album;
import com.torlaren.minhang.database.entity.Photo;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoRequest extends BaseRequest {
    private static final String TAG = PhotoRequest.class.getSimpleName();
    private String userId, albumId, photoId;
    private String ownerId, replyId;
    private int mode;
    private Calendar startTime;
    private Calendar endTime;
    private int count;

    private List albums = new ArrayList();
    private List photos = new ArrayList();

    /**
     * Used by forPhotoUpdate (POST) and forPhotoDelete (DELETE); no time window or count is set.
     */
    private PhotoRequest(int mode, String albumId, String photoId, String replyId) {
        this.albumId = albumId;
        this.photoId = photoId;
        this.replyId = replyId;
        this.mode = mode;
        if (mode == 4)
            this.method = HttpMethod.POST;
        else if (mode == 5)
            this.method = HttpMethod.DELETE;
    }

    private PhotoRequest(int mode, String albumId, Calendar startTime, Calendar endTime, int count, String replyId) {
        this.albumId = albumId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.mode = mode;
        this.replyId = replyId;
        this.method = HttpMethod.GET;
    }

    /**
     * Used by forAlbums with mode 2. replyId stays null, so the listing query never carries xrep.
     */
    private PhotoRequest(String ownerId, Calendar startTime, Calendar endTime, int count) {
        this.ownerId = ownerId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.mode = 2;
        this.method = HttpMethod.GET;
    }

    static public PhotoRequest forAlbums(String ownerId, Calendar startTime, Calendar endTime, int count) {
        return new PhotoRequest(ownerId, startTime, endTime, count);
    }

    static public PhotoRequest forPhotos(String albumId, Calendar startTime, Calendar endTime, int count, String replyId) {
        return new PhotoRequest(3, albumId, startTime, endTime, count, replyId);
    }

    static public PhotoRequest forPhotoUpdate(String albumId, String photoId, String replyId) {
        return new PhotoRequest(4, albumId, photoId, replyId);
    }

    static public PhotoRequest forPhotoDelete(String albumId, String photoId, String replyId) {
        return new PhotoRequest(5, albumId, photoId, replyId);
    }

    @Override
    protected void parseResponse(JSONObject json) throws JSONException {
        // In modes 2 and 3 each item is parsed as a Photo. A missing "data" array leaves photos
        // empty, while a non-object entry makes getJSONObject throw JSONException.
        if (mode == 1 || mode == 2 || mode == 3) {
            JSONArray arr = json.optJSONArray("data");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject itemJson = arr.getJSONObject(i);
                    if (mode == 1) {
                        Album album = parseAlbum(itemJson);
                        albums.add(album);
                    } else if (mode == 2 || mode == 3) {
                        Photo photo = parsePhoto(itemJson);
                        photos.add(photo);
                    }
                }
            }
        } else if (mode == 4) {
            // data.url is the new image address. Without replyId it updates the local profile
            // through ProfileDao; otherwise it updates the user named by replyId.
            String picUrl = json.optJSONObject("data").optString("url");
            if (replyId == null || replyId.length() <= 0) {
                if (albumId.equals("cover")) {
                    ProfileDao.setCover(picUrl);
                } else if (albumId.equals("icon")) {
                    ProfileDao.setIcon(picUrl);
                }
            } else {
                boolean isUpdated = false;
                if (albumId.equals("cover")) {
                    isUpdated = UserRepository.setUserCover(replyId, picUrl);
                } else if (albumId.equals("icon")) {
                    isUpdated = UserRepository.setUserIcon(replyId,picUrl);
                }
                // If the local user record was not updated, or albumId is neither "cover" nor
                // "icon", the user is fetched again from the server instead.
                if(!isUpdated){
                    Set<String> userIdSet = new HashSet<String>();
                    userIdSet.add(replyId);
                    UserRequest.fetchUsers(userIdSet, true);
                }
            }
        }
    }

    @Override
    protected String getUrl() {
        String url = "";
        switch (mode) {
        case 1:
            url = String.format(ApiEndpoints.userAlbums, userId);
            break;
        case 2:
        case 3:
            url = buildQuery(mode);
            break;
        case 4:
            url = String.format(ApiEndpoints.myUseItem, albumId);
            break;
        case 5:
            url = String.format(ApiEndpoints.myAlbumPhoto, albumId, photoId);
            if (this.replyId != null && this.replyId.length() > 0) {
                // Only mode 4 fills a body, so for the delete, replyId travels as the xrep query
                // parameter.
                url = url + "?xrep=" + this.replyId;
            }
            break;
        }
        return url;
    }

    private String buildQuery(int mode) {
        StringBuffer query = new StringBuffer();
        if (mode == 2) {
            query.append(String.format(ApiEndpoints.albumPhotos, ownerId));
        } else if (mode == 3) {
            query.append(String.format(ApiEndpoints.myAlbumPhotos, albumId));
        } else {
            return null;
        }

        query.append("?");

        if (mode == 3 && replyId != null) {
            query.append(String.format("xrep=%s&", replyId));
        }

        if (startTime != null) {
            // since and until are each shifted one millisecond inward. For example, mode 3 with
            // replyId "r", start 1000, end 5000 and count 20 gives
            // "?xrep=r&since=1001&until=4999&count=20".
            query.append(String.format("since=%d&", startTime.getTimeInMillis() + 1));
        }

        if (endTime != null) {
            query.append(String.format("until=%d&", endTime.getTimeInMillis() - 1));
        }

        // A count of 0 means no page size is sent.
        if (count != 0) {
            query.append(String.format("count=%d&", count));
        }

        // Drops the trailing "&" left by the last parameter; with no parameters the URL ends in a
        // bare "?".
        if (replyId != null || startTime != null || endTime != null || count != 0) {
            query.deleteCharAt(query.length() - 1);
        }

        return query.toString();
    }

    @Override
    protected void fillBodyParams(Map params) {
        if (mode == 4) {
            params.put("photoId", photoId);
            if (replyId != null) {
                params.put("xrep", replyId);
            }
        }

    }

    @Override
    protected void onContent(InputStream in) {
        // Mode 5 skips the base content handling and only logs completion, tagged with the
        // client's hash code.
        if (mode == 5) {
            LogUtils.e(TAG + client.hashCode(), "done");
        } else {
            super.onContent(in);
        }
    }

    public List getPhotos() {
        return photos;
    }
}
