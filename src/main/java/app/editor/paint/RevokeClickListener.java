/*
 * Forwards a tap on the revoke button at list position 0 to the adapter's listener, doing nothing
 * when none is set.
 */
package app.editor.paint;

import android.view.View;

public class RevokeClickListener implements View.OnClickListener {
    private final PaintColorAdapter adapter;

    public RevokeClickListener(PaintColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onRevoke();
        }
    }
}
