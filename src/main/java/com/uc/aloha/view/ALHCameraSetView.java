/*
 * Shows a vertical panel of tappable text options: a light off/on row, which stays hidden until
 * setLightRowVisible(true), and a countdown row with off, 4s and 8s. Each option TextView gets a
 * small fixed view id. onClick switches on that id, and the RelativeLayout LEFT_OF rules use it to
 * chain the options leftward from the right edge. A tap colours the chosen option with the
 * highlight color and turns the others white, then reports the choice to the callback if one is
 * set. The constructor builds all child views through init(), and setLightSwitch and
 * setCountDownMode need those views to exist.
 */
package com.uc.aloha.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;
import com.uc.aloha.framework.base.util.DimenUtils;

/**
 * 拍摄设置
 */
public class ALHCameraSetView extends LinearLayout implements View.OnClickListener {
    /**
     * The ids match setId calls in the row builders: 4 light off, 7 light on, 1 for 4s, 2 for 8s,
     * 6 for countdown off. Every branch updates the colours before notifying, so the callback runs
     * with the view already showing the new choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 4:
            {
                // lightOn is written here and again inside setLightSwitch, so the field and the
                // colours always agree after a tap.
                lightOn = false;
                setLightSwitch(lightOn);
                if (callback != null)
                {
                    callback.onLightSwitchClick(lightOn);
                }
                break;
            }
            case 7:
            {
                lightOn = true;
                setLightSwitch(lightOn);
                if (callback != null)
                {
                    callback.onLightSwitchClick(lightOn);
                }
                break;
            }
            case 1:
            {
                // The seconds value sent to the callback is the same value that picks the
                // highlighted option.
                setCountDownMode(4);
                if (callback != null)
                {
                    callback.onCountDownSelected(4);
                }
                break;
            }
            case 2:
            {
                setCountDownMode(8);
                if (callback != null)
                {
                    callback.onCountDownSelected(8);
                }
                break;
            }
            case 6:
            {
                setCountDownMode(0);
                if (callback != null)
                {
                    callback.onCountDownSelected(0);
                }
                break;
            }
            case 3:
            {
                setCountDownMode(10);
                if (callback != null)
                {
                    callback.onCountDownSelected(10);
                }
                break;
            }
        }
    }

    /**
     * Receives user choices. onCountDownSelected gets 0 for the off option.
     */
    public interface IParamsSetCallback {
        void onLightSwitchClick(boolean lightOn);

        void onCountDownSelected(int seconds);
    }

    /**
     * Parsed once when the class loads and shared by all instances. It marks whichever option is
     * currently selected.
     */
    private static final int highlightColor = Color.parseColor("#FF3154");
    private TextView lightLabel;
    private TextView lightCloseText;
    private TextView lightOpenText;
    private TextView countDownOffText;
    private TextView countDown4sText;
    private TextView countDown8sText;
    private RelativeLayout lightSwitchRow;
    /**
     * Starts false, so the light-off option is highlighted at first.
     */
    private boolean lightOn = false;

    /**
     * Public and possibly null, so every notification in onClick checks it first.
     */
    public IParamsSetCallback callback;

    public ALHCameraSetView(Context context) {
        super(context);
        init();
    }

    public void setIParamsSetCallback(IParamsSetCallback cb) {
        this.callback = cb;
    }


    /**
     * Example: true colours the on option with the highlight and the off option white, and false
     * does the reverse.
     */
    public void setLightSwitch(boolean lightOn) {
        this.lightOn = lightOn;
        lightCloseText.setTextColor(this.lightOn ? Color.WHITE : highlightColor);
        lightOpenText.setTextColor(this.lightOn ? highlightColor : Color.WHITE);
    }


    /**
     * Only 4, 8 and 0 match an option; any other seconds value leaves all three options white.
     */
    public void setCountDownMode(int seconds) {
        countDown4sText.setTextColor(seconds == 4 ? highlightColor : Color.WHITE);
        countDown8sText.setTextColor(seconds == 8 ? highlightColor : Color.WHITE);
        countDownOffText.setTextColor(seconds == 0 ? highlightColor : Color.WHITE);
    }

