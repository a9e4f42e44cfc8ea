/* Stand-in for Google Maps' BitmapDescriptorFactory (see BitmapDescriptor). */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike Google Maps' factory, which throws until the maps SDK is initialized, this stub never
 * checks for initialization.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor("resource:" + resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor("bitmap:" + image.getWidth() + "x" + image.getHeight());
    }

    public static BitmapDescriptor fromFile(String fileName) {
        if (fileName == null) {
            throw new NullPointerException("fileName must not be null");
        }
        return new BitmapDescriptor("file:" + fileName);
    }
}
