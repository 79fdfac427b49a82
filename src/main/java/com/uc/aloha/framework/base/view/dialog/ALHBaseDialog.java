/*
 * Builds a rounded white AlertDialog entirely in code. It has a 92dp header with a progress view,
 * a title and an optional one-line description, plus a 92dp button row that stays hidden until one
 * of the show methods runs. Configure text and buttons after construction. Call the show methods
 * before the first show, because onCreate reads buttonsShown to pick the window width. Taps go
 * through onClick to the IALHBaseDialogOnClickListener, which receives this dialog; nothing here
 * dismisses it.
 */
package com.uc.aloha.framework.base.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;
import com.uc.aloha.framework.base.util.DimenUtils;
import com.uc.aloha.framework.base.util.ViewUtils;
import com.uc.aloha.view.widget.ProgressView;


public class ALHBaseDialog extends AlertDialog implements View.OnClickListener {
    private RelativeLayout headerLayout;
    private TextView mTitleTv;
    private TextView descTv;
    private RelativeLayout buttonLayout;
    private TextView okButton;
    private TextView cancelButton;
    private TextView singleButton;

    /**
     * Protected so subclasses can reach the spinner. Its id 1 is the anchor that textLayout's
     * RIGHT_OF rule points at.
     */
    protected ProgressView progress;

    private IALHBaseDialogOnClickListener listener;

    private LinearLayout rootLayout;
    private LinearLayout textLayout;
    /**
     * Set by either show method and read only in onCreate to choose the window's side margin;
     * nothing resets it.
     */
    private boolean buttonsShown;

    public ALHBaseDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Builds the whole view tree once per dialog. Ids 1 (progress) and 2 (okButton) exist so
     * RelativeLayout rules can refer to those views, and the -1 passed to addRule is
     * RelativeLayout.TRUE.
     */
    private void init() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundDrawable(DimenUtils.roundRectDrawable(DimenUtils.dpToPx(10.0F), 0xFFFFFFFF));

