/*
 * Runnable that hides the presenter's topic suggestion, and does nothing when the container has no
 * presenter at run time.
 */
package app.ui.animation;

public class RefreshRunnable implements Runnable {

    public final EditorContainerView container;

    public RefreshRunnable(EditorContainerView container){
        this.container = container;
    }

    @Override
    public void run() {
        if (EditorContainerView.getPresenter(container) != null) {
            EditorContainerView.getPresenter(container).hideTopicSuggestion();
        }
    }
}
