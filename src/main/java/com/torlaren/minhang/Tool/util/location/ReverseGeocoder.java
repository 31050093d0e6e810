/*
 * Turns coordinates into a readable address. resolveAddress tries the platform Geocoder first when
 * HztApp.pushEnabled is set. If that path is skipped or gives null, it falls back to a network
 * GeocodeRequest. Either path yields null when nothing usable is found.
 */
package com.torlaren.minhang.Tool.util.location;

import android.location.Address;
import android.location.Geocoder;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.List;

public class ReverseGeocoder {
    /**
     * Returns null for null coordinates, when no usable address is found, and on any exception
     * from the Geocoder.
     */
    private static String reverseGeocode(Float latitude, Float longitude) {
        String result = null;

        if (latitude != null && longitude != null) {
            List<Address> addressList = null;
            try {
                Geocoder geocoder = new Geocoder(AppGlobals.context);
                // Asks for up to ten candidate addresses.
                addressList = geocoder.getFromLocation(latitude, longitude, 10);
                if (addressList != null && addressList.size() > 0) {
                    // parse format city district
                    for (Address address : addressList) {
                        // First pass: takes the first address with both a locality and a
                        // sub-locality, formatted as city and district.
                        String locality = address.getLocality();
                        String subLocality = address.getSubLocality();
                        if (locality != null && locality.length() > 0 && subLocality != null && subLocality.length() > 0) {
                            result = String.format(AppGlobals.context.getResources().getString(R.string.format_city_district), locality, subLocality);
                            break;
                        }
                    }

                    // Second pass: used when no pair was found or the text is at most two
                    // characters; it takes the first non-null locality, which may be empty.
                    if (result == null || result.length() <= 2) {
                        for (Address address : addressList) {
                            if (address.getLocality() != null) {
                                result = address.getLocality();
                                break;
                            }
                        }
                    }
                }

                // An empty locality from the second pass also ends up as null here.
                if (result == null || result.length() == 0) {
                    result = null;
                    LogUtils.d("No valid poi found!!!");
                } else {
                    String address = String.format("Location change to (lat: %f long: %f place: %s)", latitude, longitude, result);
                    LogUtils.d(address);
                }
            } catch (Exception e) {
                LogUtils.w("Geocoder.getFromLocation failed", e);
                result = null;
            }
        }
        return result;
    }

    public static String resolveAddress(Float latitude, Float longitude) {

        String address = null;
        if (HztApp.pushEnabled) {
            address = reverseGeocode(latitude, longitude);
        }

        // Covers both a skipped and a failed Geocoder lookup; failures are printed and leave
        // address null.
        if (address == null) {
            GeocodeRequest request = new GeocodeRequest(latitude, longitude);
            try {
                request.execute();
                address = request.getAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return address;
    }
}
