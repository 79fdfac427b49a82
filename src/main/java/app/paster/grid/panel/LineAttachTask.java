package app.paster.grid.panel;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.net.util.DrawableUtils;

/**
 * Attaches an item's indicator along its bottom edge, using the item's current width and a height
 * of 2 dp.
 */
public class LineAttachTask implements Runnable {
    public final PasterBar.PasterItem item;

    public LineAttachTask(PasterBar.PasterItem item) {
        this.item = item;
    }

    // Posted to the item, so its width is known by the time this runs
    @Override
    public void run() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item.getWidth(), DrawableUtils.dipToPixelsInt(2f));
        lp.gravity = Gravity.BOTTOM;
        item.addView(item.line, lp);
        // Only the first tab starts visible, matching its white title.
        item.line.setVisibility(item.first ? View.VISIBLE : View.GONE);
    }
}
