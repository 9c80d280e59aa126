// Stand-in for the Tencent raster map SDK's TencentMap: the state of a MapView, that is the
// zoom, the centre, the markers and the marker listeners.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final MapView view;
    int zoom = 10;
    LatLng centre;
    final List<Marker> markers = new ArrayList<>();
    OnMarkerDraggedListener draggedListener;
    OnMarkerClickListener clickListener;

    TencentMap(MapView view) {
        this.view = view;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(1, Math.min(zoom, 20));
        view.invalidate();
    }

    /** Centres the map on the point at once. */
    public void animateTo(LatLng latLng) {
        centre = latLng;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void setOnMarkerDraggedListener(OnMarkerDraggedListener listener) {
        draggedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        clickListener = listener;
    }

    /** The centre set last, else the first marker, else 0,0. */
    LatLng centre() {
        return centre != null ? centre : markers.isEmpty() ? new LatLng(0, 0) : markers.get(0).getPosition();
    }

    public interface OnMarkerDraggedListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        /** Called when the finger lifts; the marker's position is already the new one. */
        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
