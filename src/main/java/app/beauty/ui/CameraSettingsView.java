/*
 * Builds a vertical settings panel in code with two rows: a light switch with off and on choices,
 * and a countdown picker with off, 4s and 8s choices. Each option is a TextView whose view id both
 * anchors the RelativeLayout LEFT_OF rules and is matched in onClick. A click recolors the row so
 * the chosen option shows SELECTED_COLOR and the others white, then reports the choice to the
 * optional ParamsSetCallback. init must build both rows before any setter runs, because the
 * setters dereference the option TextView fields. The light row starts hidden until
 * setLightRowVisible(true) is called.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;
import app.net.util.DrawableUtils;

public class CameraSettingsView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives choices made by tapping: onCountdownSelected gets 0, 4 or 8 from the options built
     * here, and onLightSwitched gets the new light state.
     */
    public interface ParamsSetCallback {

        public void onCountdownSelected(int time);

        public void onLightSwitched(boolean on);

    }

    /**
     * Highlight color for the selected option; unselected options use opaque white 0xffffffff.
     */
    public static final int SELECTED_COLOR = Color.parseColor("#FF3154");

    public RelativeLayout lightRow;
    public TextView lightLabelText;

    public TextView lightOffText;
    public TextView lightOnText;

    public TextView countdown4sText;
    public TextView countdown8sText;
    public TextView countdownOffText;

    /**
     * May stay null; every notification in onClick checks it first.
     */
    public ParamsSetCallback callback;

    /**
     * Mirrors the light choice and is written by both setLightSwitch and onClick.
     */
    public boolean lightOn = false;

    public CameraSettingsView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        setOrientation(LinearLayout.VERTICAL);
        // 21dp of horizontal padding on both sides; no vertical padding.
        int px = DrawableUtils.dipToPixelsInt(21f);
        setPadding(px, 0, px, 0);

        // 闪光灯
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(22));
        lp1.bottomMargin = DrawableUtils.dipToPixelsInt(14);
        lp1.topMargin = DrawableUtils.dipToPixelsInt(10);
        // Each row is 22dp high; the light row gets a 10dp top margin and both rows get a 14dp
        // bottom margin.
        addView(createLightRow(), lp1);

        // 倒计时
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(22));
        lp2.bottomMargin = DrawableUtils.dipToPixelsInt(14);
        addView(createCountdownRow(), lp2);

        // 初始化数据
        setCountDownMode(0);
        // Initial state: the countdown is off (set by the previous call), and the light highlight
        // follows lightOn, which is false by default, so the off option is highlighted.
        setLightSwitch(lightOn);
        // Hidden only after the row is built. setLightRowVisible switches between VISIBLE and
        // GONE, so the hidden row also gives up its space.
        lightRow.setVisibility(View.GONE);

    }

    public void setIParamsSetCallback(ParamsSetCallback l) {
        this.callback = l;
    }

    public void setLightRowVisible(boolean visible) {
        // The null check only matters before createLightRow has run; the constructor calls init,
        // so after construction the row exists.
        if (lightRow != null) {
            int vi = visible ? View.VISIBLE : View.GONE;
            lightRow.setVisibility(vi);
        }
    }

    /**
     * Example: on=true gives lightOnText SELECTED_COLOR and lightOffText white. This only recolors
     * and never calls the callback, so changes made from code are not reported.
     */
    public void setLightSwitch(boolean on) {
        this.lightOn = on;
        int lightOffColor = on ? 0xffffffff : SELECTED_COLOR;
        int lightOnColor = on ? SELECTED_COLOR : 0xffffffff;
        lightOffText.setTextColor(lightOffColor);
        lightOnText.setTextColor(lightOnColor);
    }

    public final RelativeLayout createLightRow() {
        lightRow = new RelativeLayout(getContext());

        // 闪光灯 标签
        lightLabelText = new TextView(getContext());
        // 14dp is used as the padding gap between options.
        int px = DrawableUtils.dipToPixelsInt(14);
        lightLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_set_label_text_size));
        lightLabelText.setTextColor(0xffffffff);
        lightLabelText.setText(getResources().getString(R.string.light_label));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lightRow.addView(lightLabelText, lp);

        // 闪光灯关按钮
        lightOffText = new TextView(getContext());
        lightOffText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_set_label_text_size));
        lightOffText.setTextColor(SELECTED_COLOR);
        lightOffText.setOnClickListener(this);
        lightOffText.setPadding(px, 0, 0, 0);
        lightOffText.setText(getResources().getString(R.string.light_close));
        // This id is needed by the LEFT_OF rule on lightOnText and by the switch in onClick.
        lightOffText.setId(Light.OFF);
        lightOffText.setGravity(Gravity.CENTER);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lightRow.addView(lightOffText, lp);

        // 闪光灯开按钮
        lightOnText = new TextView(getContext());
        lightOnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_set_label_text_size));
        lightOnText.setTextColor(SELECTED_COLOR);
        lightOnText.setPadding(0, 0, px, 0);
        lightOnText.setOnClickListener(this);
        lightOnText.setText(getResources().getString(R.string.light_open));
        lightOnText.setId(Light._ON);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The on option sits directly left of the off option, which is pinned to the right edge,
        // so the row reads label, then on, then off.
        lp.addRule(RelativeLayout.LEFT_OF, Light.OFF);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lightRow.addView(lightOnText, lp);

        return lightRow;
    }

    public final RelativeLayout createCountdownRow() {
        // A local only: the countdown row itself is not kept in a field, only its option TextViews
        // are.
        RelativeLayout mLightRow = new RelativeLayout(getContext());
        int px = DrawableUtils.dipToPixelsInt(14);

        // 标签
        TextView label = new TextView(getContext());
        label.setTextColor(0xffffffff);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_set_label_text_size));
        label.setText(getResources().getString(R.string.camera_countdown));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mLightRow.addView(label, lp);

        // “无” 倒计时选项
        countdownOffText = new TextView(getContext());
        countdownOffText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_set_label_text_size));
        countdownOffText.setTextColor(SELECTED_COLOR);
        // Literal text, unlike the light row labels, which come from string resources.
        countdownOffText.setText("无");
        countdownOffText.setId(CountDown.OFF);
        countdownOffText.setGravity(Gravity.CENTER_VERTICAL);
        countdownOffText.setPadding(px, 0, 0, 0);
        countdownOffText.setOnClickListener(this);
        // Options fill the row height, and gravity centers their text vertically.
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mLightRow.addView(countdownOffText, lp);

        // 4 秒倒计时选项
        countdown4sText = new TextView(getContext());
        countdown4sText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_set_label_text_size));
        countdown4sText.setTextColor(SELECTED_COLOR);
        countdown4sText.setText("4s");
        countdown4sText.setId(CountDown._4S);
        countdown4sText.setGravity(Gravity.CENTER_VERTICAL);
        countdown4sText.setPadding(px, 0, px, 0);
        countdown4sText.setOnClickListener(this);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The chain runs right to left: off at the right edge, 4s left of it, and 8s left of 4s.
        lp.addRule(RelativeLayout.LEFT_OF, CountDown.OFF);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mLightRow.addView(countdown4sText, lp);

        // 8 倒计时
        countdown8sText = new TextView(getContext());
        countdown8sText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_set_label_text_size));
        countdown8sText.setTextColor(SELECTED_COLOR);
        countdown8sText.setText("8s");
        countdown8sText.setId(CountDown._8S);
        countdown8sText.setGravity(Gravity.CENTER);
        countdown8sText.setOnClickListener(this);
        countdown8sText.setPadding(px, 0, px, 0);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.LEFT_OF, CountDown._4S);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mLightRow.addView(countdown8sText, lp);

        return mLightRow;
    }

    @Override
    public void onClick(View view) {
        int callTime = 0;
        // Dispatches on the ids assigned in the create methods. The CountDown and Light ids must
        // be distinct constants for this switch to compile. Ids without a case are ignored.
        switch (view.getId()) {
            case CountDown.OFF:
                setCountDownMode(0);
                callTime = 0;
                if (callback != null) {
                    callback.onCountdownSelected(callTime);
                }
                break;
            case CountDown._4S:
                setCountDownMode(4);
                callTime = 4;
                if (callback != null) {
                    callback.onCountdownSelected(callTime);
                }
                break;
            case CountDown._8S:
                setCountDownMode(8);
                callTime = 8;
                if (callback != null) {
                    callback.onCountdownSelected(callTime);
                }
                break;
            // 10 秒倒计时
            case 3:
                setCountDownMode(10);
                callTime = 10;
                if (callback != null) {
                    callback.onCountdownSelected(callTime);
                }
                break;
            case Light.OFF:
                // lightOn is updated before recoloring, so setLightSwitch and the callback see the
                // same value.
                lightOn = false;
                setLightSwitch(lightOn);
                if (callback != null) {
                    callback.onLightSwitched(lightOn);
                }
                break;
            case Light._ON:
                lightOn = true;
                setLightSwitch(lightOn);
                if (callback != null) {
                    callback.onLightSwitched(lightOn);
                }
                break;
        }
    }

    /**
     * Only 0, 4 and 8 highlight an option; any other mode leaves all three options white.
     */
    public void setCountDownMode(int mode) {
        countdown4sText.setTextColor(mode == 4 ? SELECTED_COLOR : 0xffffffff);
        countdown8sText.setTextColor(mode == 8 ? SELECTED_COLOR : 0xffffffff);
        countdownOffText.setTextColor(mode == 0 ? SELECTED_COLOR : 0xffffffff);
    }

    /**
     * View ids for the countdown options, also used as LEFT_OF anchors.
     */
    private static class CountDown {

        private static final int OFF = 6, _4S = 1, _8S = 2;

    }

    /**
     * View ids for the light options; they must differ from the CountDown ids because both share
     * one switch.
     */
    private static class Light {

        private static final int OFF = 4, _ON = 7;

    }

}
