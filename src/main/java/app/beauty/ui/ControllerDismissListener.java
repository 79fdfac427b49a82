/*
 * When the bottom panel is dismissed, reports the record controller's three beautify levels and
 * three stats, then tells the controller the panel closed. Nothing happens if there is no
 * controller, and hide completion is ignored.
 */
package app.beauty.ui;

import app.floatmenu.BottomPanel;
import app.tracking.VideoReport;

/**
 * ClassName: ControllerDismissListener
 */
public class ControllerDismissListener implements BottomPanel.Callback2 {

    public final PasterPanel _panel;

    public ControllerDismissListener(PasterPanel panel) {
        _panel = panel;
    }

    @Override
    public void onHideFinished() { }

    @Override
    public void onDismiss() {
        // The accessor is called again for each use, so every value is read from whichever
        // controller the panel holds at that moment.
        if (PasterPanel.getRecordController(_panel) != null) {
            VideoReport.reportBeautifyParams(PasterPanel.getRecordController(_panel).skinLevel, PasterPanel.getRecordController(_panel).smoothLevel, PasterPanel.getRecordController(_panel).whitenLevel);
            VideoReport.reportBeautifyStats(PasterPanel.getRecordController(_panel).skinStat, PasterPanel.getRecordController(_panel).smoothStat, PasterPanel.getRecordController(_panel).whitenStat);
            PasterPanel.getRecordController(_panel).onFormworkDismissed();
        }
    }

}
