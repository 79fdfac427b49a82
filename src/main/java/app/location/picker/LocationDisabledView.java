/*
 * Displays one tip text from resources as a 15 sp translucent white line that fills this layout,
 * is centered vertically and is inset from the left edge.
 */
package app.location.picker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public class LocationDisabledView extends LinearLayout {

    public TextView mTipView;

    public LocationDisabledView(Context context) {
        super(context);
        init();
    }

    public void init() {
        mTipView = new TextView(getContext());
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Alpha 0x75 leaves the white text about 46% opaque.
        mTipView.setTextColor(0x75FFFFFF);
        mTipView.setText(DrawableUtils.getString(R.string.publish_select_location_disable_tips));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A 20 dp left margin keeps the tip off the left edge.
        layoutParams.leftMargin = DrawableUtils.dipToPixelsInt(20);
        mTipView.setLayoutParams(layoutParams);
        mTipView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTipView);
    }

}
