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
        // The divider is restored on dismiss, and the record controls come back.
        PasterPanel.getBottomPanel(panel).setDividerVisibility(View.VISIBLE);
        panel.onPanelHidden();
    }

    @Override
    public void onHideFinished() {
        // Reported when the slide-in ends: the panel stays open until it is dismissed.
    }
}
