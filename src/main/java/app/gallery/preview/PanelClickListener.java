/*
 * On click, records a picture-edit click through VideoReport, then asks the EffectController to
 * hide its controls with argument true.
 */
package app.gallery.preview;

import android.view.View;

import app.tracking.VideoReport;

public class PanelClickListener implements View.OnClickListener{
    public final EffectController imagePreviewView;

    public PanelClickListener(EffectController imagePreviewView) {
        this.imagePreviewView = imagePreviewView;
    }

    @Override
    public void onClick(View v) {
        VideoReport.reportPictureEditClick();
        imagePreviewView.hideControls(true);
    }
}
