// Stand-in for the Tencent location SDK's TencentLocationListener: receives fixes on the looper
// given to TencentLocationManager.requestLocationUpdates.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    /** error is TencentLocation.ERROR_OK (0) for a fix. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
