/*
 * Places a label after it was posted from addLabel: the focus point computed from the LabelInfo is
 * used when available, and the label becomes visible only once placed.
 */
package app.beauty.ui;

import android.view.View;

import app.editor.widget.DraggableLabel;
import d.x.a.label.LabelInfo;
import d.x.a.label.Point2;

public class LabelPositionRunnable implements Runnable {
    public final LabelContainerLayout container;

    public final DraggableLabel labelView;
    public final LabelInfo labelInfo;

    public LabelPositionRunnable(LabelContainerLayout labelContainerLayout, DraggableLabel labelView, LabelInfo labelInfo) {
        this.container = labelContainerLayout;
        this.labelView = labelView;
        this.labelInfo = labelInfo;
    }

    @Override
    public void run() {
        Point2 point = labelView.toFocusPoint(labelInfo);
        // A null focus point falls back to mX and mY, pixel values set by loadLabels or
        // addCenterLabel.
        if (point != null) {
            labelView.setX(point.mX);
            labelView.setY(point.mY);
        } else {
            labelView.setX(labelInfo.mX);
            labelView.setY(labelInfo.mY);
        }
        labelView.setVisibility(View.VISIBLE);
    }
}
