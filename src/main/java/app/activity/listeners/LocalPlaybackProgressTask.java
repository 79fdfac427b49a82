/*
 * UI-thread task that reposts itself every 30 ms to keep local playback inside the activity's
 * start/end range and to update the progress bar as a percentage of the video's duration.
 */
package app.activity.listeners;

import android.widget.VideoView;

import com.uc.aloha.activity.ALHLocalBaseActivity;

import app.pool.task.TaskDispatcher;

public class LocalPlaybackProgressTask implements Runnable {
    public final ALHLocalBaseActivity activity;

    public LocalPlaybackProgressTask(ALHLocalBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!ALHLocalBaseActivity.isSuspended(activity)) {
            VideoView videoView = activity.videoView;
            if (videoView != null) {
                int current = videoView.getCurrentPosition();
                // Looping applies only to a valid range: start at least 0, end positive and after
                // start.
                if (ALHLocalBaseActivity.getStartPosition(activity) >= 0 && ALHLocalBaseActivity.getEndPosition(activity) > 0
                        && ALHLocalBaseActivity.getEndPosition(activity) > ALHLocalBaseActivity.getStartPosition(activity)) {
                    // Jumps back when the end is reached or is within 45 ms; e.g. start 1000, end
                    // 5000, current 4960 gives 40 <= 45, so playback pauses and seeks to 1000, and
                    // PlaybackSeekListener resumes it once the seek completes.
                    if (current >= ALHLocalBaseActivity.getEndPosition(activity)
                            || (ALHLocalBaseActivity.getEndPosition(activity) - current) <= 45.0) {
                        // 到达或接近结束位置时，回到起始位置循环播放
                        activity.videoView.pause();
                        activity.videoView.seekTo((int) ALHLocalBaseActivity.getStartPosition(activity));
                    }
                }
                // 设置进度条
                int total = activity.videoView.getDuration();
                if (total > 0) {
                    // Truncated percent of duration: current 1500 of total 6000 gives 25.
                    float position = 100 * ((float) current / total);
                    activity.setPlaybackPosition((int) position);
                }
            }
        }
        // Reposted on every run, suspended or not, so the check keeps polling.
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, ALHLocalBaseActivity.getUpdateTask(activity), 30L);
    }
}
