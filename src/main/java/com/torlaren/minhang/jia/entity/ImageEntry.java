/*
 * In-memory record of a picked image with its source path, current path, rotation and filter
 * index. fromJson and toJson convert one entry to and from JSON text, and parseFilterStringList
 * maps a list of such strings back to entries. timeStamp takes part in neither conversion.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ImageEntry extends AbstractEntity {
    /**
     * Negative sentinel values for id.
     */
    public static final int ID_ADD = -2;
    public static final int ID_INVALID = -1;
    
    public long id;
    public String originalPath;
    public String actualPath;
    public int rotation;
    public int filterIndex;
    /**
     * Neither written by toJson nor read by fromJson, so it is lost on a JSON round trip.
     */
    public long timeStamp;
    
    /**
     * Missing keys fall back to optLong, optString and optInt defaults (0 or ""), so only text
     * that does not parse as a JSON object returns null.
     */
    public static ImageEntry fromJson(String ieJson) {
        ImageEntry ie = null;
        try {
            JSONObject jo = new JSONObject(ieJson);
            ie = new ImageEntry();
            ie.id = jo.optLong("id");
            ie.originalPath = jo.optString("originalPath");
            ie.actualPath = jo.optString("actualPath");
            ie.rotation = jo.optInt("rotation");
            ie.filterIndex = jo.optInt("filterIndex");
        } catch (JSONException e) {
            LogUtils.d("Failed to parse string to Json: " + ieJson);
            e.printStackTrace();
            ie = null;
        }
        return ie;
    }
    
    /**
     * Returns null if the stringer throws; otherwise a one-object JSON string with five keys.
     */
    public String toJson() {
        String ieJson = null;
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("id").value(this.id);
            stringer.key("originalPath").value(this.originalPath);
            stringer.key("actualPath").value(this.actualPath);
            stringer.key("rotation").value(this.rotation);
            stringer.key("filterIndex").value(this.filterIndex);
            stringer.endObject();
            ieJson = stringer.toString();
        } catch (JSONException e) {
            LogUtils.d("Failed to convert an ImageEntry to json: " + this.toString());
            e.printStackTrace();
        }
        return ieJson;
    }
    
    /**
     * Gives one output per input, in the same order; a string that fails to parse adds a null
     * element instead of being skipped. A null list throws NullPointerException at the loop.
     */
    public static List<ImageEntry> parseFilterStringList(List<String> filterStrings){
    	List<ImageEntry> result = new ArrayList<ImageEntry>();
    	for (String string : filterStrings) {
			ImageEntry ie = fromJson(string);
			result.add(ie);
		}
    	
    	return result;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName()).append("\r\n")
        .append("{\r\n")
        .append("id").append(": ").append(id).append(", \r\n")
        .append("originalPath").append(": ").append(originalPath).append(", \r\n")
        .append("actualPath").append(": ").append(actualPath).append(", \r\n")
        .append("rotation").append(": ").append(rotation).append(", \r\n")
        .append("filterIndex").append(": ").append(filterIndex).append(", \r\n")
        .append("timeStamp:").append(timeStamp).append("\r\n")
        .append("}");
        return sb.toString(); 
    }
}
