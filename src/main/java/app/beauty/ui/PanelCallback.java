package app.beauty.ui;

import android.view.View;

import app.floatmenu.BottomPanel;

public class PanelCallback implements BottomPanel.Callback2 {

    public final PasterPanel panel;

    public PanelCallback(PasterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
        // The divider is restored on dismiss. Hide completion is reported separately to the panel
        // controller.
        PasterPanel.getBottomPanel(panel).setDividerVisibility(View.VISIBLE);
    }

    @Override
    public void onHideFinished() {
        panel.onPanelHidden();
    }
}
