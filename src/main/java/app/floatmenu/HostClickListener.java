/*
 * Forwards a click on any view to the callback of the given NextStepView as event 86, with a newly
 * obtained empty EventBundle and no third argument.
 */
package app.floatmenu;

import android.view.View;

import app.pool.EventBundle;

public class HostClickListener implements View.OnClickListener{

    public final NextStepView nextStepView;

    public HostClickListener(NextStepView nextStepView) {
        this.nextStepView = nextStepView;
    }

    @Override
    public void onClick(View v) {
        EventBundle eventBundle = EventBundle.obtain();
        NextStepView.getCallback(nextStepView).isEquivalent(86, eventBundle, null);
    }
}
