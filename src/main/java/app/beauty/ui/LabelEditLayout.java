/*
 * Extends the label container for editing: each added label is switched to edit mode and wired
 * back to this layout for drags, removal, reordering and delete hover, and the delete area is
 * visible only while a drag is under way. Events from labels reach isEquivalent, which handles
 * code 135 itself and passes every other code to resultListener. stateListener hears true when a
 * drag or the text popup starts and false when it ends.
 */
package app.beauty.ui;

import android.content.Context;
import android.view.View;

import app.editor.widget.DeleteArea;
import app.editor.widget.DraggableLabel;
import app.editor.widget.EditInputPopup;
import app.event.EventKeys;
import d.x.a.label.LabelInfo;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;

public class LabelEditLayout extends LabelContainerLayout implements ItemEquivalence, DraggableLabel.DragListener {
    /**
     * Created on first use and then reused, with one callback bound to this layout.
     */
    public EditInputPopup labelDialog;

    public interface StateListener {
        void onEditStateChanged(boolean isEdit);
    }

    public StateListener stateListener;

    public ItemEquivalence resultListener;

    public DeleteArea deleteView;

    public LabelEditLayout(Context context, StateListener stateListener, ItemEquivalence listener, DeleteArea deleteView) {
        super(context);
        this.stateListener = stateListener;
        this.resultListener = listener;
        this.deleteView = deleteView;
    }



    public void addCenterLabel() {
        LabelInfo labelInfo = new LabelInfo();
        // The label's position is derived from a third of the measured width and a quarter of the
        // height, in integer pixels; e.g. 900 by 1200 gives 300 and 400. Null content opens the
        // popup blank, and dismissing it still empty removes the label.
        labelInfo.mX = getMeasuredWidth() / 3;
        labelInfo.mY = getMeasuredHeight() / 4;
        labelInfo.showLeft = false;
        labelInfo.mContent = null;
        addLabel(labelInfo);
        showEditDialog();
    }

    public final void showEditDialog() {
        if (labelDialog == null) {
            labelDialog = new EditInputPopup(getContext());
            labelDialog.setCallback(new LabelDialogCallback(this));
        }
        labelDialog.show(currentLabel.getCurrentContent());
    }

    @Override
    public void addLabel(LabelInfo labelInfo) {
        super.addLabel(labelInfo);
        // The super call already ignores null; this check keeps currentLabel, then still the
        // previous label or null, from being reconfigured.
        if (labelInfo == null) {
            return;
        }
        currentLabel.setLabelMode(DraggableLabel.LabelMode.EDIT);
        currentLabel.setUiObserver(this);
        currentLabel.setDragListener(this);
        currentLabel.setDeleteView(deleteView);
    }

    @Override
    public void onDragEnded() {
        deleteView.setVisibility(View.INVISIBLE);
        if (stateListener != null) {
            stateListener.onEditStateChanged(false);
        }
    }

    @Override
    public void onDragStarted() {
        deleteView.setVisibility(View.VISIBLE);
        if (stateListener != null) {
            stateListener.onEditStateChanged(true);
        }
    }

    @Override
    public void onRemoved(View removed) {
        removeView(removed);
        labelViews.remove(removed);
    }

    @Override
    public void onReordered(DraggableLabel focus) {
        // Moving the focused label to the end makes it the last entry in getCurrentLabelInfos.
        labelViews.remove(focus);
        labelViews.add(focus);
    }

    @Override
    public void onDeleteHover(boolean isHover) {
        if (deleteView != null) {
            deleteView.setCover(isHover);
        }
    }

    @Override
    public boolean isEquivalent(int code, EventBundle inArgs, EventBundle outArgs) {
        boolean result = false;
        switch (code) {
            case 135:
                // Code 135 carries the label in KEY_DATA; it becomes currentLabel before its side
                // is toggled, so a later popup edits this label.
                currentLabel = (DraggableLabel) inArgs.get(EventKeys.KEY_DATA);
                currentLabel.toggleSide();
                result = true;
        }
        if (!result) {
            // Any other code goes to resultListener and its answer is returned.
            result = resultListener.isEquivalent(code, inArgs, outArgs);
        }
        return result;
    }

    public static LabelEditLayout.StateListener getStateListener(LabelEditLayout labelEditLayout) {
        return labelEditLayout.stateListener;
    }
}
