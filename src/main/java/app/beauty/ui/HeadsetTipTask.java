/*
 * Runnable that shows the headset tip as a toast on the PasterPanel, unless the panel reports that
 * it is flipped.
 */
package app.beauty.ui;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;

public class HeadsetTipTask implements Runnable {

    public final PasterPanel panel;

    public HeadsetTipTask(PasterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (!PasterPanel.isFlipped(panel)) {
            PasterPanel.showToastStatic(panel,
                DrawableUtils.getString(R.string.record_music_paster_headset_tips), true);
        }
    }
}
