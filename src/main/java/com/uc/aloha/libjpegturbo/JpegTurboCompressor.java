/*
 * Writes a Bitmap to a file path through a native routine in the aloha_jpeg library, which is
 * loaded once when the class initializes.
 */
package com.uc.aloha.libjpegturbo;

import android.graphics.Bitmap;

public class JpegTurboCompressor {
    static {
        System.loadLibrary("aloha_jpeg");
    }

    public static boolean compress(Bitmap bitmap, String destPath, int quality){
        // The optimize flag is always true on this path.
        return nativeCompress(bitmap, destPath, quality, true);
    }

    public static native boolean nativeCompress(Bitmap bitmap,String destPath,int quality,boolean optimize);

}
