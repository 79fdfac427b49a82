/*
 * Crop settings that CropBuilder fills and hands to the fragment; defaults are PNG output, a 1:1
 * aspect ratio and a 1000 by 1000 size.
 */
package app.crop;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * CROP config
 *
 */

public class CropConfig {

    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    public String tag;
    public String sourcePath;
    public File outputFile;
    public Uri outputUri;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputWidth = 1000;
    public int outputHeight = 1000;
    public boolean scale = true;
}
