/*
 * Runnable that hides the given view (GONE) when run; PasterTipView posts it to end a tip clip at
 * start plus duration seconds.
 */
package app.aloha.paster.view;

import android.view.View;

public class HideViewTask implements Runnable {

    public final PasterTipView tipView;
    public final View view;

    public HideViewTask(PasterTipView tipView, View view) {
        this.tipView = tipView;
        this.view = view;
    }

    @Override public void run() {
        view.setVisibility(View.GONE);
    }
}
