/*
 * A drop-target bar for deleting items. Inside it, a 50dp-high inner layout is centered
 * horizontally and holds a 15dp icon with 14sp white text to its right. setCover switches between
 * two looks: an idle one with a selector background, the default text and the closed delete icon,
 * and a covered one with a solid color, alternate text and the open icon. setContent replaces only
 * the text, and the next setCover call overwrites it.
 */
package app.editor.widget;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public class DeleteArea extends RelativeLayout {
	public ImageView icon;
	public TextView mContent;

	public DeleteArea(Context context) {
		super(context);
		init();
	}

	public final void init() {
		RelativeLayout innerLayout = new RelativeLayout(getContext());

		// The inner layout wraps its width, so CENTER_HORIZONTAL centers the icon and text
		// together as one group.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				DrawableUtils.dipToPixelsInt(50));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(innerLayout, lp);

		icon = new ImageView(getContext());
		icon.setImageDrawable(DrawableUtils
				.getDrawable(R.drawable.label_delete));
		// CENTER_INSIDE fits the drawable into the 15dp box without upscaling it past its own
		// size.
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		lp = new RelativeLayout.LayoutParams(
				DrawableUtils.dipToPixelsInt(15),
				DrawableUtils.dipToPixelsInt(15));
		lp.addRule(CENTER_VERTICAL);
		innerLayout.addView(icon, lp);

		mContent = new TextView(getContext());
		mContent.setText(DrawableUtils.getString(R.string.editor_delete_area_text));
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		mContent.setTextColor(DrawableUtils.getColor(R.color.default_white));
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RIGHT_OF, icon.getId());
		lp.addRule(CENTER_VERTICAL);
		// The 20dp gap between icon and text is set as the text's left margin.
		lp.leftMargin = DrawableUtils.dipToPixelsInt(20);
		innerLayout.addView(mContent, lp);

	}

	/**
	 * Pass true while something is held over this area and false once it leaves. Each call resets
	 * the background, text and icon together so the three stay in step.
	 */
	public void setCover(boolean cover) {
		if (!cover) {
			this.setBackground(DrawableUtils
					.getDrawable(R.drawable.label_delete_selector));
			mContent.setText(DrawableUtils.getString(R.string.editor_delete_area_text));
			icon.setImageDrawable(DrawableUtils
					.getDrawable(R.drawable.label_delete));
		} else {
			// The covered look uses a plain color instead of the selector drawable, so it shows no
			// pressed-state feedback.
			this.setBackgroundColor(DrawableUtils.getColor(R.color.editor_delete_color));
			mContent.setText(DrawableUtils.getString(R.string.editor_delete_area_s_text));
			icon.setImageDrawable(DrawableUtils
					.getDrawable(R.drawable.label_delete_open));
		}
	}
	
	/**
	 * Sets only the text; the background and icon stay as they are.
	 */
	public void setContent(String content) {
		mContent.setText(content);
	}
}
