/*
 * Builds the vertical panel shown when location permission is missing: an icon, a tip line and a
 * red button, stacked top to bottom. Every child is created and added in init, which the
 * constructor calls once. A tap on the button reports code 113 to the ItemEquivalence callback,
 * with null for both other arguments.
 */
package app.location.picker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;
import app.pool.ItemEquivalence;
import com.uc.aloha.R;

/**
 * 无地址权限view
 *
 */
public class LocationPermissionView extends LinearLayout {

    public TextView permissionButton;
    public TextView mTextView;
    public ImageView iconView;
    public ItemEquivalence callback;

    /**
     * The orientation is set before init so the three children added there stack vertically.
     */
    public LocationPermissionView(Context context, ItemEquivalence callback) {
        super(context);
        this.callback = callback;
        this.setOrientation(VERTICAL);
        init();
    }

    public void init() {
        //错误提示
        iconView = new ImageView(getContext());
        // The icon is a fixed 120 by 120 dp square, centred horizontally and pushed 88 dp down
        // from the top.
        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(120), DrawableUtils.dipToPixelsInt(120));
        iconViewParams.topMargin = DrawableUtils.dipToPixelsInt(88);
        iconViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(iconViewParams);
        iconView.setBackground(DrawableUtils.getDrawable(R.drawable.location_empty));
        addView(iconView);

        mTextView = new TextView(getContext());
        // The text spans the full width, so the tip is centred by the gravity set on the text
        // rather than by layout gravity.
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = DrawableUtils.dipToPixelsInt(10);
        mTextView.setLayoutParams(textViewParams);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        // ARGB colour: white at alpha 0x50, which is 80 of 255, or about 31% opacity.
        mTextView.setTextColor(0x50FFFFFF);
        mTextView.setText(DrawableUtils.getString(R.string.publish_select_location_load_permission_tips));

        addView(mTextView);

        permissionButton = new TextView(getContext());
        permissionButton.setText(DrawableUtils.getString(R.string.publish_select_location_load_permission_open));
        permissionButton.setTextColor(0xFFFFFFFF);
        permissionButton.setGravity(Gravity.CENTER);
        permissionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        // The button is a fixed 163 by 40 dp box, centred horizontally and 44 dp below the tip.
        LinearLayout.LayoutParams button_layoutParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(163), DrawableUtils.dipToPixelsInt(40));
        button_layoutParams.topMargin = DrawableUtils.dipToPixelsInt(44);
        button_layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        permissionButton.setLayoutParams(button_layoutParams);
        // The background is a top-to-bottom gradient from default_red to default_red_gradient,
        // with 4 dp rounded corners.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{DrawableUtils.getColor(R.color.default_red), DrawableUtils.getColor(R.color.default_red_gradient)});
        drawable.setCornerRadius(DrawableUtils.dipToPixelsInt(4));
        permissionButton.setBackground(drawable);
        addView(permissionButton);

        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a null callback makes the tap do nothing,
                // and a callback assigned later is the one that receives it.
                if (callback != null) {
                    callback.isEquivalent(113, null, null);
                }
            }
        });
    }
}
