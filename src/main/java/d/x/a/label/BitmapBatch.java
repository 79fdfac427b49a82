/*
 * Collects decoded bitmaps in insertion order. add returns the batch so calls chain, as in
 * create().add(a, 512).add(b, 512).
 */
package d.x.a.label;

import android.graphics.Bitmap;

import app.util5.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class BitmapBatch {
    public List<Bitmap> bitmaps;

    public BitmapBatch() {
        bitmaps = new ArrayList<>();
    }

    public static BitmapBatch create() {
        return new BitmapBatch();
    }

    /**
     * Returns the live list, so changes made by callers alter the batch.
     */
    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public boolean hasBitmaps() {
        return !bitmaps.isEmpty();
    }

    public BitmapBatch add(String path, int targetSize) {
        Bitmap bitmap = BitmapUtils.decodeRotatedScaled(path, targetSize);
        // The decoded result is appended without any check.
        bitmaps.add(bitmap);
        return this;
    }
}
