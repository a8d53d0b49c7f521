/*
 * Stand-in for the Google Maps SDK's MapView: draws a plain background for the map and a filled
 * circle with its title for each marker, placed around the camera target at the camera's zoom.
 * A tap near a marker's circle is a marker click; any other tap is a map click at the lat/lng
 * under the finger. The lifecycle calls have nothing to do here.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Hands the map to the callback on the main thread, as the real view does once loaded. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    float markerRadius() {
        return 10 * density;
    }

    /** How far from a marker's centre a tap still hits it. */
    float markerReach() {
        return 20 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int type = map.getMapType();
        // satellite and hybrid maps are dark, the others light
        boolean light = type != GoogleMap.MAP_TYPE_SATELLITE && type != GoogleMap.MAP_TYPE_HYBRID;
        canvas.drawColor(type == GoogleMap.MAP_TYPE_NONE ? Color.WHITE : light ? 0xFFE6EFD8 : 0xFF4E5D46);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            int color = marker.getIcon() == null ? 0 : marker.getIcon().getColor();
            paint.setColor(Color.alpha(color) == 0 ? 0xFFD32F2F : color);
            canvas.drawCircle(p.x, p.y, markerRadius(), paint);
            if (marker.getTitle() != null) {
                paint.setColor(light ? Color.BLACK : Color.WHITE);
                canvas.drawText(marker.getTitle(), p.x + markerRadius() + 4 * density, p.y + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            performClick();
            map.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
