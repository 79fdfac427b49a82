/*
 * Picks a text size by binary search between 0 and maxHeight, looking for the largest layout that
 * fits maxHeight, unless fixedTextSize is set.
 */
package app.text;

import android.text.StaticLayout;

public class AutoSizeTextDrawable extends BaseTextDrawable {
    @Override
    public StaticLayout createLayout() {
        float lo = 0;
        float hi = maxHeight;
        float tv = (lo + hi) / 2;
        StaticLayout layout;
        if (fixedTextSize > 0) {
            layout = buildLayout(fixedTextSize);
            return layout;
        }

        // binary search for the largest text size whose layout fits maxHeight
        while (true) {
            layout = buildLayout(tv);
            // Float midpoints end up equal to an end. Once the midpoint is lo, the layout just
            // built uses the largest size seen to fit, or size 0.
            if (tv == lo) {
                break;
            }

            if (tv == hi) {
                // A midpoint that rounds up to hi is never accepted.
                tv = lo;
                continue;
            }
            final int height = layout.getHeight();
            if (height < maxHeight) {
                lo = tv;
                tv = (lo + hi) / 2;
            } else if (height > maxHeight) {
                hi = tv;
                tv = (lo + hi) / 2;
            } else {
                break;
            }
        }
        return layout;
    }
}
