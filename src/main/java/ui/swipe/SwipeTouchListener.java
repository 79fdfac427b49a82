/*
 * Turns raw touch events on one view into step-by-step horizontal drag offsets and a release
 * signal, passed to an optional callback. The constructor registers the listener on the view, so
 * no separate attach call is needed. lastRawX carries the previous pointer X between events. The
 * duration can be read and extended, but touch handling never uses it.
 */
package ui.swipe;

import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener
        implements View.OnTouchListener
{
    public SwipeCallback callback;
    public long mDuration;
    public View mView;
    public float lastRawX;

    /**
     * A null view leaves the listener unregistered, and show and hide then do nothing.
     */
    public SwipeTouchListener(View view, long duration)
    {
        mView = view;
        if (mView != null)
        {
            mView.setOnTouchListener(this);
        }
        mDuration = duration;
    }

    public void setCallback(SwipeCallback callback)
    {
        this.callback = callback;
    }

    public long getDuration()
    {
        return mDuration;
    }

    public View getView()
    {
        return mView;
    }

    public void show()
    {
        if (mView != null)
        {
            mView.setVisibility(View.VISIBLE);
        }
    }

    public void hide()
    {
        if (mView != null)
        {
            mView.setVisibility(View.INVISIBLE);
        }
    }

    public void extendDuration(long extendDuration)
    {
        mDuration = mDuration + extendDuration;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Remember the initial position.
                lastRawX = motionEvent.getRawX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null)
                {
                    callback.onRelease();
                }

                lastRawX = 0.f;
                break;

            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the previous event, not from touch-down: moves at
                // 100, 104 and 110 give 4, then 6.
                float rawOffsetX = motionEvent.getRawX() - lastRawX;
                lastRawX = motionEvent.getRawX();
                if (callback != null)
                {
                    callback.onMove(rawOffsetX);
                }
                break;

            default:
                lastRawX = motionEvent.getRawX();
                break;
        }

        // Returning true consumes every event, so the view keeps receiving the whole gesture.
        return true;
    }

    interface SwipeCallback
    {
        void onRelease();

        void onMove(float rawX);
    }
}
