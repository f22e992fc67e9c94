// Stand-in for the Tencent map raster SDK, which no registry serves. Only what the app uses;
// the map of a MapView: it keeps its centre, zoom level and markers and has the view redraw.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TencentMap {

    private static final int MIN_ZOOM = 4;
    private static final int MAX_ZOOM = 19;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng center = new LatLng(0, 0);
    private int zoom = 11;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        mapView.invalidate();
    }

    public int getZoomLevel() {
        return zoom;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void setCenter(LatLng center) {
        if (center != null) {
            this.center = center;
            mapView.invalidate();
        }
    }

    public LatLng getMapCenter() {
        return center;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                mapView.invalidate();
            }
        });
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    void clear() {
        markers.clear();
    }
}
