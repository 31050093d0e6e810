/*
 * Searches for places and sets or clears the user's check-in. A search is a GET to the search path
 * with coordinates, a text query or both, and its results replace every stored PointsOfInterest
 * row. A check-in is a POST carrying name, coordinates and language. Clearing it is a DELETE to
 * the same check-in path with no parameters.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AbstractDao;
import com.torlaren.minhang.jia.entity.PointsOfInterest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class POIProtocol extends JSONProtocol {

    private float latitude;
    private float longitude;
    private final String query;
    private final int type;
    /**
     * True for the constructors that take coordinates, and only then does the search URL carry lat
     * and long. The text-only constructor leaves latitude and longitude at 0.
     */
    private final boolean hasCoordinate;

    private static final String SEARCH_POI_URL = "s/search/poi";
    private static final String CHECKIN_URI = "s/me/checkin";

    public static final int TYPE_SEARCH_POI = 0x01;
    public static final int TYPE_CHECKIN = 0x02;
    public static final int TYPE_CLEAR_CHECKIN = 0x03;

    public POIProtocol(float latitude, float longitude) {
        this.type = TYPE_SEARCH_POI;
        this.latitude = latitude;
        this.longitude = longitude;
        this.query = null;
        this.method = Method.GET;
        this.hasCoordinate = true;
    }

    public POIProtocol(String location) {
        this.type = TYPE_SEARCH_POI;
        this.method = Method.GET;
        this.query = location;
        this.hasCoordinate = false;
    }

    /**
     * The HTTP method follows the type. A type other than the three constants leaves method
     * unassigned here, and getURL then returns "".
     */
    public POIProtocol(int type, float latitude, float longitude, String nameOrQuery) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.query = nameOrQuery;
        this.hasCoordinate = true;
        if (type == TYPE_SEARCH_POI) {
            this.method = Method.GET;
        } else if (type == TYPE_CHECKIN) {
            this.method = Method.POST;
        } else if (type == TYPE_CLEAR_CHECKIN) {
            this.method = Method.DELETE;
        }
    }

    @Override
    protected void handleJson(JSONObject object) {
        if (type == TYPE_SEARCH_POI) {
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                return;
            }
            // The table is cleared only when a "data" array came back, so a reply without one
            // keeps the earlier results.
            AbstractDao.clear(PointsOfInterest.class);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                PointsOfInterest poi = new PointsOfInterest();
                poi.name = obj.optString("name", "");
                poi.address = obj.optString("addr", "");
                // optDouble gives NaN for a missing key, and the cast keeps it as NaN.
                poi.longitude = (float) obj.optDouble("long");
                poi.latitude = (float) obj.optDouble("lat");
                AbstractDao.insert(poi);
            }
        }
    }

    @Override
    protected String getURL() {
        String result = "";
        if (type == TYPE_SEARCH_POI) {
            result = HztApp.SYSTEM_HOST + SEARCH_POI_URL + "?";
            if (hasCoordinate) {
                // Locale.US forces a dot as the decimal separator, and %f writes six decimals, so
                // latitude 31.5 becomes "31.500000".
                result += String.format(Locale.US, "lat=%f&long=%f&", latitude, longitude);
            }

            if (query != null) {
                result += "&q=";
                String q;
                // The query is percent-encoded as UTF-8. If that encoding is reported as
                // unsupported, the raw text is sent instead.
                try {
                    q = URLEncoder.encode(query, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    q = query;
                }
                result += q;
            }
        } else if (type == TYPE_CHECKIN || type == TYPE_CLEAR_CHECKIN) {
            result = HztApp.SYSTEM_HOST + CHECKIN_URI;
        }
        return result;
    }

    @Override
    protected void getParams(Map<String, Object> params) {
        // Only a check-in sends body parameters; search and clear requests send none.
        if (this.type == TYPE_CHECKIN) {
            params.put("name", query);
            params.put("long", longitude);
            params.put("lat", latitude);
            // The device's default language code, for example "en".
            String lang = Locale.getDefault().getLanguage();
            params.put("lang", lang);
        }
    }

}
