// Stand-in for the Tencent map raster SDK, which no registry serves. Only what the app uses;
// makes marker icons.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The default (red) marker. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0xFFE53935);
    }
}