        RelativeLayout headerLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(92.0F));
        rootLayout.addView(headerLayout, lp);
        this.headerLayout = headerLayout;

        progress = new ProgressView(getContext());
        progress.setId(1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(32.0F), DimenUtils.dpToPx(32.0F));
        lp2.setMargins(DimenUtils.dpToPx(30.0F), DimenUtils.dpToPx(30.0F), DimenUtils.dpToPx(20.0F), DimenUtils.dpToPx(30.0F));
        lp2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        headerLayout.addView(progress, lp2);

        textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.rightMargin = DimenUtils.dpToPx(20.0F);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // Places the title block to the right of the spinner; without this rule the text would sit
        // at the header's top-left, over the 32dp progress view.
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        headerLayout.addView(textLayout, textLayoutParams);

        mTitleTv = new TextView(getContext());
        mTitleTv.setTextColor(0xff333333);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(20.0F));
        textLayout.addView(mTitleTv);

        descTv = new TextView(getContext());
        // The description is clipped to one line with an ellipsis and stays GONE until setDesc
        // gets non-empty text.
        descTv.setEllipsize(TextUtils.TruncateAt.END);
        descTv.setVisibility(View.GONE);
        descTv.setSingleLine();
        descTv.setTextColor(0xff999999);
        descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12.0F));
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DimenUtils.dpToPx(2.0F);
        textLayout.addView(descTv, descParams);

        RelativeLayout buttonLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils
                .dpToPx(92.0F));
        rootLayout.addView(buttonLayout, lp3);
        // A GONE row takes no space, so a dialog without buttons is only the 92dp header.
        buttonLayout.setVisibility(View.GONE);
        this.buttonLayout = buttonLayout;

        singleButton = new TextView(getContext());
        TextPaint paint4 = singleButton.getPaint();
        paint4.setFakeBoldText(true);
        singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(17.0F));
        singleButton.setTextColor(0xfffe386a);
        // Uses the same cancel label as cancelButton until setSingleButtonText replaces it.
        singleButton.setText(DimenUtils.getString(R.string.dialog_cancel));

        RelativeLayout.LayoutParams singleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        singleParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // Takes the same right-edge slot as okButton, so the two show methods are alternatives; if
        // both are shown, the two views occupy the same spot.
        singleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        singleParams.setMargins(0, 0, DimenUtils.dpToPx(32.0F), 0);
        buttonLayout.addView(singleButton, singleParams);

        singleButton.setVisibility(View.GONE);
        singleButton.setOnClickListener(this);
        ViewUtils.INSTANCE.addPressEffect(singleButton);

        okButton = new TextView(getContext());
        okButton.setId(2);

        TextPaint paint = okButton.getPaint();
        paint.setFakeBoldText(true);
        okButton.setBackgroundDrawable(DimenUtils.roundRectDrawable(DimenUtils.dpToPx(6.0F), 0xfffe386a));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(17.0F));
        okButton.setText(DimenUtils.getString(R.string.dialog_ok));
        okButton.setPadding(DimenUtils.dpToPx(18.0F), DimenUtils.dpToPx(9.0F), DimenUtils.dpToPx(18.0F), DimenUtils.dpToPx(9.0F));
        okButton.setTextColor(0xffffffff);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.setMargins(0, 0, DimenUtils.dpToPx(32.0F), 0);
        buttonLayout.addView(okButton, params);

        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(this);
        ViewUtils.INSTANCE.addPressEffect(okButton);

        cancelButton = new TextView(getContext());
        TextPaint paint2 = cancelButton.getPaint();
        paint2.setFakeBoldText(true);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(17.0F));
        cancelButton.setTextColor(0xfffe386a);
        cancelButton.setText(DimenUtils.getString(R.string.dialog_cancel));

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // Keeps cancel 20dp to the left of the OK button through id 2, so okButton must keep that
        // id.
        params2.addRule(RelativeLayout.LEFT_OF, 2);
        params2.setMargins(0, 0, DimenUtils.dpToPx(20.0F), 0);
        buttonLayout.addView(cancelButton, params2);

        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        ViewUtils.INSTANCE.addPressEffect(cancelButton);
    }

    /**
     * Hides the spinner and swaps the vertical centering for a 22dp top and left inset, keeping
     * the RIGHT_OF rule. setDesc replaces these params without a left margin, so calling it
     * afterwards drops the 22dp left inset.
     */
    public void setNoProgress() {
        progress.setVisibility(View.GONE);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DimenUtils.dpToPx(22.0F);
        textLayoutParams.rightMargin = DimenUtils.dpToPx(20.0F);
        textLayoutParams.leftMargin = DimenUtils.dpToPx(22.0F);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        textLayout.setLayoutParams(textLayoutParams);
    }

    public void setOkButtonText(String buttonTitle) {
        okButton.setText(buttonTitle);
    }

    public void setCancelButtonText(String buttonTitle) {
        cancelButton.setText(buttonTitle);
    }

    public void setSingleButtonText(String buttonTitle) {
        singleButton.setText(buttonTitle);
    }

    public void setALHDialogClickListener(IALHBaseDialogOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show and installs the tree built in init as the content.
        setContentView(rootLayout);
        // Dialogs with buttons use a narrower side margin
        if (!buttonsShown) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // For example, with a 1080px screen and dpToPx(40) returning 120, the width is 1080 -
            // 240 = 840px. The button branch, with dpToPx(20) = 60, gives 960px.
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels - DimenUtils.dpToPx(40.0F) * 2;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels - DimenUtils.dpToPx(20.0F) * 2;
            getWindow().setAttributes(lp);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the window background lets rootLayout's rounded corners show instead of the
        // default dialog frame; this is redone on every start.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Overloads AlertDialog.setTitle(CharSequence) for String arguments and writes into mTitleTv
     * rather than the window title. A CharSequence argument still reaches the inherited method.
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setDesc(String desc) {
        // Null or empty text hides the line instead of leaving a blank row.
        if (!TextUtils.isEmpty(desc)) {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(desc);
        } else {
            descTv.setVisibility(View.GONE);
        }
        // Always replaces the layout params, even when the description is hidden. This drops the
        // CENTER_VERTICAL rule from init and places the text 22dp below the header's top.
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DimenUtils.dpToPx(22.0F);
        textLayoutParams.rightMargin = DimenUtils.dpToPx(20.0F);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        textLayout.setLayoutParams(textLayoutParams);
    }

    /**
     * Exposes the description view so callers can restyle it beyond what setDesc offers.
     */
    public TextView getDescTv() {
        return descTv;
    }

    public void showOkAndCancelButton() {
        buttonsShown = true;
        buttonLayout.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void showSingleButton() {
        buttonsShown = true;
        buttonLayout.setVisibility(View.VISIBLE);
        singleButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity. A null listener makes every tap a no-op, and no
        // branch dismisses the dialog.
        if (v == singleButton) {
            if (listener != null) {
                listener.onSingleClick(ALHBaseDialog.this);
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel(ALHBaseDialog.this);
            }
        } else if (v == okButton) {
            if (listener != null) {
                listener.onSure(ALHBaseDialog.this);
            }
        }

    }

    /**
     * Each callback receives this dialog so the handler can dismiss it: onSure for OK, onCancel
     * for cancel, and onSingleClick for the single button.
     */
    public interface IALHBaseDialogOnClickListener {
        void onSure(Dialog dialog);

        void onCancel(Dialog dialog);

        void onSingleClick(Dialog dialog);
    }

}
