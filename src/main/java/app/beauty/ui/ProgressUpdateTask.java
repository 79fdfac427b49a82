/*
 * Polls the movie view's video player and pushes the playback position and percent to the control
 * bar. It then reposts the movie view's progress task on the UI thread every 100 ms. The play
 * start timestamp is refreshed each time the body runs, so the work happens at most about every
 * 200 ms even though the task fires more often.
 */
package app.beauty.ui;

import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.task.TaskDispatcher;

public class ProgressUpdateTask implements Runnable {
	public final MovieMakerView movieView;
	
	public ProgressUpdateTask(MovieMakerView v) {
		this.movieView = v;
	}
	
	@Override
	public void run() {
		if (System.currentTimeMillis() - MovieMakerView.getPlayStartTime(movieView) > 200 && MovieMakerView.getVideoPlayer(movieView) != null) {
            int startTime = MovieMakerView.getVideoPlayer(movieView).getCurrentPosition();
            int duration = MovieMakerView.getVideoPlayer(movieView).getDuration();
            if (duration > 0) {
                // Example: position 3000 of duration 12000 gives 25. Event 15 carries the raw
                // position and event 14 carries the percent.
                int playProgress = (int) ((((float) startTime) / ((float) MovieMakerView.getVideoPlayer(movieView).getDuration())) * 100.0f);
                if (MovieMakerView.getControlBar(movieView) != null) {
                    EventBundle b = EventBundle.obtain();
                    b.put(EventKeys.ARG_FIRST, startTime);
                    MovieMakerView.getControlBar(movieView).test(15, b, null);
                    b = EventBundle.obtain();
                    b.put(EventKeys.ARG_FIRST, playProgress);
                    MovieMakerView.getControlBar(movieView).test(14, b, null);
                }
            }
            // Reaching the end rewinds the player to the start.
            if (startTime == duration && MovieMakerView.getVideoPlayer(movieView) != null) {
            	MovieMakerView.getVideoPlayer(movieView).seekTo(0);
            }
            MovieMakerView.setPlayStartTime(movieView, System.currentTimeMillis());
            if (movieView.imageTabIndicator.getVisibility() == View.VISIBLE && MovieMakerView.getVideoPlayer(movieView).isPlaying()) {
            	MovieMakerView.getVideoPlayer(movieView).pause();
            }
        }
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, MovieMakerView.getProgressTask(movieView), 100);
	}
}
