/*
 * Connects a row's seek bar to video seeking. A touch marks the row holder as tracking. On
 * release, the adapter's video listener is asked to seek, and the mark is cleared a short time
 * later.
 */
package app.feed.ui;

import com.cyrano.openbox.widget.seekbar.IndicatorSeekBar;

import app.util3.ThreadUtils;
import app.widget2.seekbar.SeekBarCallback;
import app.widget2.seekbar.SeekBarEvent;

/**
 * Handles seek bar tracking for the video position
 */
public class SeekBarListener implements SeekBarCallback {

    private final FeedAdapter adapter;
    private final FeedAdapter.FeedViewHolder holder;

    public SeekBarListener(FeedAdapter adapter, FeedAdapter.FeedViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSeeking(SeekBarEvent event) {
    }

    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar seekBar) {
        holder.setSeekBarTracking(true);
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if (FeedAdapter.getVideoActionListener(adapter) != null) {
            // The progress is multiplied by 1000 before it is sent, so a progress of 12 becomes
            // onSeekTo(12000).
            FeedAdapter.getVideoActionListener(adapter).onSeekTo(seekBar.getProgress() * 1000);
        }
        // The flag is cleared 200 ms after release rather than at once, so during that window the
        // holder still reads as being dragged.
        ThreadUtils.postDelayed(new Runnable() {
            public void run() {
                SeekBarListener.this.holder.setSeekBarTracking(false);
            }
        }, 200);
    }
}
