/*
 * Click listener that passes every click on its view to ExpandableTextView.performToggle for the
 * view it was built with.
 */
package app.widget2;

import android.view.View;

import com.cyrano.openbox.widget.ExpandableTextView;

public class ExpandClickListener implements View.OnClickListener {

    public final ExpandableTextView expandableTextView;

    public ExpandClickListener(ExpandableTextView expandableTextView) {
        this.expandableTextView = expandableTextView;
    }

    @Override
    public void onClick(View v) {
        ExpandableTextView.performToggle(expandableTextView);
    }
}
