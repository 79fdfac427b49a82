package app.ui.util.style;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view to half its original alpha while it is pressed and restores it on release. The touch
 * is not consumed, so clicks still reach the view.
 */
public class TouchAlphaListener implements View.OnTouchListener {
    public final float originalAlpha;

    public TouchAlphaListener(float originalAlpha) {
        this.originalAlpha = originalAlpha;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(originalAlpha * 0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Posted so the pressed state stays visible for the click that follows.
                v.post(new AlphaRestoreRunnable(this, v));
                break;
            default:
                break;
        }
        return false;
    }
}
