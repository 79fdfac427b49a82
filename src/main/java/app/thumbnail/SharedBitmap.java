/*
 * Wraps one fixed-size ARGB_4444 bitmap as a reference-counted shareable object that, once
 * released for the last time, goes back to its recycler or has its pixels freed.
 */
package app.thumbnail;

import android.graphics.Bitmap;

import com.aliyun.common.buffer.AbstractAtomicShareable;
import com.aliyun.common.buffer.Recycler;

public class SharedBitmap extends AbstractAtomicShareable<SharedBitmap> {
    public final Bitmap mData;
    public boolean isDataUsed;

    public SharedBitmap(Recycler<SharedBitmap> recycler, int width, int height) {
        super(recycler);
        mData = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    }

    public Bitmap getData() {
        isDataUsed = true;
        return mData;
    }

    @Override
    public void onLastRef() {
        // With a recycler the bitmap stays alive for reuse; without one, its pixel memory is
        // released unless already freed.
        if (mRecycler != null) {
            mRecycler.recycle(this);
        } else {
            if (!mData.isRecycled()) {
                mData.recycle();
            }
        }
    }
}
