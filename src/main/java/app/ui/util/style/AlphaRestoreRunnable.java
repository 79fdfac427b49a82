/*
 * Sets a view's alpha back to the originalAlpha held by its TouchAlphaListener, reading that value
 * when run rather than when constructed.
 */
package app.ui.util.style;

import android.view.View;

public class AlphaRestoreRunnable implements Runnable {
    public final TouchAlphaListener touchAlphaListener;
    public final View view;

    public AlphaRestoreRunnable(TouchAlphaListener touchAlphaListener, View view) {
        this.touchAlphaListener = touchAlphaListener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setAlpha(touchAlphaListener.originalAlpha);
    }
}
