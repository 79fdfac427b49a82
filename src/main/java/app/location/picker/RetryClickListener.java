/*
 * Click handler for the timeout retry button: it sends code 111, with null arguments, to the
 * owner's callback, and does nothing when none is set.
 */
package app.location.picker;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final LocationTimeoutView owner;

    public RetryClickListener(LocationTimeoutView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (LocationTimeoutView.getCallback(owner) != null) {
            LocationTimeoutView.getCallback(owner).isEquivalent(111, null, null);
        }
    }
}
