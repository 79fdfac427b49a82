/*
 * Overlays rounded-corner strips on a RelativeLayout: one full-width, 12dp-high view pinned to the
 * top and another pinned to the bottom, each with a corner drawable as its background. A null
 * context or container makes it do nothing.
 */
package app.beauty.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;

public class RoundCornerLayout extends FrameLayout {

	protected RoundCornerLayout() {
		super(null);
	}

	public static void addRoundedCorners(Context mContext, RelativeLayout mContainer) {
		if (mContext != null && mContainer != null) {
			BasicFrameLayout topView = new BasicFrameLayout(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(12));
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			topView.setLayoutParams(params);
			topView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.roundedcorners_top));
			// The strips are added after the container's existing children, so they draw on top of
			// them.
			mContainer.addView(topView);
			FrameLayout bottomView = new FrameLayout(mContext);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(12));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			bottomView.setLayoutParams(params);
			bottomView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.roundedcorners_bottom));
			mContainer.addView(bottomView);
		}
	}
}
