// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): wraps an
// android.location.Location. There is no geocoder here, so no address is ever known.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Always null: the stand-in has no geocoder. */
    public Address getAddress() {
        return null;
    }

    /** Always null: the stand-in has no geocoder. */
    public String getAddrStr() {
        return null;
    }
}
