/*
 * Empty-result placeholder: a centered icon with a translucent hint line beneath it. Both are
 * created once, by init, from the constructor.
 */
package app.location.picker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public class LocationEmptyView extends LinearLayout {

    public ImageView mIconView;
    public TextView mTextView;

    public LocationEmptyView(Context context) {
        super(context);
        // Vertical orientation puts the text below the icon rather than beside it.
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public void init() {
        mIconView = new ImageView(getContext());
        // The icon is a 120 dp square placed 88 dp from the top and centered horizontally. Its
        // image is set as the background, so it stretches to fill that square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(120), DrawableUtils.dipToPixelsInt(120));
        layoutParams.topMargin = DrawableUtils.dipToPixelsInt(88);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mIconView.setLayoutParams(layoutParams);
        mIconView.setBackground(DrawableUtils.getDrawable(R.drawable.location_empty));
        addView(mIconView);

        mTextView = new TextView(getContext());
        LinearLayout.LayoutParams layoutTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text spans the full width with centered gravity, 10 dp below the icon.
        layoutTextParams.topMargin = DrawableUtils.dipToPixelsInt(10);
        mTextView.setLayoutParams(layoutTextParams);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Alpha 0x50 makes the white text about 31% opaque.
        mTextView.setTextColor(0x50FFFFFF);
        mTextView.setText(DrawableUtils.getString(R.string.publish_select_location_load_empty_tips));
        addView(mTextView);
    }

}
