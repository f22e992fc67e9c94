// Stand-in for the Tencent map raster SDK, which no registry serves. Only what the app uses;
// a plain view with no map tiles. It draws a light background and each marker of its map as a
// dot placed around the centre (Web Mercator scale of the zoom level).
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

/**
 * Unlike the real SDK view, this stub draws no map tiles: only a flat background and one dot per
 * marker, placed around the centre by Web Mercator projection. Its lifecycle methods do nothing,
 * except onDestroy, which removes the markers.
 */
public class MapView extends View {

    private static final int TILE_SIZE = 256;

    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TencentMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEC, 0xE6));
        float density = getResources().getDisplayMetrics().density;
        LatLng center = map.getMapCenter();
        double worldSize = TILE_SIZE * density * Math.pow(2, map.getZoomLevel());
        double cx = mercatorX(center, worldSize);
        double cy = mercatorY(center, worldSize);
        float radius = 8 * density;
        for (Marker marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (getWidth() / 2.0 + mercatorX(p, worldSize) - cx);
            float y = (float) (getHeight() / 2.0 + mercatorY(p, worldSize) - cy);
            int color = marker.getOptions().getIcon() != null ? marker.getOptions().getIcon().getColor() : Color.RED;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    private static double mercatorX(LatLng p, double worldSize) {
        return (p.getLongitude() + 180.0) / 360.0 * worldSize;
    }

    private static double mercatorY(LatLng p, double worldSize) {
        double sin = Math.sin(Math.toRadians(p.getLatitude()));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
