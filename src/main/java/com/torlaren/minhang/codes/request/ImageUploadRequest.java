/*
 * Uploads a cover (type 0) or icon (type 1) image, shrunk first by compressImage in the
 * constructor, and records the returned URL locally. The two-argument constructor is for the
 * current user's own profile, and its result is written through ProfileDao. The three-argument one
 * sends targetId as "xrep" and updates that user's stored record, fetching the user from the
 * server when the store reports no save. execute refuses a null or empty path before any network
 * work. parseResponse deletes the uploaded file and every intermediate file afterwards.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ImageUploadRequest extends BaseRequest {
    private String filePath;
    private int imageType;// 0 cover, 1 icon
    private String targetId; //代表上传图片的用户的id
    private boolean isProfileImage = true;
    private String uploadedUrl;
    private List tempFiles = new ArrayList();

    /**
     *
     * @param imageType : 为0，表示cover， 1：表示icon
     * @param filePath: 本地照片路径
     *
     * 此构造器只适用于上传自己的icon 和cover
     */
    public ImageUploadRequest(int imageType, String filePath) {
        super();
        this.imageType = imageType;
        this.method = HttpMethod.POST;
        // Compression runs in the constructor, on the caller's thread, and yields null for a
        // missing or undecodable file, which execute then rejects.
        this.filePath = compressImage(filePath);
        isProfileImage = true;
    }


    /**
     *
     * @param imageType : 为0，表示cover， 1：表示icon
     * @param targetId : 用户id
     * @param filePath : 本地照片路径
     */
    public ImageUploadRequest(int imageType, String targetId, String filePath) {
        super();
        this.imageType = imageType;
        this.method = HttpMethod.POST;
        this.filePath = compressImage(filePath);
        this.targetId = targetId;
        isProfileImage = false;
    }

    @Override
    protected String getUrl() {
        String url;
        url = ApiEndpoints.change;
        if (imageType == 0) {
            url += "cover";
        } else {
            url += "icon";
        }
        return url;
    }

    @Override
    protected void fillBodyParams(Map params) {
        // "pic" is sent only for types 0 and 1 with a non-empty path.
        if ((imageType == 0 || imageType == 1) && filePath != null && filePath.length() > 0) {
            params.put("pic", filePath);
        }
        if (targetId != null && targetId.length() > 0) {
            params.put("xrep", targetId);
        }
    }

    @Override
    public void execute() {
        if (filePath == null || filePath.length() <= 0)
            throw new ApiException(40000, -1);
        throwIfCancelled();
        super.execute();
    }

    @Override
    protected void parseResponse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // optString gives an empty string when the response has no url.
        uploadedUrl = data.optString("url");

        if (isProfileImage) {
            if (imageType == 0) {
                // cover
                ProfileDao.setCover(uploadedUrl);
            } else {
                // icon
                ProfileDao.setIcon(uploadedUrl);
            }
        } else {
            boolean saved = false;
            if (imageType == 0) {
                saved = UserRepository.setUserCover(targetId, uploadedUrl);
            } else if (imageType == 1) {
                saved = UserRepository.setUserIcon(targetId, uploadedUrl);
            }
            // When the local store reports nothing saved, the target user is fetched from the
            // server instead.
            if (!saved) {
                Set<String> userIds = new HashSet<>();
                userIds.add(targetId);
                UserRequest.fetchUsers(userIds, true);
            }
        }
        // If the source was already under the limit, filePath is the caller's original file, so
        // that file is deleted here.
        FileUtils.deleteFile(filePath);
        // tempFiles holds the input of every compression pass, starting with the original path, so
        // the original is deleted as well once compression has run.
        if (tempFiles.size() > 0) {
            for (String path : (List<String>) tempFiles) {
                FileUtils.deleteFile(path);
            }
        }
    }

    /**
     * Recompresses as JPEG quality 50 until under the limit: 2 * 1024 * 1024 = 2,097,152 bytes for
     * a cover, 256 * 1024 = 262,144 for an icon. Each pass decodes the previous output, at half
     * its width and height after the first pass. Returns
     * null for a missing or undecodable file.
     */
    private String compressImage(String filePath) {
        long maxBytes;
        if (imageType == 0) {
            //cover
            maxBytes = 2 * 1024 * 1024;
        } else {
            //icon
            maxBytes = 256 * 1024;
        }
        long fileSize = 0;
        File file = new File(filePath);
        if (file.exists()) {
            fileSize = file.length();
            String largestPath = filePath;
            int count = 0;
            // The test is >=, so a file exactly at the limit is compressed too. Example: a
            // 600,000-byte icon is re-encoded at full size; if that gives 300,000, the next pass
            // halves the dimensions, and at 90,000 the loop stops.
            while (fileSize >= maxBytes) {
                tempFiles.add(largestPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = count > 0 ? 2 : 1;
                Bitmap bmp = BitmapFactory.decodeFile(largestPath, options);
                if (bmp == null) {
                    return null;
                }
                File tempFile = new File(ImageCache.getTempDir(), String.valueOf(System.currentTimeMillis()) + "temp_file" + count + "upload.png");
                FileOutputStream fos = null;

                try {
                    fos = FileUtils.openOutputStreamSafely(tempFile);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    largestPath = tempFile.getAbsolutePath();
                    fileSize = tempFile.length();
                } catch (Exception e) {
                    return null;
                } finally {
                    // The bitmap is recycled on every path, including a failed write.
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    StreamUtils.closeQuietly(fos);
                }
                count++;
            }
            // A file already under the limit comes back as its original path, unchanged.
            return largestPath;
        }
        return null;
    }
}
