/*
 * A dimmed full-area overlay that shows a guide: an icon 73x89dp above one line of white 13sp
 * text, with a 15dp gap between them. The pair is centered horizontally in a vertical container.
 * The container is pushed down by 30% of the display height.
 */
package app.editor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public class GuideView extends RelativeLayout {
	public LinearLayout mContainer;
	public TextView mTextView;
	public ImageView icon;

	public GuideView(Context context) {
		super(context);
		// ARGB color: black with alpha 0x60 (96 of 255), so roughly 38% opaque and the content
		// below stays visible.
		this.setBackgroundColor(0x60000000);
		initView();
	}

	public final void initView() {
		mContainer = new LinearLayout(getContext());
		mContainer.setOrientation(LinearLayout.VERTICAL);

		icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.edit_double_touch_guide);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(73),
				DrawableUtils.dipToPixelsInt(89));
		// Centers the icon inside the vertical container, which is as wide as this view.
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		icon.setLayoutParams(lp);
		mContainer.addView(icon);

		mTextView = new TextView(getContext());
		mTextView.setTextColor(Color.WHITE);
		mTextView.setText(R.string.editvideo_double_touch_guide);
		// Keeps the guide text on one line, however narrow the screen.
		mTextView.setSingleLine(true);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		// The text spans the full width, and its own center gravity centers the words.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = DrawableUtils.dipToPixelsInt(15);
		mTextView.setLayoutParams(lp);
		mContainer.addView(mTextView);
		
		// The top margin is 30% of the display height, not this view's height. For example, 1920px
		// gives 576.
		LayoutParams toLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int height = getResources().getDisplayMetrics().heightPixels;
		// CENTER_HORIZONTAL has no effect on the horizontal position because the container already
		// matches the parent width; the children's gravity does the centering.
		toLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		toLp.topMargin = (int) (height * 0.3f);
		addView(mContainer, toLp);
	}

}
