package app.media.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.media3.MediaSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Re-encodes one image file by the compress options: decoded in the options' bitmap config,
 * scaled down to fit width x height (0 means no bound) and written as JPEG at the options'
 * quality to targetPath (or next to the source). execute() returns the options with sourcePath
 * set to the written file; a file already small enough is kept when skipIfSmaller is set.
 */
public class MediaTask {
    private final File source;
    private MediaSdk.CompressOptions options = new MediaSdk.CompressOptions();

    public MediaTask(File source) {
        this.source = source;
    }

    public void setOptions(MediaSdk.CompressOptions options) {
        if (options != null) {
            this.options = options;
        }
    }

    public MediaSdk.CompressOptions execute() throws IOException {
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.config;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), decode);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        try {
            if (options.skipIfSmaller && fits(bitmap) && (options.size <= 0 || source.length() <= options.size * 1024)) {
                options.sourcePath = source.getAbsolutePath();
                return options;
            }
            Bitmap scaled = scaleToFit(bitmap);
            File out = options.targetPath != null ? new File(options.targetPath)
                    : new File(source.getParentFile(), "c_" + source.getName());
            try (OutputStream os = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, options.quality, os);
            }
            if (scaled != bitmap) {
                scaled.recycle();
            }
            options.sourcePath = out.getAbsolutePath();
            return options;
        } finally {
            bitmap.recycle();
        }
    }

    private boolean fits(Bitmap bitmap) {
        return (options.width <= 0 || bitmap.getWidth() <= options.width)
                && (options.height <= 0 || bitmap.getHeight() <= options.height);
    }

    private Bitmap scaleToFit(Bitmap bitmap) {
        if (fits(bitmap)) {
            return bitmap;
        }
        float scale = 1f;
        if (options.width > 0) {
            scale = Math.min(scale, (float) options.width / bitmap.getWidth());
        }
        if (options.height > 0) {
            scale = Math.min(scale, (float) options.height / bitmap.getHeight());
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
