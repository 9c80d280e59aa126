// Stand-in for the Tencent location SDK's TencentLocationRequest: how often to locate and
// whether GPS may be used besides the network provider.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 10000;
    boolean allowGps = true;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    /** The caller's account with the location service; the platform providers need none. */
    public TencentLocationRequest setQQ(String qq) {
        return this;
    }

    /** How much detail a fix carries; here every fix is looked up for its address and city. */
    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }
}
