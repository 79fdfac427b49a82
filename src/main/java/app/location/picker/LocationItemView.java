/*
 * Shows a location title as a single text chip: a 13 sp translucent white label with 10 dp side
 * padding on a dark rounded background. bind updates the text from a PoiLocation.
 */
package app.location.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.location.PoiLocation;
import app.net.util.DrawableUtils;

public class LocationItemView extends LinearLayout {

    public TextView mTitleView;

    public LocationItemView(Context context) {
        super(context);
        init();
    }

    public void bind(PoiLocation poiLocation) {
        // A null location or an empty title leaves the previous text in place.
        if (poiLocation != null && !TextUtils.isEmpty(poiLocation.title)) {
            mTitleView.setText(poiLocation.title);
        }
    }

    public final void init() {
        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitleView.setTextColor(0x75FFFFFF);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A 9 dp right margin leaves space after the chip.
        titleParams.rightMargin = DrawableUtils.dipToPixelsInt(9);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView.setPadding(DrawableUtils.dipToPixelsInt(10), 0, DrawableUtils.dipToPixelsInt(10), 0);
        // The corners are rounded by 4 dp over an opaque dark fill.
        mTitleView.setBackground(DrawableUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(4), 0xFF202124));
        addView(mTitleView);
    }

}
