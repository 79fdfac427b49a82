/*
 * Builds one row of a location list: a title and a single-line address stacked on the left, and a
 * distance label on the right, then fills them from a PoiLocation. bindLocation joins the address
 * parts depending on which ones repeat the title or snippet. It also colors the title when the
 * row's location is the current one, and highlights a search keyword inside the title.
 */
package app.location.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.location.PoiLocation;
import app.net.util.DrawableUtils;
import app.util5.StringUtils2;

import com.uc.aloha.R;

public class LocationRowView extends RelativeLayout {

    public LinearLayout mRowContainer;
    public TextView mTitleView;
    public TextView mContentView;
    public TextView mDistanceView;

    public LocationRowView(Context context) {
        super(context);
        init();
    }

    public void bindLocation(PoiLocation location, PoiLocation currentLocation, String keyword) {
        // A null location leaves the row as it was, including its old text.
        if (location == null) {
            return;
        }
        if (mContentView != null) {
            // When the city is the title itself, only province and city are shown.
            if (!TextUtils.isEmpty(location.city) && location.city.equals(location.title)) {
                mContentView.setText(location.province + location.city);
            } else if (!TextUtils.isEmpty(location.area) && location.area.equals(location.snippet)) {
                mContentView.setText(location.province + location.city + location.snippet);
            } else {
                mContentView.setText(location.province + location.city + location.area + location.snippet);
            }
        }
        // Only a positive distance is shown, followed by a unit text from resources. Zero or less
        // clears the label.
        if (mDistanceView != null && location.distance > 0) {
            mDistanceView.setText(location.distance + DrawableUtils.getString(R.string.publish_select_location_load_city_distance));
        } else {
            mDistanceView.setText("");
        }
        // Compared by reference, so only the very same object as currentLocation gets the accent
        // color; an equal but separate instance keeps the white title.
        if (location == currentLocation && currentLocation != null) {
            mTitleView.setTextColor(0xFFFF3868);
        } else {
            mTitleView.setTextColor(0xFFFFFFFF);
        }
        if (mTitleView != null) {
            // A non-empty keyword is highlighted inside the title in the same color used for the
            // current location.
            if (!TextUtils.isEmpty(keyword)) {
                mTitleView.setText(StringUtils2.highlight(location.title, keyword, 0xFFFF3868, 0, 0));
            } else {
                mTitleView.setText(location.title);
            }
        }
    }

    public final void init() {
        mRowContainer = new LinearLayout(getContext());
        mRowContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of 20 dp on the left and 60 dp on the right keep the text column clear of the
        // distance label.
        containerParams.leftMargin = DrawableUtils.dipToPixelsInt(20);
        containerParams.rightMargin = DrawableUtils.dipToPixelsInt(60);
        containerParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        containerParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        mRowContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRowContainer, containerParams);

        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setTextColor(DrawableUtils.getColor(R.color.default_white));
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleView.setLayoutParams(titleParams);
        mRowContainer.addView(mTitleView, titleParams);

        mContentView = new TextView(getContext());
        // Long addresses stay on one line and are cut with an ellipsis at the end.
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        mContentView.setSingleLine(true);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mContentView.setTextColor(0x50FFFFFF);
        LayoutParams contentLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.topMargin = DrawableUtils.dipToPixelsInt(10);
        mContentView.setLayoutParams(contentLayoutParams);
        mRowContainer.addView(mContentView, contentLayoutParams);

        mDistanceView = new TextView(getContext());
        LayoutParams distanceParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The distance label sits against the right edge with a 17 dp margin and is centered
        // vertically.
        distanceParams.rightMargin = DrawableUtils.dipToPixelsInt(17);
        distanceParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        distanceParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        mDistanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDistanceView.setTextColor(0x50FFFFFF);
        mDistanceView.setGravity(Gravity.CENTER_VERTICAL);
        mDistanceView.setLayoutParams(distanceParams);
        addView(mDistanceView, distanceParams);

    }

}
