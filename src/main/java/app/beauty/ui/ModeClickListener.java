/*
 * Click handler for one duration label. It finds the label's position in the shared mode list and
 * scrolls the selector forward or back to it. A click on the current label does nothing.
 */
package app.beauty.ui;

import android.view.View;

import java.util.List;

import app.video.template.TimeSegment;

public class ModeClickListener implements View.OnClickListener {

    public final TimeSegment mode;
    public final List modes;
    public final ModeSelectorView selector;

    public ModeClickListener(ModeSelectorView selector, List modes, TimeSegment mode) {
        this.selector = selector;
        this.modes = modes;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // When the list holds equal segments, indexOf gives the first match.
        int position = modes.indexOf(mode);
        if (position > ModeSelectorView.getCurrentIndex(selector)) {
            selector.scrollForwardTo(position);
        } else if (position < ModeSelectorView.getCurrentIndex(selector)) {
            selector.scrollBackTo(position);
        }
    }
}
