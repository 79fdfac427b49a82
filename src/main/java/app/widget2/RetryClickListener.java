/*
 * Forwards a click to the ReloadView's listener as onRetryClick, and does nothing when no listener
 * is set.
 */
package app.widget2;

import android.view.View;

import com.cyrano.openbox.widget.ReloadView;

public class RetryClickListener implements View.OnClickListener {

    public final ReloadView reloadView;

    public RetryClickListener(ReloadView reloadView) {
        this.reloadView = reloadView;
    }

    @Override
    public void onClick(View v) {
        if (ReloadView.getListener(reloadView) != null) ReloadView.getListener(reloadView).onRetryClick();
    }
}
