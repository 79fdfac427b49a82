/*
 * Pairs a bitmap with its label list. wrapBitmaps produces one label-less wrapper per bitmap,
 * keeping the input order.
 */
package d.x.a.label;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class LabeledBitmap {
    public List<LabelInfo> mInfos;
    public Bitmap mBitmap;

    public LabeledBitmap(Bitmap bitmap, List<LabelInfo> infos) {
        mBitmap = bitmap;
        mInfos = infos;
    }

    public static List<LabeledBitmap> wrapBitmaps(List<Bitmap> bitmaps) {
        // Null and empty input both give null, not an empty list.
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }

        List<LabeledBitmap> labeledBitmaps = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            labeledBitmaps.add(new LabeledBitmap(bitmap, null));
        }
        return labeledBitmaps;
    }
}
