// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (fromBitmap only).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    /** A descriptor holding a copy of the bitmap (the caller may reuse its own); null for null. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
