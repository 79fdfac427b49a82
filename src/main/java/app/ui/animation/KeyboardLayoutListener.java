/*
 * Global-layout listener that, while the editor container is resumed, measures how much of the
 * target view lies below the visible window frame and passes that height to the container to
 * offset its content. When the container is not resumed, it moves the editor view back to Y 0.
 */
package app.ui.animation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final EditorContainerView container;
    public final View targetView;
    public int lastHeight;

    public KeyboardLayoutListener(EditorContainerView container, View targetView){
        this.container = container;
        this.targetView = targetView;
        // Starts at -1 so the first resumed layout pass normally takes the offsetContent branch.
        lastHeight = -1;
    }

    @Override
    public void onGlobalLayout() {

        if(container.mResumed) {
            Rect rect = new Rect();
            targetView.getWindowVisibleDisplayFrame(rect);
            int bottom = rect.bottom;

            int screenHeight = targetView.getHeight();
            // Example: a view height of 2000 and a visible bottom of 1200 give a keyboard height
            // of 800 and a ratio of 0.6, so activate is false and the offset Y is left unchanged;
            // a bottom of 1950 gives 50 and a ratio of 0.975, so the offset becomes 50.
            int keyboardHeight = screenHeight - bottom;
            // the keyboard counts as hidden while more than 80% of the view is visible
            boolean activate = (double) bottom / screenHeight > 0.8;

            if (activate) {
                EditorContainerView.setOffsetY(container,keyboardHeight);
            }

            if (lastHeight != keyboardHeight) {
                EditorContainerView.offsetContent(container,screenHeight, keyboardHeight, activate);
            } else {
                EditorContainerView.getEditorView(container).setLvMenusVisibility(View.VISIBLE);
            }
            lastHeight = screenHeight;
        } else {
            // Only a moved editor view is reset, so repeated layout passes while paused change
            // nothing.
            if(EditorContainerView.getEditorView(container).getView().getY()!=0) {
                EditorContainerView.getEditorView(container).getView().setY(0);
                EditorContainerView.getEditorView(container).setLvMenusVisibility(View.VISIBLE);
            }
        }
    }
}
