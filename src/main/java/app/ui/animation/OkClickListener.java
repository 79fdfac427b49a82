/*
 * Sends the editor's selected range as event 151, with the start in the first key and the end in
 * the second. The pooled bundle is recycled once the call returns.
 */
package app.ui.animation;

import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;

public class OkClickListener implements View.OnClickListener {
    public final SubtitleEditorView owner;

    public OkClickListener(SubtitleEditorView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        EventBundle b = EventBundle.obtain();
        b.put(EventKeys.KEY_FIRST, owner.rangeStartMs);
        b.put(EventKeys.KEY_SECOND, owner.rangeEndMs);
        owner.isEquivalent(151, b, null);
        b.recycle();
    }
}
