/*
 * Builds the placeholder for an album with no images: a 120dp square picture above a line of tip
 * text, stacked vertically with a 20dp gap.
 */
package app.gallery.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;

/**
 * 相册
 *
 */
public class EmptyAlbumView extends LinearLayout {


	public EmptyAlbumView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		init();
	}
	
	public void init() {
		ImageView icon = new ImageView(getContext());
		LayoutParams iconParams = new LinearLayout.LayoutParams(
				DrawableUtils.dipToPixelsInt(120), DrawableUtils.dipToPixelsInt(120));
		// Set as background, so the drawable is stretched to fill the 120dp box.
		icon.setBackground(DrawableUtils.getDrawable(R.drawable.photo_empty));

		// In a vertical LinearLayout only the horizontal part of this gravity takes effect.
		iconParams.gravity = Gravity.CENTER;
		icon.setLayoutParams(iconParams);
		
		TextView tipsTextView = new TextView(getContext());
		// Scaled pixels, so 17sp follows the user's font scale.
		tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
		tipsTextView.setTextColor( DrawableUtils.getColor( R.color.default_white ));
		tipsTextView.setText(DrawableUtils.getString(R.string.album_image_empty_tips));
		LayoutParams albums = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		albums.gravity = Gravity.CENTER_HORIZONTAL;
		albums.topMargin = DrawableUtils.dipToPixelsInt(20);
		tipsTextView.setLayoutParams(albums);
		
		// The order of addView puts the picture above the text.
		addView(icon);
		addView(tipsTextView);
	}


}
