/*
 * Uploads a local file to the server in chunks and can resume an interrupted upload. The
 * constructor validates the file, compresses images of type 105 when no dimensions are given, and
 * picks the chunk size from the network type. execute first asks the server, through
 * UploadInitRequest, which parts it already holds and skips the leading bytes whose md5 matches
 * the local file. It then runs one PartUploadRequest per chunk; those requests read offset,
 * endOffset, chunkSize, buffer and uploadId straight from this task and write back uploadId and
 * uploadResult. The upload id is kept in SharedPreferences keyed by file path, so a later task for
 * the same path can resume.
 */
package com.torlaren.minhang.codes.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.Tool.util.VideoUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.maths.Size;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONObject;

/**
 * 分片上传文件，支持断点续传：
 * 上传的upid按文件路径保存在SharedPreferences中，
 * 续传时先取得服务器上已有分片的md5，与本地文件对应分片的md5比较，
 * 从校验通过的位置之后继续上传。
 */
public class FileUploadTask extends BaseTask {

    /**
     * Log tag also used by PartUploadRequest and UploadProgressReporter.
     */
    static final String TAG = FileUploadTask.class.getSimpleName();
    /**
     * Maps a file path to its upload id; each helper below uses commit, so every change is written
     * synchronously.
     */
    private static SharedPreferences prefs = HztApp.appContext.getSharedPreferences(
            "file_upload_progress", Context.MODE_PRIVATE);

