/*
 * Click listener with an empty onClick; attaching it makes a view clickable without any action.
 */
package app.floatmenu;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public final BottomPanel bottomPanel;

    public EmptyClickListener(BottomPanel bottomPanel) {
        this.bottomPanel = bottomPanel;
    }

    @Override
    public void onClick(View v) {
    }
}
