// Stand-in for the Tencent raster map SDK's BitmapDescriptorFactory: the default marker icon.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
