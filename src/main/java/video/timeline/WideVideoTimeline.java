/*
 * Sets up the wide timeline strip: the frame_border drawable as handles 10 dp wide with 2 dp top
 * and bottom bars, a 20 dp left padding, the base class cell colour and no dimming.
 */
package video.timeline;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public class WideVideoTimeline extends VideoTimelineView {

    public WideVideoTimeline(Context context, ItemEquivalence equivalence) {
        super(context, equivalence);
    }

    @Override
    public void bindSource(String videoPath, final int width, long totalDurationMs, final int initialEndMs, int minGapMs)
    {
        // Forwarding to the five-argument form leaves both trim bounds at -1, so the whole video
        // length is used as the range.
        super.bindSource(videoPath, width, totalDurationMs, initialEndMs, minGapMs);
    }

    @Override
    public BitmapDrawable getFrameBorderDrawable() {
        return (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.frame_border);
    }

    @Override
    public float[] getFrameBorderWidths() {
        return new float[]{DrawableUtils.dipToPixels(10.0F), DrawableUtils.dipToPixels(2.0F)};
    }

    @Override
    public float getLeftBorderPadding() {
        // At 20 dp this exceeds the 10 dp handle width, so bindSource keeps it, and it also sets
        // the header placeholder width.
        return DrawableUtils.dipToPixels(20.0F);
    }
}
