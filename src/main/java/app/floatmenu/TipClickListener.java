/*
 * Click handler that hides its BubbleTip at once, without a fade, and also cancels any pending
 * auto-hide.
 */
package app.floatmenu;

import android.view.View;

public class TipClickListener implements View.OnClickListener {
    private final BubbleTip tip;

    public TipClickListener(BubbleTip tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        this.tip.hideTip(false);
    }
}
