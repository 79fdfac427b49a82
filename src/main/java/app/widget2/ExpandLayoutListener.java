/*
 * Applies an ExpandableTextView's stored content once its content view has been laid out with a
 * width.
 */
package app.widget2;

import android.view.ViewTreeObserver;

import com.cyrano.openbox.widget.ExpandableTextView;

public class ExpandLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ExpandableTextView expandableTextView;

    public ExpandLayoutListener(ExpandableTextView expandableTextView) {
        this.expandableTextView = expandableTextView;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes while the width is still 0 are ignored. On the first pass with a width,
        // the listener removes itself, so the text is set only once.
        if (ExpandableTextView.getContentView(expandableTextView).getWidth() == 0) return;
        ExpandableTextView.getContentView(expandableTextView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        expandableTextView.setText(ExpandableTextView.getContent(expandableTextView));
    }
}
