// Stand-in for the Tencent location search SDK's TencentSearch: reverse geocoding from
// android.location.Geocoder instead of the search server. The look-up runs off the main thread;
// the answer comes on the main thread: the first address found, and every address found as a
// place (title, address, location), or onFailure when the Geocoder has nothing.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject.ReverseAddressResult;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TencentSearch {
    private static final int MAX_PLACES = 10;
    private static final Executor WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "search");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Context context;

    public TencentSearch(Context context) {
        this.context = context;
    }

    public void geo2address(final Geo2AddressParam param, final HttpResponseListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Geocoder coder = new Geocoder(context);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                Geo2AddressResultObject answer = null;
                Exception error = null;
                Location point = param.getLocation();
                try {
                    if (point == null) {
                        throw new IllegalArgumentException("no location to look up");
                    }
                    // The real search asks Tencent's server, but here the answer depends on the
                    // device's geocoding service. Geocoder.getFromLocation blocks, returns null or
                    // an empty list when nothing matches, and throws IOException when the network
                    // or the service is unavailable; each of these ends in onFailure, so a device
                    // without a geocoder backend never gets onSuccess.
                    List<Address> found = coder.getFromLocation(point.lat, point.lng, param.isGetPoi() ? MAX_PLACES : 1);
                    if (found != null && !found.isEmpty()) {
                        answer = answer(found, point, param.isGetPoi());
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Geo2AddressResultObject result = answer;
                final Exception failure = error;
                final String message = failure != null ? String.valueOf(failure.getMessage())
                        : "no address for " + (point == null ? null : point.lat + "," + point.lng);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(0, result);
                        } else {
                            listener.onFailure(-1, message, failure);
                        }
                    }
                });
            }
        });
    }

    private static Geo2AddressResultObject answer(List<Address> found, Location point, boolean places) {
        Geo2AddressResultObject answer = new Geo2AddressResultObject();
        answer.result = new ReverseAddressResult();
        answer.result.address = text(found.get(0));
        for (int i = 0; places && i < found.size(); i++) {
            Address a = found.get(i);
            ReverseAddressResult.Poi poi = new ReverseAddressResult.Poi();
            poi.address = text(a);
            poi.title = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
            poi.location = a.hasLatitude() && a.hasLongitude()
                    ? new Location().lat((float) a.getLatitude()).lng((float) a.getLongitude())
                    : new Location().lat(point.lat).lng(point.lng);
            answer.result.pois.add(poi);
        }
        return answer;
    }

    /** The address lines, or else its parts from province down to the place. */
    private static String text(Address a) {
        StringBuilder out = new StringBuilder();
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
