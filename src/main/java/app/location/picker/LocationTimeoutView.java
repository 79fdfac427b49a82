/*
 * Builds the vertical panel shown when loading locations times out: an icon, a timeout tip and a
 * red retry button. It uses the same layout and sizes as the permission panel. A tap on retry goes
 * through RetryClickListener, which sends code 111 to this view's callback.
 */
package app.location.picker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;
import app.pool.ItemEquivalence;
import com.uc.aloha.R;

/**
 * 超时重试view
 */
public class LocationTimeoutView extends LinearLayout {

    public TextView retryButton;
    public TextView mTextView;
    public ImageView iconView;
    public ItemEquivalence callback;

    /**
     * The callback is stored before init runs, and the orientation is set so the children added
     * there stack top to bottom.
     */
    public LocationTimeoutView(Context context, ItemEquivalence callback) {
        super(context);
        this.callback = callback;
        this.setOrientation(VERTICAL);
        init();
    }

    /**
     * Static accessor that lets RetryClickListener read the callback at click time, not when the
     * listener is built.
     */
    public static ItemEquivalence getCallback(LocationTimeoutView view) {
        return view.callback;
    }

    public void init() {
        //错误提示
        iconView = new ImageView(getContext());
        // The icon is a fixed 120 by 120 dp square, centred horizontally, 88 dp below the top.
        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(120), DrawableUtils.dipToPixelsInt(120));
        iconViewParams.topMargin = DrawableUtils.dipToPixelsInt(88);
        iconViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(iconViewParams);
        iconView.setBackground(DrawableUtils.getDrawable(R.drawable.location_empty));
        addView(iconView);


        mTextView = new TextView(getContext());
        // The tip spans the full width and is centred through the text's own gravity.
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = DrawableUtils.dipToPixelsInt(10);
        mTextView.setLayoutParams(textViewParams);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        // ARGB colour: white at alpha 0x50, which is 80 of 255, or about 31% opacity.
        mTextView.setTextColor(0x50FFFFFF);
        mTextView.setText(DrawableUtils.getString(R.string.publish_select_location_load_timeout_tips));
        addView(mTextView);

        retryButton = new TextView(getContext());
        retryButton.setText(DrawableUtils.getString(R.string.retry));
        retryButton.setTextColor(0xFFFFFFFF);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        // The retry button is a fixed 163 by 40 dp box, 44 dp below the tip, centred horizontally.
        LinearLayout.LayoutParams button_layoutParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(163), DrawableUtils.dipToPixelsInt(40));
        button_layoutParams.topMargin = DrawableUtils.dipToPixelsInt(44);
        button_layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryButton.setLayoutParams(button_layoutParams);
        // The background is a top-to-bottom gradient from default_red to default_red_gradient,
        // with 4 dp corner radius.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{DrawableUtils.getColor(R.color.default_red), DrawableUtils.getColor(R.color.default_red_gradient)});
        drawable.setCornerRadius(DrawableUtils.dipToPixelsInt(4));
        retryButton.setBackground(drawable);
        addView(retryButton);

        // The listener keeps a reference to this view rather than to the callback, so replacing
        // the public callback field later still takes effect.
        retryButton.setOnClickListener(new RetryClickListener(this));

    }
}
