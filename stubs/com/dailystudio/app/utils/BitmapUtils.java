// Stand-in for devbricks' com.dailystudio.app.utils.BitmapUtils (served by no registry): the two helpers the editors call, really clipping and scaling.
package com.dailystudio.app.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {
    private BitmapUtils() {}

    /** The width x height part of bitmap whose top-left corner is at (x, y). */
    public static Bitmap createClippedBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /** bitmap scaled to width x height, filtered. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
