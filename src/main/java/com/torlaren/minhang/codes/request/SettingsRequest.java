package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.api.ApiEndpoints;

import java.util.Map;

import org.json.JSONObject;

/**
 * 更新设置相关的类
 * 包括服务器地址等
 */
public class SettingsRequest extends BaseRequest {
    /**
     * Mode 1 (the default) passes data to saveFileServer, mode 2 passes the address to
     * saveNewFileServerHost, and mode 3 keeps the raw response in result. Any other mode
     * requests the fileServerAddress URL and ignores the response.
     */
    private int mode;

    public SettingsRequest() {
        mode = 1;
        method = HttpMethod.GET;
    }

    public SettingsRequest(int mode) {
        this.mode = mode;
        method = HttpMethod.GET;
    }

    public SettingsRequest(int mode, HttpMethod method) {
        this.mode = mode;
        this.method = method;
    }

    /**
     * Mode 3 is the launch-info request.
     */
    public static SettingsRequest createConfigRequest() {
        return new SettingsRequest(3, HttpMethod.GET);
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
        if (mode == 1) {
            JSONObject data = jobj.optJSONObject("data");
            if (data != null) {
                HztApp.saveFileServer(data);
            }
        } else if (mode == 2) {
            //更新fileServerAddress
            String fileServerAddress = jobj.optString("fileServerAddress");
            // optString returns "" for a missing key, so an absent address still reaches
            // saveNewFileServerHost.
            if (fileServerAddress != null) {
                HztApp.saveNewFileServerHost(fileServerAddress);
            }
        } else if (mode == 3) {
            result = jobj;
        }
    }

    @Override
    protected String getUrl() {
        return mode == 3 ? ApiEndpoints.appLaunchInfo :
                mode == 1 ? ApiEndpoints.fileServerSignIn : ApiEndpoints.fileServerAddress;
    }

    @Override
    protected void fillBodyParams(Map params) {
    }
}
