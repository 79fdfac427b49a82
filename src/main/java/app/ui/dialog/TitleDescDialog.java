/*
 * Builds a white rounded dialog in code: a top row shows a LoadingView beside a title and an
 * optional one-line description, and a hidden button row sits below it. The constructor runs init
 * to create everything. compactLayout and setDesc then reshape the text block, and showButtons
 * reveals the buttons and sets the compact flag that onCreate reads to pick the window width.
 * Clicks on the buttons go through onClick to a TitleDescDialogListener. dismissSafely closes the
 * dialog only while its host activity is still usable. Positions rely on RelativeLayout rules that
 * refer to the hard-coded ids 1 and 2.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;
import app.ui.listfooter.LoadingView;
import app.ui.util.style.TouchAlphaHelper;

public class TitleDescDialog extends AlertDialog implements View.OnClickListener {

    public LinearLayout mRoot;
    public RelativeLayout iconContainer;
    public TextView descView;
    public TextView mTitleTv;

    public TextView cancelButton;
    public TextView okButton;
    public TextView secondaryButton;

    /**
     * Loading indicator at the left of the top row; compactLayout hides it.
     */
    public LoadingView iconView;
    public LinearLayout textLayout;
    public RelativeLayout buttonLayout;

    public TitleDescDialogListener mListener;

    /**
     * Set only by showButtons; onCreate reads it once to choose a 20dp side inset instead of 40dp.
     */
    public boolean compact;

    /**
     * Each callback receives this dialog so the callee can dismiss it.
     */
    public interface TitleDescDialogListener {
        void onCancelClick(final Dialog dialog);
        void onSecondaryClick(final Dialog dialog);
        void onOkClick(final Dialog dialog);
    }

    /**
     * Runs once, from the constructor, so every view field exists before any setter or builder
     * call.
     */
    public final void init() {

        mRoot = new LinearLayout(getContext());
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundDrawable(DrawableUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(10),
                Color.WHITE));

        iconContainer = new RelativeLayout(getContext());
        // The top row has a fixed height of 92dp, whatever the text length.
        mRoot.addView(iconContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(92)));

        iconView = new LoadingView(getContext());
        // id 1 anchors the text layout's RIGHT_OF rule
        iconView.setId(1);
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(32),
                DrawableUtils.dipToPixelsInt(32));
        // With a 30dp left margin, a 32dp icon and a 20dp right margin, the text block begins 82dp
        // from the row's left edge.
        iconViewParams.setMargins(DrawableUtils.dipToPixelsInt(30), DrawableUtils.dipToPixelsInt(30), DrawableUtils.dipToPixelsInt(20), DrawableUtils.dipToPixelsInt(30));
        iconViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconContainer.addView(iconView, iconViewParams);

        textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.rightMargin = DrawableUtils.dipToPixelsInt(20);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        iconContainer.addView(textLayout, textLayoutParams);

        mTitleTv = new TextView(getContext());
        mTitleTv.setTextColor(0xFF333333);
        // Sizes are given in pixels converted from dp, so the text ignores the user's font-scale
        // setting.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(20));
        textLayout.addView(mTitleTv);

        descView = new TextView(getContext());
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden until setDesc receives non-empty text.
        descView.setVisibility(View.GONE);
        descView.setSingleLine();
        descView.setTextColor(0xFF999999);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(12));
        LinearLayout.LayoutParams descViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descViewParams.topMargin = DrawableUtils.dipToPixelsInt(2);
        textLayout.addView(descView, descViewParams);


        buttonLayout = new RelativeLayout(getContext());
        // The button row is also fixed at 92dp and stays GONE until showButtons.
        mRoot.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(92)));
        buttonLayout.setVisibility(View.GONE);

        // cancel button
        cancelButton = new TextView(getContext());
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(17));
        cancelButton.setTextColor(0xFFFE386A);
        cancelButton.setText(DrawableUtils.getString(R.string.dialog_cancel));
        RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelButtonParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        cancelButtonParams.setMargins(0,0,DrawableUtils.dipToPixelsInt(32),0);
        buttonLayout.addView(cancelButton, cancelButtonParams);
        cancelButton.setVisibility(View.GONE);
        // Routed by onClick to onCancelClick; showButtons does not change this button's
        // visibility.
        cancelButton.setOnClickListener(this);
        TouchAlphaHelper.applyTouchAlpha(cancelButton);

        // ok button
        okButton = new TextView(getContext());
        // id 2 anchors the secondary button's LEFT_OF rule
        okButton.setId(2);
        okButton.getPaint().setFakeBoldText(true);
        // A filled pink background with 6dp corners; the 18/9dp padding sets the label's pill
        // size.
        okButton.setBackgroundDrawable(DrawableUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(6), 0xFFFE386A));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(17));
        okButton.setText(DrawableUtils.getString(R.string.dialog_ok));
        okButton.setPadding(DrawableUtils.dipToPixelsInt(18), DrawableUtils.dipToPixelsInt(9), DrawableUtils.dipToPixelsInt(18), DrawableUtils.dipToPixelsInt(9));
        okButton.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams okButtonParams= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        okButtonParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        // The ok button sits 32dp from the right edge, centered vertically.
        okButtonParams.setMargins(0,0,DrawableUtils.dipToPixelsInt(32),0);
        buttonLayout.addView(okButton, okButtonParams);
        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(this);
        TouchAlphaHelper.applyTouchAlpha(okButton);

        // secondary button
        secondaryButton = new TextView(getContext());
        secondaryButton.getPaint().setFakeBoldText(true);
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(17));
        secondaryButton.setTextColor(0xFFFE386A);
        secondaryButton.setText(DrawableUtils.getString(R.string.dialog_cancel));
        RelativeLayout.LayoutParams secondaryButtonParams= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secondaryButtonParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        secondaryButtonParams.addRule(RelativeLayout.LEFT_OF, 2);
        // The 20dp right margin is the gap between the secondary button and the ok button.
        secondaryButtonParams.setMargins(0,0, DrawableUtils.dipToPixelsInt(20),0);
        buttonLayout.addView(secondaryButton, secondaryButtonParams);
        secondaryButton.setVisibility(View.GONE);
        secondaryButton.setOnClickListener(this);
        TouchAlphaHelper.applyTouchAlpha(secondaryButton);
    }

    /**
     * Hides the icon and replaces the text block's parameters: the block is no longer vertically
     * centered, but sits 22dp from the top and from the left, and 20dp from the right. setDesc
     * also replaces these parameters and drops the left margin, so whichever runs last decides the
     * final layout.
     */
    public void compactLayout() {

        iconView.setVisibility(View.GONE);


        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DrawableUtils.dipToPixelsInt(22);
        textLayoutParams.rightMargin = DrawableUtils.dipToPixelsInt(20);
        textLayoutParams.leftMargin = DrawableUtils.dipToPixelsInt(22);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);

        textLayout.setLayoutParams(textLayoutParams);
    }

    public TextView getDescView() {
        return descView;
    }

    public TitleDescDialog(final Context context) {
        super(context);
        init();
    }


    /**
     * Reveals the row with the ok and secondary buttons and sets compact, so the window uses the
     * wider width; call it before the dialog is first shown.
     */
    public void showButtons() {
        compact = true;

        buttonLayout.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);

    }

    /**
     * Dismisses only while showing. If the dialog context's base is an Activity, the dialog is
     * closed only while that activity is neither finishing nor destroyed; any other base is
     * dismissed directly.
     */
    public void dismissSafely() {

        try {
            if (isShowing()) {
                Context context = getContext();
                // This cast assumes the dialog's context is a ContextWrapper; if it is not, the
                // catch below absorbs the failure.
                ContextWrapper ctx = (ContextWrapper) context;
                Context baseCtx = ctx.getBaseContext();
                if (baseCtx instanceof Activity) {
                    if (!((Activity) baseCtx).isFinishing()) {
                        if(!((Activity)baseCtx).isDestroyed()){
                            dismiss();
                        }
                    }
                } else {
                    dismiss();
                }
            }
        } catch (Exception ex) {

        }
    }

    public void setListener(TitleDescDialogListener listener){
        this.mListener=listener;
    }

    /**
     * Sets the label of secondaryButton, not of cancelButton.
     */
    public void setSecondaryText(String text) {
        secondaryButton.setText(text);
    }
    public void setOkText(String text){
        okButton.setText(text);
    }
    public TextView getTitle(){
        return mTitleTv;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference; with a null listener, no click has any effect.
        if(v==cancelButton&&mListener!=null){
            mListener.onCancelClick(this);
        }else if(v==secondaryButton&&mListener!=null){
            mListener.onSecondaryClick(this);
        }else if(v==okButton&&mListener!=null){
            mListener.onOkClick(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRoot);
        if(!compact){
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            // For example, on a 720px screen where 40dp is 80px, the width is 560px; in compact
            // mode, where 20dp is 40px, it is 640px.
            wmlp.width = getContext().getResources().getDisplayMetrics().widthPixels
                    - DrawableUtils.dipToPixelsInt(40) * 2;
            getWindow().setAttributes(wmlp);
        }else{
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            wmlp.width = getContext().getResources().getDisplayMetrics().widthPixels
                    - DrawableUtils.dipToPixelsInt(20) * 2;
            getWindow().setAttributes(wmlp);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background leaves only the rounded white card visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Null or empty text hides the description. In either case, the text block is given new
     * parameters: 22dp from the top, 20dp from the right, right of the icon, and no longer
     * vertically centered.
     */
    public void setDesc(String desc) {

        if(!TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DrawableUtils.dipToPixelsInt(22);
        textLayoutParams.rightMargin = DrawableUtils.dipToPixelsInt(20);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);

        textLayout.setLayoutParams(textLayoutParams);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it: a String argument
     * resolves here and fills the custom title view, while a CharSequence reaches AlertDialog's
     * own title.
     */
    public void setTitle(String title){
        mTitleTv.setText(title);
    }

}
