/*
 * Sends one chunk of a FileUploadTask as a POST. fillBodyParams reads the task's current byte
 * range from disk into the shared buffer and adds the range, the upload id and, for the last
 * chunk, the whole-file md5 and media details. The endpoint picks both the URL and how the JSON
 * reply is read. Each reply handler adopts the server's upid when the task has none, and a url in
 * the reply marks the upload finished and becomes the task's result. Progress goes through
 * UploadProgressReporter, and the client uses a 60-second base timeout policy.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.HttpRequester;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个分片的上传都是一个独立的request实例。
 */
class PartUploadRequest extends AuthRequest {

    /**
     * FileUploadTask.execute reads this after execute returns to decide whether to stop its chunk
     * loop.
     */
    public boolean finished = false;

    final FileUploadTask task;
    private int endpoint = 90001;

    public PartUploadRequest(FileUploadTask task, int endpoint) {
        this.task = task;
        this.endpoint = endpoint;
        method = HttpMethod.POST;
        progressCallback = new UploadProgressReporter(task);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        //根据相应情况判断是不是完成
        if(endpoint == 90001) {
            handlePartResult(response);
        } else if(endpoint == 90002) {
            handleAppFileResult(response);
        } else if (endpoint == 90003) {
            handleFile2Result(response);
        }
    }

    private void handlePartResult(JSONObject response) throws JSONException {
        // For 90001 the fields sit under data, unlike the other two endpoints.
        JSONObject jobj = response.optJSONObject("data");
        String sid = jobj.optString("upid", null);

        // An id the task already holds is never replaced, so the first one issued is used for
        // every chunk.
        if (task.uploadId == null && sid != null) {
            task.uploadId = sid;
        }
        String returnedUrl = jobj.optString("url", null);
        if (returnedUrl != null) {
            // result is the response object itself. The type is added as a one-character string
            // and, for 90001, len or positive width and height.
            task.uploadResult = jobj;
            // The numeric type is cast to a char and stored as a one-character string, matching
            // the %c used in getUrl.
            task.uploadResult.put("type", String.valueOf((char) task.type));
            if (task.type == 97) {
                task.uploadResult.put("len", task.fileLength);
            } else if (task.type == 105 || task.type == 118) {
                if (task.width > 0)
                    task.uploadResult.put("width", task.width);
                if (task.height > 0)
                    task.uploadResult.put("height", task.height);
            }
            finished = true;
        }

        // Progress 100 is reported after each successful chunk response, finished or not; the
        // reporter scales it to the position in the whole file.
        if (progressCallback != null) {
            progressCallback.onProgress(100);
        }
    }

    private void handleFile2Result(JSONObject response) throws JSONException {
        JSONObject jobj = response; // 信息直接在根对象中，不在data下面
        String sid = jobj.optString("upid", null);

        if (task.uploadId == null && sid != null) {
            task.uploadId = sid;
        }
        String returnedUrl = jobj.optString("url", null);
        if (returnedUrl != null) {
            // Unlike 90001, no len, width or height is added to the result.
            task.uploadResult = jobj;
            task.uploadResult.put("type", String.valueOf((char) task.type));
            finished = true;
        }

        if (progressCallback != null) {
            progressCallback.onProgress(100);
        }
    }

    private void handleAppFileResult(JSONObject response) throws JSONException {
        JSONObject jobj = response; // 信息直接在根对象中，不在data下面
        String sid = jobj.optString("upid", null);

        if (task.uploadId == null && sid != null) {
            task.uploadId = sid;
        }
        String returnedUrl = jobj.optString("url", null);
        if (returnedUrl != null) {
            task.uploadResult = jobj;
            task.uploadResult.put("type", String.valueOf((char) task.type));
            finished = true;
        }

        if (progressCallback != null) {
            progressCallback.onProgress(100);
        }
    }


    @Override
    protected String getUrl() {
        //地址
        String base = null;
        if(endpoint == 90001) {
            // The type goes into the path as a character through %c. Any other endpoint returns
            // null, which HttpRequest.execute rejects with code 10002.
            base = apiBaseUrl() + String.format("s/file/%c/part/", task.type) +
                    HztApp.getFileServerNamespace();
        } else if(endpoint == 90002) {
            base = altApiBaseUrl() + String.format("app/file/%c", task.type);
        } else if (endpoint == 90003) {
            base = altApiBaseUrl() + String.format("app/file2/%c/part", task.type);
        }
        return base;
    }

    @Override
    protected HttpRequester createClient() {
        // Passes a 60000 ms base; TimeoutPolicy doubles it, giving a 120000 ms connection timeout.
        return new HttpRequester(new TimeoutPolicy(this, 60000));
    }

    @Override
    protected void fillBodyParams(Map params) {

        RandomAccessFile f = null;
        try {
            // The file is opened for each chunk and chunkSize bytes are read from offset; file
            // errors become ApiException code 40000, the same code execute uses for a missing
            // file.
            f = new RandomAccessFile(task.filePath, "r");
            f.seek(task.offset);
            f.read(task.buffer, 0, task.chunkSize);
        } catch (FileNotFoundException e) {
            throw new ApiException(40000, e, -1);
        } catch (IOException e) {
            throw new ApiException(40000, e, -1);
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
        // The whole buffer is sent, so its length has to match chunkSize; computeRange reallocates
        // it for the shorter last chunk.
        params.put("file", task.buffer);

        //表单项range表示分片范围
        String range = String.format("%d-%d/%d", task.offset, task.endOffset, task.fileSize);
        params.put("range", range);
        LogUtils.d(FileUploadTask.TAG, "Range: " + range);
        //已有uploadId时带上
        if (task.uploadId != null) {
            params.put("upid", task.uploadId);
        }

        //是最后一个分片要放MD5
        if (task.endOffset == task.fileSize - 1) {
            // The last chunk is the one that ends at fileSize - 1; its md5 is computed from the
            // file path, not from this chunk's buffer.
            params.put("md5", FileUtils.computeMd5(task.filePath));
            if (task.type == 105 || task.type == 118) {
                params.put("picWidth", task.width);
                params.put("picHeight", task.height);
            } else if (task.type == 97) {
                params.put("len", task.fileLength);
            }
        }
    }
}
