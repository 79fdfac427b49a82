/*
 * An image cell of the thumbnail strip that keeps the timestamp it was bound to, so late frame
 * results can be matched, along with a draw factor set by the adapter.
 */
package video.timeline;

import android.content.Context;
import android.widget.ImageView;

public class FrameView extends ImageView {

    public long ptsMs;
    public float drawFactor = 1;

    public FrameView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER);
    }

    public void setPtsMs(long ptsMs) {
        this.ptsMs = ptsMs;
    }

    public long getPtsMs() {
        return ptsMs;
    }

    public void setDrawFactor(float factor) {
        this.drawFactor = factor;
        invalidate();
    }

}
