package app.compat;

import android.view.MotionEvent;
import android.view.View;

public class DropDownTouchListener implements View.OnTouchListener {
    public final HorizontalList this$0;

    public DropDownTouchListener(HorizontalList this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning the detector's result consumes the touch only when a gesture was handled.
        return HorizontalList.getGestureDetector(this$0).onTouchEvent(motionEvent);
    }
}
