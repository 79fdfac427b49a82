package app.template.player;

import android.view.View;

/**
 * Tapping the error text asks for the template list again (showLoading sends event 19).
 */
public class PanelClickListener implements View.OnClickListener {
    public final VideoPreviewView view;

    public PanelClickListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        VideoPreviewView.accessShowLoading(view);
    }
}
