/*
 * Builds a dialog entirely in code: a header image overlaps the top of a white rounded card, and
 * the card holds a close icon, a title, a one-line description and a hidden ok/secondary button
 * row. The constructor runs init, which creates every view and wires the clicks. setExpressionType
 * then fills in the image and texts, and showButtons reveals the button row. showButtons must run
 * before the dialog is first shown, because onCreate reads buttonsShown once to choose the window
 * width. Button clicks reach the ExpressionDialogListener through onClick, while the close icon
 * goes to CloseClickListener instead.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;
import app.ui.util.style.TouchAlphaHelper;

public class ExpressionDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Content view installed in onCreate; it holds the card (mRoot) and then the header image, in
     * that order.
     */
    public RelativeLayout rootContainer;
    public ImageView headerImage;
    public LinearLayout mRoot;
    public TextView mTitleTv;
    public TextView descView;

    public TextView cancelButton;
    public TextView okButton;
    public ImageView closeButton;

    public LinearLayout textContainer;
    public RelativeLayout buttonLayout;
    public LinearLayout innerLayout;

    public ExpressionDialogListener mListener;

    /**
     * Set only by showButtons; onCreate reads it to choose a 20dp side inset for the window
     * instead of 40dp.
     */
    public boolean buttonsShown;

    /**
     * Receives the two button clicks; each call passes this dialog so the callee can dismiss it.
     */
    public interface ExpressionDialogListener {
        void onSecondaryClick(final Dialog dialog);
        void onOkClick(final Dialog dialog);
    }

    /**
     * Runs once, from the constructor, so every view field is non-null before any setter is
     * called; the tree is attached to the window later, in onCreate.
     */
    public final void init() {

        rootContainer = new RelativeLayout(getContext());
        RelativeLayout midWrapper = new RelativeLayout(getContext());
        midWrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headerImage = new ImageView(getContext());
        RelativeLayout.LayoutParams imageViewHeaderParams = new RelativeLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(170),
                DrawableUtils.dipToPixelsInt(170));
        imageViewHeaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        headerImage.setLayoutParams(imageViewHeaderParams);

        mRoot = new LinearLayout(getContext());

        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 170dp image spans 0 to 170dp while the card begins at 90dp, so the lower 80dp of the
        // image overlaps the card's top.
        rootParam.topMargin = DrawableUtils.dipToPixelsInt(90);

        mRoot.setLayoutParams(rootParam);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundDrawable(DrawableUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(10),
                Color.WHITE));

        LinearLayout innerLinear = new LinearLayout(getContext());
        LinearLayout.LayoutParams innerLinearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        innerLinear.setLayoutParams(innerLinearParam);
        innerLinear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams innerLinearPlaceHolder = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRoot.addView(innerLinear, innerLinearPlaceHolder);
        innerLayout = innerLinear;


        closeButton = new ImageView(getContext());

        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(24), DrawableUtils.dipToPixelsInt(24));
        closeButton.setImageDrawable(DrawableUtils.getDrawable(R.drawable.dialog_close));
        // Pins the 24dp close icon to the card's top-right corner, with 10dp margins.
        closeButtonParams.gravity = Gravity.RIGHT;
        closeButtonParams.topMargin = DrawableUtils.dipToPixelsInt(10);
        closeButtonParams.rightMargin = DrawableUtils.dipToPixelsInt(10);
        closeButton.setLayoutParams(closeButtonParams);

        innerLayout.addView(closeButton);

        textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // Text starts 10 + 24 + 52 = 86dp below the card's top, just clearing the 80dp of header
        // image that overlaps the card.
        textContainerParams.topMargin = DrawableUtils.dipToPixelsInt(52);
        innerLinear.addView(textContainer, textContainerParams);

        mTitleTv = new TextView(getContext());
        LinearLayout.LayoutParams descViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descViewParam.gravity = Gravity.CENTER_HORIZONTAL;
        mTitleTv.setLayoutParams(descViewParam);
        mTitleTv.setTextColor(0xFF333333);
        mTitleTv.getPaint().setFakeBoldText(true);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        textContainer.addView(mTitleTv);

        descView = new TextView(getContext());
        // Paired with setSingleLine, a long description is cut to one line and ends with an
        // ellipsis.
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setText(DrawableUtils.getString(R.string.camera_record_exit_hint));
        descView.setSingleLine();
        descView.setTextColor(0xFF999999);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams descViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descViewParams.topMargin = DrawableUtils.dipToPixelsInt(2);
        descViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        textContainer.addView(descView, descViewParams);


        buttonLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        innerLinear.addView(buttonLayout, buttonLayoutParams);
        // The row stays GONE, taking no height, until showButtons makes it visible.
        buttonLayout.setVisibility(View.GONE);


        // ok button
        okButton = new TextView(getContext());
        okButton.setId(2);
        okButton.getPaint().setFakeBoldText(true);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        okButton.setText(DrawableUtils.getString(R.string.dialog_ok));
        okButton.setTextColor(0xFFFE386A);
        RelativeLayout.LayoutParams okButtonParams= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        okButtonParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        // The 30dp top and bottom padding set the row's height, because the row wraps its content;
        // the 52dp right padding keeps the label off the edge.
        okButton.setPadding(0, DrawableUtils.dipToPixelsInt(30), DrawableUtils.dipToPixelsInt(52), DrawableUtils.dipToPixelsInt(30));
        buttonLayout.addView(okButton, okButtonParams);
        okButton.setVisibility(View.GONE);
        // Both buttons share this dialog's onClick, which tells them apart by reference.
        okButton.setOnClickListener(this);
        // Installs a touch listener that records the button's current alpha; it replaces any
        // earlier touch listener.
        TouchAlphaHelper.applyTouchAlpha(okButton);

        // secondary button
        cancelButton = new TextView(getContext());
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        cancelButton.setTextColor(0xFF999999);
        cancelButton.setText(DrawableUtils.getString(R.string.dialog_cancel));
        RelativeLayout.LayoutParams secondaryButtonParams= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secondaryButtonParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        secondaryButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Mirrors the ok button, with 52dp of padding on the left edge instead of the right.
        cancelButton.setPadding(DrawableUtils.dipToPixelsInt(52), DrawableUtils.dipToPixelsInt(30), 0, DrawableUtils.dipToPixelsInt(30));
        buttonLayout.addView(cancelButton, secondaryButtonParams);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        TouchAlphaHelper.applyTouchAlpha(cancelButton);


        // RelativeLayout draws its children in the order they were added, so adding the image
        // second draws it over the card.
        rootContainer.addView(mRoot);
        rootContainer.addView(headerImage);


        // The close icon bypasses onClick and the listener, so closing never reaches
        // ExpressionDialogListener.
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Sets the flag and reveals the row and both buttons; onCreate reads the flag only once, so
     * call this before show.
     */
    public void showButtons() {
        buttonsShown = true;

        buttonLayout.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * A null listener is allowed; button clicks are then ignored.
     */
    public void setListener(ExpressionDialogListener listener){
        this.mListener=listener;
    }

    public void setSecondaryText(String text) {
        cancelButton.setText(text);
    }

    public void setOkText(String text){
        okButton.setText(text);
    }

    /**
     * Building the views here lets the builder call setters before the dialog is shown.
     */
    public ExpressionDialog(final Context context) {
        super(context);
        init();
    }

    @Override
    public void onClick(final View v) {
        // Any other view, or a missing listener, makes this a no-op.
        if (v == cancelButton) {
            if (mListener != null) {
                mListener.onSecondaryClick(this);
            }
        } else if (v == okButton) {
            if (mListener != null) {
                mListener.onOkClick(this);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootContainer);
        if(!buttonsShown){
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            // Window width is the screen width minus two side insets. For example, on a 1080px
            // screen where 40dp is 120px, the width is 840px; with buttons shown, where 20dp is
            // 60px, it is 960px.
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
        // A transparent window background leaves only the rounded card and the image visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setExpressionType(final int expressionType) {

        // Returns without changing anything if any of the three views is null.
        if (headerImage == null || mTitleTv == null || descView == null) {
            return;
        }

        // Type 1 selects the new-year image and texts; every other value restores the default exit
        // hint set in init.
        if (expressionType == 1) {
            headerImage.setImageDrawable(DrawableUtils.getDrawable(R.drawable.new_year_tip));
            descView.setText(DrawableUtils.getString(R.string.record_exit_new_year_tip_content));
            mTitleTv.setText(DrawableUtils.getString(R.string.record_exit_new_year_tip_title));
        } else {
            headerImage.setImageDrawable(DrawableUtils.getDrawable(R.drawable.dialog_expression));
            descView.setText(DrawableUtils.getString(R.string.camera_record_exit_hint));
            mTitleTv.setText(DrawableUtils.getString(R.string.camera_record_exit_title));
        }
    }

}
