/*
 * Resumes playback in a MovieMakerView, and only when the view reports that it is paused;
 * otherwise the run does nothing. It first cancels the pending progress task and schedules a fresh
 * one, so that only one stays queued. If a video player exists, it is reset, given the current
 * video's path, sought to the paused position and asked to play. If a control bar exists, it gets
 * event 16 with the video's duration and event 13 with false.
 */
package app.beauty.ui;

import app.pool.EventBundle;
import app.pool.task.TaskDispatcher;
import app.event.EventKeys;

public class PlayerStartTask implements Runnable {
    public final MovieMakerView movieMakerView;

    public PlayerStartTask(MovieMakerView movieMakerView) {
        this.movieMakerView = movieMakerView;
    }

    @Override
    public void run() {
        EventBundle durationBundle;
        EventBundle flagBundle;
        if (MovieMakerView.isPaused(movieMakerView)) {
            // Cancelling before scheduling keeps a stale progress task from running next to the
            // new one.
            TaskDispatcher.cancel(MovieMakerView.getProgressTask(movieMakerView));
            movieMakerView.scheduleProgress();
            if (MovieMakerView.getVideoPlayer(movieMakerView) != null) {
                // The path is set before the seek, so the seek applies to the newly loaded video;
                // the current video must not be null on this path.
                MovieMakerView.getVideoPlayer(movieMakerView).setInit(false);
                MovieMakerView.getVideoPlayer(movieMakerView).setVideoPath(MovieMakerView.getCurrentVideo(movieMakerView).videoPath);
                MovieMakerView.getVideoPlayer(movieMakerView).seekTo(MovieMakerView.getPausedPosition(movieMakerView));
                MovieMakerView.getVideoPlayer(movieMakerView).postPlay();
            }
            if (MovieMakerView.getControlBar(movieMakerView) != null) {
                durationBundle = EventBundle.obtain();
                durationBundle.put(
                        EventKeys.VALUE,
                        MovieMakerView.getCurrentVideo(movieMakerView).duration);
                // Event 16 carries the current video's duration, and event 13 then carries false.
                MovieMakerView.getControlBar(movieMakerView)
                        .test(16, durationBundle, null);
                flagBundle = EventBundle.obtain();
                flagBundle.put(EventKeys.VALUE, false);
                MovieMakerView.getControlBar(movieMakerView).test(13,
                        flagBundle,
                        null);
            }
        }
    }
}
