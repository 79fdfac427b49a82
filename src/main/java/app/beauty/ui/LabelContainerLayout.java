/*
 * Holds draggable labels in preview mode, keeping labelViews in add order and currentLabel
 * pointing at the label added last. Positions convert between fractions of this layout's size,
 * held in LabelInfo.scaleX and scaleY, and pixels: loadLabels multiplies by the current size,
 * getCurrentLabelInfos divides by it.
 */
package app.beauty.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.editor.widget.DraggableLabel;
import d.x.a.label.LabelInfo;
import d.x.a.label.Point2;

import java.util.ArrayList;
import java.util.List;

public class LabelContainerLayout extends RelativeLayout {
    public List<DraggableLabel> labelViews;
    public DraggableLabel currentLabel;

    public LabelContainerLayout(Context context) {
        super(context);

        labelViews = new ArrayList<>();
    }

    public void loadLabels(List<LabelInfo> labels) {
        removeAllViews();
        labelViews.clear();
        if (labels == null || labels.isEmpty()) {
            return;
        }

        for (LabelInfo labelInfo : labels) {
            // Fractions become pixels from the current size; e.g. scaleX 0.5 on a 600 px wide
            // layout gives mX 300, while before layout the size is 0 and every label gets 0.
            labelInfo.mX = labelInfo.scaleX * getWidth();
            labelInfo.mY = labelInfo.scaleY * getHeight();
            addLabel(labelInfo);
        }

    }

    public void addLabel(LabelInfo labelInfo) {
        if (labelInfo == null) {
            return;
        }
        DraggableLabel labelView = new DraggableLabel(getContext());
        labelView.setText(labelInfo.mContent);
        labelView.setShowLeftIfChanged(labelInfo.showLeft);
        labelView.setLabelMode(DraggableLabel.LabelMode.PREVIEW);
        // Stays invisible until the posted LabelPositionRunnable has placed it.
        labelView.setVisibility(View.INVISIBLE);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(labelView, params);
        labelViews.add(labelView);
        post(new LabelPositionRunnable(this, labelView, labelInfo));
        currentLabel = labelView;
    }

    public List<LabelInfo> getCurrentLabelInfos() {
        List<LabelInfo> labelInfos = new ArrayList<>();

        for (DraggableLabel view : labelViews) {
            LabelInfo info = new LabelInfo();
            Point2 point = view.getFocusPoint();
            // A zero size gives 0 instead of dividing by zero; each call builds fresh LabelInfo
            // objects in labelViews order.
            info.scaleX = getWidth() == 0 ? 0 : point.mX / getWidth();
            info.scaleY = getHeight() == 0 ? 0 : point.mY / getHeight();
            info.mContent = view.getCurrentContent();
            info.showLeft = view.isLeftShown();
            labelInfos.add(info);
        }

        return labelInfos;
    }

    public String getCurrentLabelInfosToJson() {
        return LabelInfo.toJson(getCurrentLabelInfos());
    }
}
