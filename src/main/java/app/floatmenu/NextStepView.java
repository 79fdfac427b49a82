/*
 * Builds, in code, a bar with a close icon pinned left and a "next" text button pinned right, both
 * inside this RelativeLayout. The constructor stores the callback before init runs, because the
 * click listeners created there read it back through getCallback when a click arrives. The close
 * click goes to CloseClickListener and the next click to HostClickListener. setNexBackground swaps
 * the button's rounded gradient between two colour pairs according to its flag.
 */
package app.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;
import app.pool.ItemEquivalence;

import com.uc.aloha.R;

public class NextStepView extends RelativeLayout {

    public ItemEquivalence callback;
    public ImageView closeButton;
    public TextView nextButton;

    public NextStepView(Context context, ItemEquivalence callback) {
        super(context);
        this.callback = callback;
        init();
    }

    /**
     * Static accessor used by CloseClickListener; a null view throws NullPointerException.
     */
    public static ItemEquivalence getCallback(NextStepView view) {
        return view.callback;
    }

    public final void init() {
        closeButton = new ImageView(getContext());
        closeButton.setImageDrawable(DrawableUtils.getDrawable(R.drawable.close_icon));
        // Close icon is 46x46 dp, 17 dp in from the parent's left edge.
        LayoutParams lp = new LayoutParams(DrawableUtils.dipToPixelsInt(46), DrawableUtils.dipToPixelsInt(46));
        lp.leftMargin = DrawableUtils.dipToPixelsInt(17);
        lp.addRule(ALIGN_PARENT_LEFT, TRUE);
        addView(closeButton,lp);

        int textPadding = DrawableUtils.dipToPixelsInt(8);
        nextButton = new TextView(getContext());
        // The id is made at runtime from the object's hash code, because this view comes from no
        // layout file.
        nextButton.setId(nextButton.hashCode());
        nextButton.setText(DrawableUtils.getString(R.string.next));
        nextButton.setTextColor(Color.WHITE);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // Runs after nextButton is created, so the null check inside setNexBackground passes and
        // the valid gradient is applied at start.
        setNexBackground(true);

        // Fixed 32 dp height, width wrapping the text, vertically centred 15 dp from the right
        // edge.
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DrawableUtils.dipToPixelsInt(32));
        lp2.rightMargin = DrawableUtils.dipToPixelsInt(15);
        lp2.addRule(CENTER_VERTICAL);
        // Horizontal padding is 8 dp on the left and 7 dp on the right.
        nextButton.setPadding(textPadding, 0, DrawableUtils.dipToPixelsInt(7), 0);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
        nextButton.setLayoutParams(lp2);
        addView(nextButton);

        nextButton.setOnClickListener(new HostClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    public TextView getBtnNextStep() {
        return nextButton;
    }

    /**
     * Uses GONE, so the button also gives up its space in the layout.
     */
    public void hideNextButton() {
        if (nextButton != null)
            nextButton.setVisibility(View.GONE);
    }

    /**
     * true picks the default_red / default_red_gradient pair and false picks the default_red40 /
     * default_red_gradient40 pair, both running top to bottom. A new drawable with
     * button_corner_radius corners is built on every call. If nextButton is still null, it is
     * built and then dropped.
     */
    public void setNexBackground(boolean valid) {
        GradientDrawable gd = null;

        if(valid)
            gd =new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {DrawableUtils.getColor(R.color.default_red), DrawableUtils.getColor(R.color.default_red_gradient)});
        else
            gd =new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {DrawableUtils.getColor(R.color.default_red40), DrawableUtils.getColor(R.color.default_red_gradient40)});

        gd.setCornerRadius(DrawableUtils.getDimensionFloat(R.dimen.button_corner_radius));

        if(nextButton!=null)
            nextButton.setBackground(gd);
    }
}
