/*
 * Holds an image's path or URL with its pixel width and height, and converts to and from a JSON
 * object with keys url, picWidth and picHeight.
 */
package com.torlaren.minhang.Tool.util;

import org.json.JSONException;
import org.json.JSONObject;

/** 图片的地址与宽高信息. */
public class PicInfo {
    public String url;
    public int picHeight;
    public int picWidth;

    /**
     * Arguments come as url, width, height, which differs from the field declaration order.
     */
    public PicInfo(String url, int w, int h) {
        this.url = url;
        this.picWidth = w;
        this.picHeight = h;
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", this.url);
            jsonObj.put("picWidth", this.picWidth);
            jsonObj.put("picHeight", this.picHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static PicInfo fromJson(JSONObject json) {
        // Missing keys become an empty string and 0 through the opt getters rather than throwing.
        String url = json.optString("url");
        int w = json.optInt("picWidth");
        int h = json.optInt("picHeight");
        return new PicInfo(url, w, h);
    }
}
