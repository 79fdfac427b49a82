/*
 * Sets up the compact timeline strip: the frame_border drawable as handles 12 dp wide with 2 dp
 * top and bottom bars, dimming outside the selection, and transparent frame cells.
 */
package video.timeline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public class CompactVideoTimeline extends VideoTimelineView {

    public CompactVideoTimeline(Context context, ItemEquivalence equivalence) {
        super(context, equivalence);
    }

    @Override
    public BitmapDrawable getFrameBorderDrawable() {
        return (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.frame_border);
    }

    @Override
    public float[] getFrameBorderWidths() {
        return new float[]{DrawableUtils.dipToPixels(12.0F), DrawableUtils.dipToPixels(2.0F)};
    }

    @Override
    public boolean shouldDimOutside() {
        return true;
    }

    @Override
    public int getItemBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public float getLeftBorderPadding() {
        // bindSource raises this to at least borderWidth, so the strip still starts 12 dp in.
        return 0;
    }


}
