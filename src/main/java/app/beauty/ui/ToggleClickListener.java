/*
 * On click, sends event 25 with ACTION_TYPE 1 to the panel's paster listener, recycles the bundle
 * once that call returns, then hides the bottom panel.
 */
package app.beauty.ui;

import android.view.View;
import app.event.EventKeys;
import app.pool.EventBundle;

/**
 * ClassName: ToggleClickListener
 */
public class ToggleClickListener implements View.OnClickListener {

    public final PasterPanel _panel;

    public ToggleClickListener(PasterPanel pasterPanel) {
        _panel = pasterPanel;
    }

    @Override
    public void onClick(View view) {
        EventBundle obtain = EventBundle.obtain();
        obtain.put(EventKeys.ACTION_TYPE, 1);
        PasterPanel.getPasterListener(_panel).isEquivalent(25, obtain, null);
        obtain.recycle();
        PasterPanel.getBottomPanel(_panel).hide();
    }
}
