// Stand-in for the Tencent map raster SDK, which no registry serves. Only what the app uses;
// a marker icon. The stand-in map draws every marker as a dot, so it carries only a colour.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    private final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
