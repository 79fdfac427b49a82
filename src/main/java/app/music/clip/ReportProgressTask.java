/*
 * Sends one rounded playback progress value to the presenter's dispatcher as event 29, run on the
 * UI thread.
 */
package app.music.clip;

import app.pool.EventBundle;
import app.event.EventKeys;

public class ReportProgressTask implements Runnable {

    public final RoundedProgressListener listener;
    public final double progress;

    public ReportProgressTask(RoundedProgressListener listener, double progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.VALUE, progress);
        // KEY_EXTRA is progress times the presenter's duration, truncated to long; with 0.25 and a
        // duration of 8000 it is 2000.
        bundle.put(EventKeys.KEY_EXTRA, (long) (progress * ((double) PreviewPlayerPresenter.getDuration(listener.presenter))));
        PreviewPlayerPresenter.getDispatcher(listener.presenter).test(29, bundle, null);
        bundle.recycle();
    }
}
