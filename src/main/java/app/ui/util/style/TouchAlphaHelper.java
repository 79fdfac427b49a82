/*
 * Gives a view a TouchAlphaListener seeded with its current alpha; a null view is ignored.
 */
package app.ui.util.style;

import android.view.View;

public class TouchAlphaHelper {

    public static void applyTouchAlpha(View view) {
        if (null == view) return;

        view.setOnTouchListener(new TouchAlphaListener(view.getAlpha()));
    }
}
