/*
 * Handles the result of an icon image load. On success the drawable goes into the menu item, using
 * the round bordered view for the filter icon and the plain image view otherwise, and the panel's
 * listener then gets event 101 for the filter icon or 102 for the sticker icon. On failure the
 * icon falls back to its own resource.
 */
package app.beauty.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.uc.aloha.R;

import app.image.DrawableListener;
import app.net.util.DrawableUtils;
import app.floatmenu.CircleMenuItem;
import app.ui.listfooter.CircleImageView2;

public class IconLoadListener implements DrawableListener {
	public final int iconId;
	public final CircleMenuItem holder;
	public final PasterPanel panel;

	public IconLoadListener(PasterPanel paster, int iconId, CircleMenuItem holder) {
		this.panel = paster;
		this.iconId = iconId;
		this.holder = holder;
	}

	@Override
	public void onDrawableLoaded(String uri, Drawable drawable) {
		if (drawable != null) {
			// The filter icon gets a center-cropped, white-bordered image with an 11.25dp corner
			// radius.
			if (iconId == R.drawable.filterbg) {
				CircleImageView2 imageView = holder.getRoundRectImageView();
				if (imageView != null) {
					holder.showRoundIconOnly();
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setBorderColor(Color.WHITE);
					imageView.setType(1);
					imageView.setEnableDrawBorder(true);
					imageView.setBorderRadius((int) DrawableUtils.dipToPixels(11.25f));
					imageView.setImageDrawable(drawable);
				}
			} else {
				ImageView imageView = holder.getImageView();
				if (imageView != null) {
					holder.showIconOnly();
					imageView.setImageDrawable(drawable);
				}
			}
			// Icon ids other than these two show the drawable but send no event.
			if (iconId == R.drawable.filterbg) {
				if (PasterPanel.getPasterListener(panel) != null) {
					PasterPanel.getPasterListener(panel).isEquivalent(101, null, null);
				}
			} else if (iconId == R.drawable.sticker) {
				if (PasterPanel.getPasterListener(panel) != null) {
					PasterPanel.getPasterListener(panel).isEquivalent(102, null, null);
				}
			}
		} else {
			// A null drawable means the load failed, so the icon id itself is used as the fallback
			// image.
			if (holder != null) {
				holder.setIcon(DrawableUtils.getDrawable(iconId));
			}
		}

	}
}
