/*
 * Runnable that moves a CountdownView's count one step per tick. It counts up in COUNT mode and
 * down in COUNT_BACK mode, using the view's static accessors.
 */
package app.widget2;

public class CountTicker implements Runnable {

    public final CountdownView countdownView;

    public CountTicker(CountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public void run() {
        // Drops any pending copy of this runnable so that only one tick stays queued.
        countdownView.removeCallbacks(this);
        switch (CountdownView.getMode(countdownView)) {
            case COUNT:
                CountdownView.setCount(countdownView,CountdownView.getCount(countdownView) + 1);
                break;
            case COUNT_BACK:
                CountdownView.setCount(countdownView,CountdownView.getCount(countdownView) - 1);
                break;
            default:
                break;
        }
        // Once the count leaves 0 to 100, it is clamped and no further tick is posted. Otherwise
        // the listener is told, the view is redrawn and the next tick is posted after duration/100
        // ms. With a duration of 5000, that is 50 ms per step.
        if (CountdownView.getCount(countdownView) < 0 || CountdownView.getCount(countdownView) > 100) {
            CountdownView.setCount(countdownView,CountdownView.clamp(countdownView,CountdownView.getCount(countdownView)));
        } else {
            if (CountdownView.getListener(countdownView) != null) CountdownView.getListener(countdownView).onCountChanged(CountdownView.getListenerTag(countdownView),CountdownView.getCount(countdownView));
            countdownView.invalidate();
            countdownView.postDelayed(CountdownView.getTickRunnable(countdownView), CountdownView.getDuration(countdownView) / 100L);
        }
    }
}
