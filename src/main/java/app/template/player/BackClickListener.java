/*
 * On a tap of the back arrow, reports the back action, then sends event 65 with no arguments to
 * the preview's event listener if one is set.
 */
package app.template.player;

import android.view.View;

import app.tracking.VideoReport;

/**
 * The back arrow closes the template screen (event 65).
 */
public class BackClickListener implements View.OnClickListener {
    public final VideoPreviewView view;

    public BackClickListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        VideoReport.reportFormworkBack();
        if (VideoPreviewView.getEventListener(view) != null) {
            VideoPreviewView.getEventListener(view).isEquivalent(65, null, null);
        }
    }
}
