/*
 * Toggles a row's cut mode on tap, reports the expanded row to the observer, clears the trim,
 * waveform and scroll, then logs the click.
 */
package app.music.cut.ui;

import android.view.View;

import app.analytics2.EventLogger;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.tracking.VideoReport;

public class CutClickListener implements View.OnClickListener {
    public final MusicItemView musicItemView;

    public CutClickListener(MusicItemView musicItemView) {
        this.musicItemView = musicItemView;
    }

    @Override
    public void onClick(View v) {
        // Opening reports this row's position and closing reports -1, so the adapter stores -1 and
        // redraws no row expanded.
        int expandedPosition = -1;
        if (musicItemView.waveView.getVisibility() != View.VISIBLE) {
            expandedPosition = musicItemView.mPosition;
        }
        musicItemView.setCutMode(musicItemView.waveView.getVisibility() != View.VISIBLE);

        EventBundle eventBundle = EventBundle.obtain();
        eventBundle.put(EventKeys.VALUE, expandedPosition);
        musicItemView.mObserver.isEquivalent(69, eventBundle, null);
        eventBundle.recycle();
        musicItemView.resetTrim();
        musicItemView.waveView.reset();
        musicItemView.setScroll(0);

        if (musicItemView.item != null) {
            // Visibility is read after the toggle, so 1 means the waveform now shows and 2 means
            // it is hidden, which also covers a track under minDuration that left it hidden.
            EventLogger.reportMusicClickOnce(musicItemView.item.getId(), musicItemView.waveView.getVisibility() == View.VISIBLE ? 1 : 2, musicItemView.mFrom);
            VideoReport.reportMusicClipClick(musicItemView.waveView.getVisibility() == View.VISIBLE ? 1 : 2, musicItemView.item.getId());
        }
    }
}