    /**
     * The rows must be built before the final block, because setCountDownMode and setLightSwitch
     * use the text views the row builders assign.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        {
            // Applies 21dp of horizontal padding on both sides of the panel and no vertical
            // padding.
            int PADDING_HORIZONTAL = DimenUtils.dp(21);
            setPadding(PADDING_HORIZONTAL, 0, PADDING_HORIZONTAL, 0);
        }
        {
            // Each row is 22dp tall. The light row also has a 10dp top margin and a 14dp bottom
            // margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp(22));
            {
                lp.bottomMargin = DimenUtils.dp(14);
                lp.topMargin = DimenUtils.dp(10);
            }
            addView(createLightSwitchRow(), lp);
            // GONE rather than INVISIBLE, so the hidden light row takes no space and the countdown
            // row sits at the top.
            lightSwitchRow.setVisibility(View.GONE);
        }
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp(22));
            lp.bottomMargin = DimenUtils.dp(14);
            addView(createCountDownRow(), lp);
        }
        {
            // Every option was created with the highlight colour, so this step repaints the rest
            // white and leaves countdown off and light off as the selected options.
            setCountDownMode(0);
            setLightSwitch(lightOn);
        }
    }


    /**
     * Also stores the row in lightSwitchRow so that setLightRowVisible can show or hide it later.
     */
    private RelativeLayout createLightSwitchRow() {
        lightSwitchRow = new RelativeLayout(getContext());
        final int PADDING = DimenUtils.dp(14);
        {
            lightLabel = new TextView(getContext());
            lightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.camera_set_label_text_size));
            lightLabel.setTextColor(Color.WHITE);
            lightLabel.setText(getResources().getString(R.string.light_label));

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lightSwitchRow.addView(lightLabel, lp);
        }
        // 灯光关闭
        {
            lightCloseText = new TextView(getContext());
            lightCloseText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.camera_set_label_text_size));
            lightCloseText.setTextColor(highlightColor);
            lightCloseText.setOnClickListener(this);
            // The off option has 14dp of left padding and the on option has 14dp of right padding,
            // which leaves about 28dp between their texts.
            lightCloseText.setPadding(PADDING, 0, 0, 0);
            lightCloseText.setText(getResources().getString(R.string.light_close));
            // Id 4 is used by onClick and by the LEFT_OF rule that places the on option.
            lightCloseText.setId(4);
            lightCloseText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The off option sits at the right edge of the row, with the label at the left edge.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lightSwitchRow.addView(lightCloseText, lp);
        }
        {
            lightOpenText = new TextView(getContext());
            lightOpenText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.camera_set_label_text_size));
            lightOpenText.setTextColor(highlightColor);
            lightOpenText.setPadding(0, 0, PADDING, 0);
            lightOpenText.setOnClickListener(this);
            lightOpenText.setText(getResources().getString(R.string.light_open));
            lightOpenText.setId(7);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Placing the on option left of id 4 gives the order label, then on, then off at the
            // right edge.
            lp.addRule(RelativeLayout.LEFT_OF, 4);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lightSwitchRow.addView(lightOpenText, lp);
        }
        return lightSwitchRow;
    }

    private RelativeLayout createCountDownRow() {
        RelativeLayout countDownRow = new RelativeLayout(getContext());
        final int PADDING = DimenUtils.dp(14);
        {
            TextView text = new TextView(getContext());
            {
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.camera_set_label_text_size));
                text.setText(getResources().getString(R.string.camera_countdown));
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            countDownRow.addView(text, lp);
        }
        {
            countDownOffText = new TextView(getContext());
            {
                countDownOffText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.camera_set_label_text_size));
                // Every countdown option starts highlighted; init's call to setCountDownMode(0)
                // then repaints 4s and 8s white.
                countDownOffText.setTextColor(highlightColor);
                countDownOffText.setText("无");
                // Id 6 anchors the 4s option and is matched in onClick as the off choice.
                countDownOffText.setId(6);
                countDownOffText.setGravity(Gravity.CENTER_VERTICAL);
                countDownOffText.setPadding(PADDING, 0, 0, 0);
                countDownOffText.setOnClickListener(this);
            }
            // MATCH_PARENT height makes each option's tap area fill the 22dp row.
            RelativeLayout.LayoutParams lp
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            countDownRow.addView(countDownOffText, lp);
        }
        {
            countDown4sText = new TextView(getContext());
            {
                countDown4sText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.camera_set_label_text_size));
                countDown4sText.setTextColor(highlightColor);
                countDown4sText.setText("4s");
                countDown4sText.setId(1);
                countDown4sText.setGravity(Gravity.CENTER_VERTICAL);
                // 4s has 14dp of padding on both sides, while off has only left padding because it
                // touches the right edge.
                countDown4sText.setPadding(PADDING, 0, PADDING, 0);
                countDown4sText.setOnClickListener(this);
            }
            RelativeLayout.LayoutParams lp
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            {
                // 4s is anchored left of the off option (id 6).
                lp.addRule(RelativeLayout.LEFT_OF, 6);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            countDownRow.addView(countDown4sText, lp);
        }
        {
            countDown8sText = new TextView(getContext());
            {
                countDown8sText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.camera_set_label_text_size));
                countDown8sText.setTextColor(highlightColor);
                countDown8sText.setText("8s");
                countDown8sText.setId(2);
                countDown8sText.setGravity(Gravity.CENTER);
                countDown8sText.setOnClickListener(this);
                countDown8sText.setPadding(PADDING, 0, PADDING, 0);
            }
            RelativeLayout.LayoutParams lp
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            {
                // 8s is anchored left of 4s (id 1), so the row reads label, 8s, 4s, off from left
                // to right.
                lp.addRule(RelativeLayout.LEFT_OF, 1);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            countDownRow.addView(countDown8sText, lp);
        }
        return countDownRow;
    }

    public void setLightRowVisible(boolean visible) {
        // Switches the light row between VISIBLE and GONE, and it is skipped if the row has not
        // been created.
        if (lightSwitchRow != null) {
            lightSwitchRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
