/*
 * Reverse-geocodes one coordinate pair over HTTP GET. getUrl builds the query from latitude and
 * longitude. parseResponse turns the JSON reply into a formatted city and district string. After
 * execute, getAddress returns that string, or null when the status is not OK or the result or
 * addressComponent object is missing.
 */
package com.torlaren.minhang.Tool.util.location;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.codes.request.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

class GeocodeRequest extends BaseRequest {
    private Float latitude;
    private Float longitude;

    private String address;

    public GeocodeRequest(Float lat, Float lon) {
        latitude = lat;
        longitude = lon;
        method = HttpMethod.GET;
        cacheable = false;
    }

    @Override
    protected void parseResponse(JSONObject response) {
        String status = response.optString("status", "ERROR");
        if (!status.equals("OK")) {
            address = null;
            return;
        }

        JSONObject result = response.optJSONObject("result");
        if (result == null) {
            address = null;
            return;
        }

        JSONObject addressComponent = result.optJSONObject("addressComponent");
        if (addressComponent == null) {
            address = null;
            return;
        }

        // Missing fields fall back to fixed names, but a present empty string is kept as it is.
        String city = addressComponent.optString("city", "Unrecognized City");
        String district = addressComponent.optString("district", "Unrecognized District");
        address = String.format(AppGlobals.context.getString(R.string.format_city_district), city, district);
    }

    @Override
    protected String getUrl() {
        // Example: 31.2 and 121.5 give location=31.2,121.5, using Float's default text form.
        String location = latitude + "," + longitude;
        return String.format("http://api.map.baidu.com/geocoder?output=json&location=%s&key=YOUR_BAIDU_MAP_KEY", location);
    }

    @Override
    protected void fillBodyParams(Map params) {
    }

    public String getAddress() {
        return address;
    }
}
