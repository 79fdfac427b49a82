/*
 * Touch handler for MusicPasterView's record button. On down, it declines the gesture when touches
 * are not allowed, posts a tick when the state is 1 or 2 and marks the view as pressed. On up or
 * cancel, it toggles the state and clears the pressed flag.
 */
package app.beauty.ui;

import android.view.MotionEvent;
import android.view.View;

public class RecordTouchListener implements View.OnTouchListener {
    private final MusicPasterView pasterView;

    public RecordTouchListener(MusicPasterView pasterView) {
        this.pasterView = pasterView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!MusicPasterView.isTouchAllowed(pasterView)) {
                return false;
            }
            if (MusicPasterView.getState(pasterView) == 2 ||
                    MusicPasterView.getState(pasterView) == 1) {
                MusicPasterView.postTick(pasterView);
            }
            MusicPasterView.setPressing(pasterView, true);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            pasterView.toggleState();
            MusicPasterView.setPressing(pasterView, false);
            return true;
        }
        return true;
    }
}
