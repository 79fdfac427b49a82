/*
 * Loading placeholder: a 16 dp LoadingView with a translucent hint text below it, both centered
 * horizontally in a RelativeLayout.
 */
package app.location.picker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;
import app.ui.listfooter.LoadingView;

import com.uc.aloha.R;

public class LocationLoadingView extends RelativeLayout {

    public LoadingView mLoadingView;
    public TextView mTextView;

    public LocationLoadingView(Context context) {
        super(context);
        init();
    }

    public void init() {
        mLoadingView = new LoadingView(getContext());
        LayoutParams loadingLayoutParams = new LayoutParams(DrawableUtils.dipToPixelsInt(16), DrawableUtils.dipToPixelsInt(16));
        // Positions come from top margins alone. The indicator starts 140 dp down and ends at 156
        // dp, which leaves 46 dp before the text at 202 dp.
        loadingLayoutParams.topMargin = DrawableUtils.dipToPixelsInt(140);
        loadingLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        mLoadingView.setLayoutParams(loadingLayoutParams);
        addView(mLoadingView);

        mTextView = new TextView(getContext());
        LayoutParams textLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DrawableUtils.dipToPixelsInt(202);
        textLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        mTextView.setLayoutParams(textLayoutParams);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // White at alpha 0x50, the same hint style the empty view uses.
        mTextView.setTextColor(0x50FFFFFF);
        mTextView.setText(DrawableUtils.getString(R.string.publish_select_location_loading_tips));
        addView(mTextView);
    }

}
