/*
 * Forwards a cancel click to the subtitle editor as event 151 with no bundles, unlike a confirm
 * click.
 */
package app.ui.animation;

import android.view.View;

public class CancelClickListener2 implements View.OnClickListener {
    public final SubtitleEditorView owner;

    public CancelClickListener2(SubtitleEditorView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.isEquivalent(151, null, null);
    }
}
