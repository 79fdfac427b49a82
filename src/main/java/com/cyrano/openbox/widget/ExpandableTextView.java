/*
 * Vertical layout that shows text capped at a set number of lines, with a toggle row that appears
 * only when the text runs past that cap. setText stores the content and measures it uncapped. If
 * the line count exceeds the cap, it shows the toggle and applies the cap again. toggleExpanded
 * switches between the cap and unlimited lines and swaps the toggle label. The static helpers
 * expose the toggle, the content view and the stored content to code outside the instance.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrano.openbox.R;

import app.widget2.ExpandClickListener;
import app.widget2.ExpandLayoutListener;

public class ExpandableTextView extends LinearLayout {

    public int maxLines = 2;

    public TextView contentView;

    public View expandView;

    public View expansionLineView;

    public TextView expansionTextView;

    /**
     * The last text passed to setText, kept so setMaxLine can run setText again under a new cap.
     */
    public CharSequence mContent;

    public boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public TextView getTextView() {
        return contentView;
    }

    public final void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        View view = View.inflate(context, R.layout.widget_expandable_text, null);
        addView(view);
        contentView = (TextView) findViewById(R.id.text_view);
        expandView = findViewById(R.id.expand_view);
        expansionLineView = findViewById(R.id.expansion_line_view);
        expansionTextView = (TextView) findViewById(R.id.expansion_text_view);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ExpandLayoutListener(this));
        expandView.setOnClickListener(new ExpandClickListener(this));
        // The toggle row starts hidden, and only setText shows it, when the text overflows.
        expandView.setVisibility(GONE);
    }

    /**
     * This does not check whether the text overflows. It only flips the flag and label, then
     * either lifts the cap or restores maxLines.
     */
    public final void toggleExpanded() {
        expanded = !expanded;
        if (expanded) {
            expansionTextView.setText("收起更多");
            contentView.setMaxLines(Integer.MAX_VALUE);
        } else {
            expansionTextView.setText("展开更多");
            contentView.setMaxLines(maxLines);
        }
    }

    public void setText(CharSequence content) {
        mContent = content;
        // Before the view has a width the line count cannot be known, so the content is only
        // stored. It is displayed once setText or setMaxLine runs again with a nonzero width.
        if (contentView.getWidth() == 0) {
            return;
        }
        // Lifting the cap first lets getLineCount report the full wrapped length. With maxLines 2,
        // text that wraps to 5 lines shows the toggle, collapses to 2 lines and sets expanded to
        // false. Text of 2 lines or fewer hides the toggle.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(mContent);
        if (contentView.getLineCount() > maxLines) {
            expandView.setVisibility(VISIBLE);
            expansionTextView.setText("展开更多");
            contentView.setMaxLines(maxLines);
            expanded = false;
        } else {
            expandView.setVisibility(GONE);
        }
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setContentTextSize(float textSize) {
        contentView.setTextSize(textSize);
    }

    public void setExpansionTextSize(float textSize) {
        expansionTextView.setTextSize(textSize);
    }

    public void setExpansionTextColor(int color) {
        expansionTextView.setTextColor(color);
    }

    public void setExpansionLineColor(int color) {
        expansionLineView.setBackgroundColor(color);
    }

    public void setMaxLine(int line) {
        maxLines = line;
        setText(mContent);
    }

    public static void performToggle(ExpandableTextView expandableTextView) {
        expandableTextView.toggleExpanded();
    }

    public static TextView getContentView(ExpandableTextView expandableTextView) {
        return expandableTextView.contentView;
    }

    public static CharSequence getContent(ExpandableTextView expandableTextView) {
        return expandableTextView.mContent;
    }
}
