/*
 * Forwards every click on its view to the panel as event code 14, with no input or output bundle.
 */
package app.beauty.ui;

import android.view.View;

/**
 * ClassName: ActionClickListener2
 */
public class ActionClickListener2 implements View.OnClickListener {

    public final PasterPanel _panel;

    public ActionClickListener2(PasterPanel panel) {
        _panel = panel;
    }

    @Override
    public void onClick(View v) {
        _panel.isEquivalent(14, null, null);
    }

}
