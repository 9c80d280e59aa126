// Stand-in for the Tencent location SDK's TencentLocation: one fix from android.location, with
// the address and city android.location.Geocoder gave for it ("" when it gave none).
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    private final String address;
    private final String city;

    TencentLocation(Location fix, Address found) {
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        address = text(found);
        String town = found == null ? null : found.getLocality();
        if (town == null && found != null) {
            town = found.getSubAdminArea() != null ? found.getSubAdminArea() : found.getAdminArea();
        }
        city = town == null ? "" : town;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /** The address lines, or else its parts from province down to the place, or "". */
    static String text(Address a) {
        StringBuilder out = new StringBuilder();
        if (a == null) {
            return "";
        }
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (a.getAddressLine(i) != null) {
                out.append(out.length() > 0 ? " " : "").append(a.getAddressLine(i));
            }
        }
        if (out.length() == 0) {
            for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                    a.getThoroughfare(), a.getSubThoroughfare(), a.getFeatureName()}) {
                if (part != null) {
                    out.append(part);
                }
            }
        }
        return out.toString();
    }
}
