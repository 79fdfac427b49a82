/*
 * Runnable form of the guide dismissal, posted with a delay after the editor finishes expanding.
 */
package app.ui.animation;

public class HintDismissTask implements Runnable {
    public final SubtitleEditorView owner;

    public HintDismissTask(SubtitleEditorView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SubtitleEditorView.dismissHint(owner);
    }
}
