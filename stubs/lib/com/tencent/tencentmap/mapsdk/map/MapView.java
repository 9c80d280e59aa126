// Stand-in for the Tencent raster map SDK's MapView. No map tiles: a plain view that draws its
// markers around the centre (Web Mercator scale at the zoom) and lets the user tap them or drag
// the draggable ones. Touch down on a marker, move and lift: the marker takes the point under the
// finger and onMarkerDragEnd is called; down and up without moving is a click.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

public class MapView extends View {
    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Marker touched;
    private float downX, downY, grabX, grabY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
    }

    public TencentMap getMap() {
        return map;
    }

    // The lifecycle calls the real map needs for its renderer; there is nothing to start or stop here.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Pixels per degree of longitude at the map's zoom. */
    private double scale() {
        return 256 * Math.pow(2, map.zoom) / 360 * density;
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    private float x(LatLng p) {
        return (float) (getWidth() / 2f + (p.getLongitude() - map.centre().getLongitude()) * scale());
    }

    private float y(LatLng p) {
        return (float) (getHeight() / 2f - (mercator(p.getLatitude()) - mercator(map.centre().getLatitude())) * scale());
    }

    private LatLng at(float x, float y) {
        LatLng c = map.centre();
        double m = mercator(c.getLatitude()) + (getHeight() / 2f - y) / scale();
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(m))) - Math.PI / 2);
        return new LatLng(latitude, c.getLongitude() + (x - getWidth() / 2f) / scale());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEC, 0xE4));
        float r = 10 * density;
        for (Marker marker : map.markers) {
            float x = x(marker.getPosition()), y = y(marker.getPosition());
            paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            canvas.drawCircle(x, y, r, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, r / 3, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.rgb(0x21, 0x21, 0x21));
                canvas.drawText(marker.getTitle(), x - paint.measureText(marker.getTitle()) / 2, y - r * 1.5f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX(), y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = null;
            dragging = false;
            float reach = 24 * density;
            for (Marker marker : map.markers) {
                float dx = x - x(marker.getPosition()), dy = y - y(marker.getPosition());
                if (dx * dx + dy * dy <= reach * reach) {
                    touched = marker;
                    grabX = dx;
                    grabY = dy;
                }
            }
            downX = x;
            downY = y;
            return touched != null;
        }
        Marker marker = touched;
        if (marker == null) {
            // A touch that starts away from every marker is left to the parent, so the map never
            // pans or zooms here, unlike the real map view, which moves with drag and pinch
            // gestures.
            return false;
        }
        boolean moved = Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (!dragging && moved && marker.isDraggable()) {
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (map.draggedListener != null) {
                    map.draggedListener.onMarkerDragStart(marker);
                }
            }
            if (dragging) {
                marker.setPosition(at(x - grabX, y - grabY));
                invalidate();
                if (action == MotionEvent.ACTION_MOVE && map.draggedListener != null) {
                    map.draggedListener.onMarkerDrag(marker);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = null;
            if (dragging) {
                dragging = false;
                if (map.draggedListener != null) {
                    map.draggedListener.onMarkerDragEnd(marker);
                }
            } else if (action == MotionEvent.ACTION_UP && !moved && map.clickListener != null) {
                map.clickListener.onMarkerClick(marker);
            }
        }
        return true;
    }
}
