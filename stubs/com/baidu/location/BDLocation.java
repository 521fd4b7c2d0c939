// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): wraps an
// android.location.Location and, when the client asked for one, the address that Android's
// Geocoder found for it (Android's Address has no town, so town is "").
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private Address address;
    private String addrStr;

    public BDLocation(Location location, android.location.Address found) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        if (found != null) {
            address = new Address();
            address.city = orEmpty(found.getLocality());
            address.district = orEmpty(found.getSubLocality());
            address.town = "";
            address.street = orEmpty(found.getThoroughfare());
            addrStr = found.getAddressLine(0);
        }
    }

    private static String orEmpty(String part) {
        return part != null ? part : "";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null when no address was asked for or the geocoder found none. */
    public Address getAddress() {
        return address;
    }

    /** Address line 0, or null when no address was asked for or the geocoder found none. */
    public String getAddrStr() {
        return addrStr;
    }
}
