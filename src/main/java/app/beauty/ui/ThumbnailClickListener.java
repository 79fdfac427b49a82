/*
 * Handles video thumbnail taps by posting a DelayedItemSelectTask on the UI thread, with a delay
 * based on the gap since the last recorded tap.
 */
package app.beauty.ui;

import android.view.View;
import android.widget.AdapterView;

import app.pool.task.TaskDispatcher;

public class ThumbnailClickListener implements AdapterView.OnItemClickListener {
	public final MovieMakerView movieView;

	public ThumbnailClickListener(MovieMakerView v) {
		this.movieView = v;
	}
	
	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long id) {
        // Delay the selection depending on how soon it follows the previous tap
        long delayMillis = 100;
        // A gap of 100 ms or less keeps 100. A gap of 101 to 999 ms gives 20, and 1000 ms or more
        // gives 0. For example, a tap 500 ms after the last one waits 20 ms.
        if (System.currentTimeMillis() - MovieMakerView.getLastSeekTime(movieView) > 100) {
            if (System.currentTimeMillis() - MovieMakerView.getLastSeekTime(movieView) < 1000) {
                delayMillis = 20;
            } else {
                delayMillis = 0;
            }
        }
        MovieMakerView.setLastSeekTime(movieView, System.currentTimeMillis());
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new DelayedItemSelectTask(this, view, position, v), delayMillis);
	}
}
