/*
 * Turns a click into event code 26, sent with null arguments to the panel's paster listener.
 * Nothing happens when the panel has no listener.
 */
package app.beauty.ui;

import android.view.View;

public class SendEventClickListener implements View.OnClickListener {
    public final PasterPanel panel;

    public SendEventClickListener(PasterPanel panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PasterPanel.getPasterListener(panel) != null) {
            PasterPanel.getPasterListener(panel).isEquivalent(26, null, null);
        }
    }
}
