// Stand-in for the Tencent raster map SDK's marker icon type. Only the default marker is used,
// and the map stand-in draws every marker the same way.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
}
