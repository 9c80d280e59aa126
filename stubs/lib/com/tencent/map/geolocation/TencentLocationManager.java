// Stand-in for the Tencent location SDK's TencentLocationManager: hands on to Android's
// LocationManager (GPS and network providers, at the request's interval, on the given looper) and
// to android.location.Geocoder for the address and city of each fix. Without a fix it stays
// silent; a fix the Geocoder has no address for is still reported with its coordinates.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TencentLocationManager {
    private static final String TAG = "TencentLocationManager";
    /** Geocoder look-ups block, so they run here, one at a time, in the order of the fixes. */
    private static final Executor GEOCODING = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "geocoding");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Map<TencentLocationListener, Session> sessions = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    /** One manager per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /**
     * Starts updates for the listener, replacing any it had. Returns 0 when at least one provider
     * took the request, 1 when none did (no permission or no provider).
     */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        Session session = new Session(listener, new Handler(looper != null ? looper : Looper.getMainLooper()));
        sessions.put(listener, session);
        int taken = 0;
        for (String provider : request.allowGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, request.interval, 0, session, session.handler.getLooper());
                taken++;
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "provider " + provider + " not used: " + e.getMessage());
            }
        }
        return taken > 0 ? 0 : 1;
    }

    /** Stops the listener's updates, including any fix still being looked up. */
    public void removeUpdates(TencentLocationListener listener) {
        Session session = sessions.remove(listener);
        if (session != null) {
            session.stopped = true;
            locationManager.removeUpdates(session);
            session.handler.removeCallbacksAndMessages(null);
        }
    }

    private class Session implements LocationListener {
        final TencentLocationListener listener;
        final Handler handler;
        volatile boolean stopped;

        Session(TencentLocationListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public void onLocationChanged(final Location fix) {
            if (stopped) {
                return;
            }
            GEOCODING.execute(new Runnable() {
                @Override
                public void run() {
                    Address found = null;
                    try {
                        List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            found = addresses.get(0);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "no address for the fix: " + e);
                    }
                    final TencentLocation location = new TencentLocation(fix, found);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!stopped) {
                                listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