    private static void putPref(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    private static String getPref(String key) {
        return prefs.getString(key, null);
    }

    private static void removePref(String key) {
        prefs.edit().remove(key).commit();
    }

    String filePath;
    /**
     * Bytes sent per request: set from the network type in the constructor, then reduced by
     * computeRange for the final chunk.
     */
    int chunkSize;
    int type;

    /**
     * 此值支持接续上传。
     */
    String uploadId;
    /**
     * Passed unchanged to every UploadInitRequest and PartUploadRequest, which choose their URL
     * and response format from it.
     */
    private int endpoint;

    long fileSize;
    /**
     * offset and endOffset form the inclusive byte range of the chunk being sent, e.g. offset 0
     * with chunkSize 102400 gives endOffset 102399.
     */
    long offset;
    long endOffset;
    byte[] buffer;

    ProgressListener progressListener;
    /**
     * Set only for type 97, from wholeSize, and sent as len with the last chunk.
     */
    int fileLength;
    /**
     * width and height are set for types 105 and 118 and sent as picWidth and picHeight with the
     * last chunk; PartUploadRequest adds them to the result only when positive.
     */
    int width;
    int height;
    /**
     * Stays null until a chunk response carries a url; PartUploadRequest then stores that response
     * here.
     */
    JSONObject uploadResult;

    public JSONObject getResult() {
        return uploadResult;
    }

    /**
     * @param limit 媒体文件的大小限制，不大于0时为4MB
     */
    public FileUploadTask(int type, String path, int wholeSize, int wholeWidth,
                          ProgressListener progressListener, long limit, int endpoint) {
        this.type = type;
        // A non-null stored id makes execute try to resume instead of starting a new upload.
        this.uploadId = getPref(path);
        this.filePath = path;
        this.endpoint = endpoint;

        // A non-positive limit falls back to 4 MB, i.e. 4194304 bytes.
        if (limit <= 0) {
            limit = 4 * 1024 * 1024;
        }

        File file = new File(this.filePath);
        if (!file.exists()) {
            // sneakyThrow lets the checked FileNotFoundException escape a constructor that
            // declares none.
            throw sneakyThrow(new FileNotFoundException(this.filePath));
        }
        // Because the test is >=, a file of exactly limit bytes is rejected.
        if (type == 97) {
            if (file.length() >= limit) {
                throw new ApiException(40002, "File size: " + file.length()
                        + "bytes, expected: less then " + limit + " bytes.", -1);
            }
            fileLength = wholeSize;
        } else if (type == 105 || type == 118) {
            // Dimensions are measured only when either given value is negative; otherwise the
            // passed values are used as they are.
            if (wholeSize < 0 || wholeWidth < 0) {
                if (type == 105) {
                    PicInfo picInfo = ImageUtil.compressImageFile(path, limit);
                    if (picInfo == null) {
                        throw sneakyThrow(new FileNotFoundException(filePath));
                    }

                    // The original is deleted only when compression wrote a different file and the
                    // original lies inside the image cache temp directory.
                    if (!picInfo.url.equals(filePath)
                            && filePath.contains(ImageCache.getTempDir())) {
                        File temp = new File(filePath);
                        temp.delete();
                    }

                    // From here on the task uploads the compressed file, not the path it was
                    // given.
                    filePath = picInfo.url;
                    width = picInfo.picWidth;
                    height = picInfo.picHeight;
                } else {
                    if (file.length() >= limit) {
                        throw new ApiException(40002, "File size: " + file.length() + "bytes, expected: less then " + limit + " bytes.", -1);
                    }
                    Size size = VideoUtils.getVideoSize(filePath);
                    if (size == null) {
                        throw sneakyThrow(new FileNotFoundException(filePath));
                    }
                    width = size.w;
                    height = size.h;
                }
            } else {
                width = wholeSize;
                height = wholeWidth;
            }
        }

        if (filePath == null) {
            throw sneakyThrow(new FileNotFoundException());
        }

        this.progressListener = progressListener;

        // Wi-Fi gets 512000-byte chunks; any other network gets 102400 bytes.
        if (NetworkUtils.isWifi(HztApp.appContext)) {
            chunkSize = 512000;
        } else {
            chunkSize = 100 * 1024;
        }
    }

    @Override
    public void execute() {
        // 查询上传信息
        boolean isToken = true;
        // isToken stays true only when no resume happened, so the loop saves the first upload id
        // the server issues. On a resume, offset becomes the number of leading bytes whose parts
        // verified; sub-code 400 drops the id and restarts from byte 0, while any other error
        // propagates.
        if (uploadId != null) {
            try {
                offset = countVerifiedBytes(fetchUploadInfo());
                isToken = false;
            } catch (ApiException e) {
                if (e.getSubCode() == 400) {
                    uploadId = null;
                    offset = 0;
                } else {
                    throw e;
                }
            }
        }

        File file = new File(filePath);
        if (!file.exists()) {
            // Checked again because the file may have gone since construction; fileSize then
            // drives every range and the last-chunk test in PartUploadRequest.
            throw new ApiException(40000, "File not found: " + filePath, -1);
        }
        fileSize = file.length();

        // 计算上传的区间， 开始上传
        computeRange();
        try {
            // Allocated after computeRange, so for a file smaller than one chunk it already has
            // the reduced size; full chunks reuse this buffer.
            buffer = new byte[chunkSize];

            while (true) {
                // Each chunk gets a new request object, which reads this task's current range and
                // buffer in fillBodyParams.
                PartUploadRequest partRequest = new PartUploadRequest(this, endpoint);
                partRequest.execute();

                // The id is saved as soon as the server supplies it, so an upload interrupted
                // after the first chunk can still resume.
                if (isToken && uploadId != null && uploadId.length() > 0) {
                    putPref(filePath, uploadId);
                    isToken = false;
                }
                // finished is set only when the response carries a url, and then the stored id is
                // no longer needed.
                if (partRequest.finished) {
                    // 所有片已经传完，结束
                    removePref(filePath);
                    break;
                } else {
                    // 更新区间，继续传下一片
                    offset = endOffset + 1;
                    computeRange();
                }
            }
        } catch (ApiException ex) {
            // Sub-code 409 discards the upload id, so the next attempt starts a new upload.
            if (ex.getSubCode() == 409) {
                uploadId = null;
                removePref(filePath);
            }
            throw ex;
        } catch (Exception ex) {
            // Any other failure keeps the id stored, so a later task for the same path can resume.
            if (uploadId != null && uploadId.length() > 0) {
                putPref(filePath, uploadId);
            }
            throw ex;
        } finally {
            if (buffer != null) {
                buffer = null;
            }
        }
    }

    // 计算上传的区间
    private void computeRange() {
        // Example: fileSize 250000, chunkSize 102400 and offset 204800 give endOffset 307199. That
        // is clamped to 249999, so chunkSize becomes 45200 and a buffer of that size is allocated.
        endOffset = offset + chunkSize - 1;
        // 如果传过了文件的size，直接跳到size
        if (endOffset >= fileSize) {
            endOffset = fileSize - 1;
            // 计算分片大小
            chunkSize = (int) (endOffset + 1 - offset);
            buffer = new byte[chunkSize];
        }
    }

    /**
     * 查询服务器上已上传分片的信息
     *
     * @return
     */
    private UploadInfo fetchUploadInfo() {
        // Runs the request synchronously with this task's uploadId in the URL and returns what its
        // parseResponse stored.
        UploadInitRequest uploadInitRequest = new UploadInitRequest(this, endpoint);
        uploadInitRequest.execute();
        return uploadInitRequest.uploadInfo;
    }

    /**
     * 按分片比较本地文件与服务器记录的md5，计算可以跳过的字节数
     *
     * @param uploadInfo 上传过程的信息
     * @return 校验通过的字节数
     */
    private long countVerifiedBytes(UploadInfo uploadInfo) {
        File file = new File(filePath);
        if (!file.exists()) {
            throw sneakyThrow(new FileNotFoundException(filePath));
        }
        FileInputStream fs = null;
        BufferedInputStream s = null;
        long verifiedBytes = 0;
        try {
            fs = new FileInputStream(file);
            s = new BufferedInputStream(fs);

            // Parts are hashed in the order UploadInitRequest sorted them, by partNum, from one
            // sequential read. Each part is therefore taken to follow the previous one in the
            // file, and the first mismatch stops the count.
            for (UploadPart p : (List<UploadPart>) uploadInfo.parts) {
                int count = 0;
                MessageDigest md = MessageDigest.getInstance("md5");
                byte[] buf = new byte[4096];
                // Each part is read in 4096-byte blocks plus a remainder; e.g. partSize 10000
                // gives c = 2 blocks and r = 1808 bytes.
                int c = p.partSize / 4096;
                int r = p.partSize % 4096;
                for (int i = 0; i < c; ++i) {
                    int d = s.read(buf, 0, 4096);
                    if (d != -1) {
                        md.update(buf, 0, d);
                        count += d;
                    }
                }
                if (s.read(buf, 0, r) != -1) {
                    md.update(buf, 0, r);
                    count += r;
                }

                String md5 = FileUtils.toHexString(md.digest());
                if (md5.equalsIgnoreCase(p.md5)) {
                    verifiedBytes += count;
                } else {
                    break;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // A hashing or read error makes the upload restart from byte 0 instead of failing the
            // task.
            verifiedBytes = 0;
        } catch (IOException e) {
            verifiedBytes = 0;
        } finally {
            StreamUtils.closeQuietly(fs);
            StreamUtils.closeQuietly(s);
        }
        return verifiedBytes;
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
