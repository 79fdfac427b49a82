/*
 * Dismisses the subtitle editor's guide on click, which hides it and records that it was shown.
 */
package app.ui.animation;

import android.view.View;

public class HintClickListener implements View.OnClickListener {
    public final SubtitleEditorView owner;

    public HintClickListener(SubtitleEditorView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SubtitleEditorView.dismissHint(owner);
    }
}
