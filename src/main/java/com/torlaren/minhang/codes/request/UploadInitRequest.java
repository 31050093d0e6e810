/*
 * Asks the server with a GET which parts of the task's upload id it already holds, and stores them
 * in uploadInfo, sorted by partNum, for FileUploadTask to verify. Endpoint 90001 uses the main API
 * path with the file server namespace; any other endpoint uses the alternative API path.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.codes.HztApp;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 按uploadId查询服务器上已上传分片的信息
class UploadInitRequest extends AuthRequest {
    final FileUploadTask task;
    UploadInfo uploadInfo;
    private int endpoint = 90001;

    public UploadInitRequest(FileUploadTask task, int endpoint) {
        this.task = task;
        this.endpoint = endpoint;
        method = HttpMethod.GET;
    }

    @Override
    protected void parseResponse(JSONObject response) {

        UploadInfo uploadInfo = new UploadInfo();

        JSONObject data = response.optJSONObject("data");
        uploadInfo.uploadId = data.optString("upid");
        uploadInfo.defaultPartSize = data.optInt("defaultPartSize");
        JSONArray parts = data.optJSONArray("parts");
        int count = parts.length();
        for (int i = 0; i < count; ++i) {
            JSONObject jp = parts.optJSONObject(i);
            UploadPart part = new UploadPart();
            part.partNum = jp.optInt("partNum");
            part.md5 = jp.optString("md5");
            // A part without partSize falls back to defaultPartSize, which is itself 0 when
            // missing.
            part.partSize = jp.optInt("partSize", uploadInfo.defaultPartSize);
            uploadInfo.parts.add(part);
        }
        // Sorting puts the parts in file order, which countVerifiedBytes needs because it hashes
        // them from one sequential read.
        Collections.sort(uploadInfo.parts, new PartNumComparator(this));
        // Assigned only after every part has been parsed, so a parse error leaves uploadInfo null.
        this.uploadInfo = uploadInfo;
    }

    @Override
    protected String getUrl() {
        String base = null;
        if(endpoint == 90001) {
           base = apiBaseUrl() +
                    "s/file/upload/" + task.uploadId + "/" + HztApp.getFileServerNamespace();
        } else {
            base = altApiBaseUrl() +
                    "app/file2/upload/" + task.uploadId;
        }
        return base;
    }

    @Override
    protected void fillBodyParams(Map params) {
    }
}
