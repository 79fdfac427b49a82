/*
 * Builds a white-backed dialog in code with a close icon, a centred bold title and an optional
 * cancel/OK bar, and forwards cancel and OK taps to a DialogActionListener. init runs from the
 * constructor and fills every public view field, so setters can be used right after construction.
 * showButtons reveals the hidden bar and sets buttonsShown, which onCreate checks on first show to
 * size the window. onStart then clears the window background so only the inner layout's drawable
 * is visible.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;
import app.ui.util.style.TouchAlphaHelper;

import com.uc.aloha.R;

public class StandardDialog extends AlertDialog implements View.OnClickListener {
	public RelativeLayout rootContainer;
	public LinearLayout mRoot;
	public LinearLayout contentLayout;
	public RelativeLayout buttonBar;
	public LinearLayout titleLayout;
	public TextView okButton;
	public TextView cancelButton;
	public TextView mTitleTv;
	public DialogActionListener mListener;
	public ImageView closeButton;
	/**
	 * Only showButtons sets this, and nothing resets it. It influences only the width chosen in
	 * onCreate on first show.
	 */
	public boolean buttonsShown;

	public StandardDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * Reverses the GONE state that init gives the bar and both buttons. It must precede the first
	 * show() to get the wider window; calling it later only reveals the buttons.
	 */
	public void showButtons() {
		buttonsShown = true;
		buttonBar.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void setListener(DialogActionListener listener) {
		mListener = listener;
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setOkText(String text) {
		okButton.setText(text);
	}

	/**
	 * Builds rootContainer > mRoot > contentLayout, whose children are, in order, closeButton,
	 * titleLayout (holding mTitleTv) and buttonBar. Being final, it cannot be overridden, so the
	 * constructor always runs this exact setup. The setters assume every field assigned here is
	 * non-null.
	 */
	public final void init() {
		rootContainer = new RelativeLayout(getContext());

		RelativeLayout outLayout = new RelativeLayout(getContext());
		outLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mRoot = new LinearLayout(getContext());
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mRoot.setLayoutParams(rootParams);
		mRoot.setOrientation(LinearLayout.VERTICAL);

		Drawable baseDrawable = DrawableUtils.createUniformShapeDrawable(
				DrawableUtils.dipToPixelsInt(10), Color.WHITE);
		// The white drawable on mRoot forms the visible card, since onStart makes the window
		// itself transparent.
		mRoot.setBackgroundDrawable(baseDrawable);

		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mRoot.addView(contentLayout, paramsLinear);

		// Until here the local shadows the field; this line exposes the built layout through the
		// public field.
		this.contentLayout = contentLayout;

		closeButton = new ImageView(getContext());
		LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
				DrawableUtils.dipToPixelsInt(24), DrawableUtils.dipToPixelsInt(24));
		closeButton.setImageDrawable(DrawableUtils.getDrawable(R.drawable.dialog_close));
		// RIGHT gravity in the vertical contentLayout places the 24dp icon top-right, inset 10dp
		// from the top and right edges.
		paramsImg.gravity = Gravity.RIGHT;
		paramsImg.topMargin = DrawableUtils.dipToPixelsInt(10);
		paramsImg.rightMargin = DrawableUtils.dipToPixelsInt(10);
		closeButton.setLayoutParams(paramsImg);
		contentLayout.addView(closeButton);

		titleLayout = new LinearLayout(getContext());
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(titleLayout, paramsLinear);

		mTitleTv = new TextView(getContext());
		paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLinear.gravity = Gravity.CENTER_HORIZONTAL;
		// Keeps wrapped title text 20dp from each side; CENTER gravity centres every line of a
		// multi-line title.
		paramsLinear.leftMargin = DrawableUtils.dipToPixelsInt(20);
		paramsLinear.rightMargin = DrawableUtils.dipToPixelsInt(20);
		mTitleTv.setGravity(Gravity.CENTER);
		mTitleTv.setLayoutParams(paramsLinear);
		mTitleTv.setTextColor(0xFF333333);
		mTitleTv.getPaint().setFakeBoldText(true);
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		titleLayout.addView(mTitleTv);

		buttonBar = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(buttonBar, barParams);
		// A GONE bar takes no height, so without showButtons the dialog ends under the title.
		buttonBar.setVisibility(View.GONE);

		okButton = new TextView(getContext());
		okButton.setId(2);
		okButton.getPaint().setFakeBoldText(true);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
		okButton.setText(DrawableUtils.getString(R.string.dialog_ok));
		okButton.setTextColor(0xFFFE386A);

		RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsRel.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		paramsRel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// The bar wraps its content, so the 30dp vertical padding on the buttons decides its
		// height. The 52dp outer padding extends each tap target toward the dialog edge.
		okButton.setPadding(0, DrawableUtils.dipToPixelsInt(30),
				DrawableUtils.dipToPixelsInt(52), DrawableUtils.dipToPixelsInt(30));
		buttonBar.addView(okButton, paramsRel);
		okButton.setVisibility(View.GONE);
		okButton.setOnClickListener(this);
		TouchAlphaHelper.applyTouchAlpha(okButton);

		cancelButton = new TextView(getContext());
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
		cancelButton.setTextColor(0xFF999999);
		cancelButton.setText(DrawableUtils.getString(R.string.dialog_cancel));

		paramsRel = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsRel.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		paramsRel.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		cancelButton.setPadding(DrawableUtils.dipToPixelsInt(52),
				DrawableUtils.dipToPixelsInt(30), 0, DrawableUtils.dipToPixelsInt(30));
		buttonBar.addView(cancelButton, paramsRel);
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(this);
		TouchAlphaHelper.applyTouchAlpha(cancelButton);

		rootContainer.addView(mRoot);
		// The close icon gets a DismissClickListener built around this dialog, so its taps never
		// reach mListener.
		closeButton.setOnClickListener(new DismissClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// Compares views by identity. Neither branch dismisses, so the listener is responsible for
		// closing the dialog. If no listener is set, a tap has no effect.
		if (v == cancelButton) {
			if (mListener != null)
				mListener.onCancel(this);
		} else if (v == okButton) {
			if (mListener != null)
				mListener.onOk(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(rootContainer);

		// Narrower side margins when the button bar is shown
		if (!buttonsShown) {
			// The width is the screen width minus one margin on each side. If dipToPixelsInt(40)
			// returns 80 on a 720-pixel display, the width is 720 - 160 = 560. With buttons shown,
			// 20dp (40) gives 640.
			WindowManager.LayoutParams ps = getWindow().getAttributes();
			ps.width = getContext().getResources().getDisplayMetrics().widthPixels
					- DrawableUtils.dipToPixelsInt(40) * 2;
			getWindow().setAttributes(ps);
		} else {
			WindowManager.LayoutParams ps = getWindow().getAttributes();
			ps.width = getContext().getResources().getDisplayMetrics().widthPixels
					- DrawableUtils.dipToPixelsInt(20) * 2;
			getWindow().setAttributes(ps);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, after onCreate, removing the window's default background so only
		// mRoot's drawable is drawn.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Callbacks get the dialog whose button was tapped and decide whether to dismiss it.
	 */
	public static interface DialogActionListener {
		public void onCancel(Dialog dialog);

		public void onOk(Dialog dialog);
	}

	public void setTitle(String msg) {
		mTitleTv.setText(msg);
	}

	/**
	 * Expects a View visibility constant. GONE drops the icon and its 10dp top margin from the
	 * layout, moving the title up.
	 */
	public void setCloseVisibility(int visibility) {
		if (closeButton != null) {
			closeButton.setVisibility(visibility);
		}
	}

}
