/*
 * Forwards a tap on the row's record-with-music button to the row's observer as id 24, carrying
 * the bound MusicMaterial.
 */
package app.music.cut.ui;

import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;

public class PlayClickListener implements View.OnClickListener {
    public final MusicItemView musicItemView;

    public PlayClickListener(MusicItemView musicItemView) {
        this.musicItemView = musicItemView;
    }

    @Override
    public void onClick(View v) {
        EventBundle eventBundle = EventBundle.obtain();
        eventBundle.put(EventKeys.VALUE, musicItemView.item);
        musicItemView.mObserver.isEquivalent(24, eventBundle, null);
        eventBundle.recycle();
    }
}
