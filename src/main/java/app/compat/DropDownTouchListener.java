/*
 * Passes every touch event on the attached view to the detector from the HorizontalList's
 * getGestureDetector, and reports the event as consumed exactly when that detector's onTouchEvent
 * returns true.
 */
package app.compat;

import android.view.MotionEvent;
import android.view.View;

public class DropDownTouchListener implements View.OnTouchListener {
    public final HorizontalList horizontalList;

    public DropDownTouchListener(HorizontalList horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return HorizontalList.getGestureDetector(horizontalList).onTouchEvent(motionEvent);
    }
}
