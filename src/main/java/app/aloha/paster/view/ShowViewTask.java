/*
 * Runnable that makes the given view visible when run; PasterTipView posts it to reveal a tip clip
 * after its start delay.
 */
package app.aloha.paster.view;

import android.view.View;

public class ShowViewTask implements Runnable {
    public final PasterTipView tipView;
    public final View view;

    public ShowViewTask(PasterTipView tipView, View view) {
        this.tipView = tipView;
        this.view = view;
    }

    @Override public void run() {
        view.setVisibility(View.VISIBLE);
    }
}
