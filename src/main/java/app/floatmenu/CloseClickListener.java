/*
 * Forwards each close-icon click to the owning NextStepView's callback through isEquivalent,
 * passing code 14, a freshly obtained EventBundle and null.
 */
package app.floatmenu;

import android.view.View;

import app.pool.EventBundle;

public class CloseClickListener implements View.OnClickListener {
    public final NextStepView nextStepView;

    public CloseClickListener(NextStepView nextStepView) {
        this.nextStepView = nextStepView;
    }

    @Override
    public void onClick(View v) {
        EventBundle bundle = EventBundle.obtain();
        NextStepView.getCallback(this.nextStepView).isEquivalent(14, bundle, null);
    }
}
