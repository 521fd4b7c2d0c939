// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): backed by
// android.location.LocationManager. start() hands each listener the newest last known fix at once,
// then every new fix (updates on the main looper, min time = the option's scanSpan). When the option
// asks for an address, android.location.Geocoder looks one up for each fix.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static volatile boolean agreePrivacy;

    private final Context context;
    private final Geocoder geocoder;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager manager;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.geocoder = new Geocoder(this.context);
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        stop();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        List<String> providers = new ArrayList<>(manager.getProviders(true));
        Location best = null;
        for (String provider : providers) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException ignored) {
                // no permission for this provider
            }
        }
        if (best != null) {
            deliver(best);
        }
        long minTime = Math.max(0, option.getScanSpan());
        // The passive provider repeats every other provider's fixes: use it only when alone.
        if (providers.size() > 1) {
            providers.remove(LocationManager.PASSIVE_PROVIDER);
        }
        for (String provider : providers) {
            try {
                manager.requestLocationUpdates(provider, minTime, 0f, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission for this provider, or it went away
            }
        }
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(updates);
            manager = null;
        }
    }

    private void deliver(Location location) {
        android.location.Address found = null;
        if (option.isNeedAddress()) {
            try {
                List<android.location.Address> addresses =
                        geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    found = addresses.get(0);
                }
            } catch (IOException | IllegalArgumentException ignored) {
                // no geocoder service, or the fix is out of range: no address
            }
        }
        BDLocation bdLocation = new BDLocation(location, found);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
