/*
 * Builds the screen shown when an album has nothing to show. It has a full-width NextStepView
 * strip along the top and, centred vertically, a column holding an image, a hint line and a
 * tappable record button. The view is also an ItemEquivalence that forwards each isEquivalent call
 * to the callback given at construction. NextStepView, which is given this view, and the record
 * button's click listener therefore reach the same outside handler. The constructor stores the
 * callback before init runs, because init already hands this view to NextStepView.
 */
package app.gallery.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.floatmenu.NextStepView;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public class AlbumEmptyView extends RelativeLayout implements ItemEquivalence {
    public ImageView albumImage;
    public TextView emptyHintText;
    public TextView recordHintText;
    public NextStepView videoSurface;
    /**
     * May be null; isEquivalent then answers false instead of forwarding.
     */
    public ItemEquivalence callback;

    public AlbumEmptyView(Context context, ItemEquivalence anEquivalence) {
        super(context);
        callback = anEquivalence;
        init();
    }

    /**
     * Static accessor used by EmptyViewClickListener to reach the callback directly rather than
     * through isEquivalent.
     */
    public static ItemEquivalence getCallback(AlbumEmptyView anEmptyView) {
        return anEmptyView.callback;
    }

    @Override
    public boolean isEquivalent(int tag, EventBundle leftBundle, EventBundle rightBundle) {
        // Passes tag and both bundles through unchanged, so the callback sees exactly what the
        // caller sent.
        if (callback != null) {
            return callback.isEquivalent(tag, leftBundle, rightBundle);
        }
        return false;
    }

    public void init() {
        videoSurface = new NextStepView(this.getContext(), this);
        // The strip is as wide as the screen in pixels and 32dp high, starting 6.5dp below the top
        // of this layout.
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams surfaceParams = new LayoutParams(width, DrawableUtils.dipToPixelsInt(32.0F));
        surfaceParams.topMargin = DrawableUtils.dipToPixelsInt(6.5F);
        videoSurface.setLayoutParams(surfaceParams);
        videoSurface.hideNextButton();
        LinearLayout overlayPanel = new LinearLayout(getContext());
        overlayPanel.setOrientation(LinearLayout.VERTICAL);
        LayoutParams overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centres the column vertically in this layout; the strip has no positioning rule, so it
        // stays at the top-left.
        overlayParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        overlayPanel.setLayoutParams(overlayParams);
        albumImage = new ImageView(this.getContext());
        // The image is a 128dp square, centred horizontally in the column.
        LinearLayout.LayoutParams albumImageParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(128.0F), DrawableUtils.dipToPixelsInt(128.0F));
        albumImageParams.gravity = Gravity.CENTER;
        albumImage.setLayoutParams(albumImageParams);
        albumImage.setImageDrawable(DrawableUtils.getDrawable(R.drawable.album_empty));
        emptyHintText = new TextView(getContext());
        LinearLayout.LayoutParams emptyHintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyHintParams.topMargin = DrawableUtils.dipToPixelsInt(6.0F);
        emptyHintText.setLayoutParams(emptyHintParams);
        // 0x50FFFFFF is white with alpha 0x50, that is 80 of 255 or about 31% opaque.
        emptyHintText.setTextColor(0x50FFFFFF);
        // Set after setLayoutParams, but on the same params object, so the centring still takes
        // effect at the next layout.
        emptyHintParams.gravity = Gravity.CENTER;
        emptyHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        emptyHintText.setText(DrawableUtils.getString(R.string.video_album_empty_hint));
        recordHintText = new TextView(getContext());
        // The id comes from the object's identity hash, so it is fixed only for this instance and
        // is not a resource id.
        recordHintText.setId(recordHintText.hashCode());
        recordHintText.setText(DrawableUtils.getString(R.string.video_album_empty_record));
        recordHintText.setTextColor(0xFFFFFFFF);
        recordHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        recordHintText.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(DrawableUtils.dipToPixelsInt(10.0F), 0xFFFF3154));
        LinearLayout.LayoutParams recordHintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recordHintParams.gravity = Gravity.CENTER;
        recordHintParams.topMargin = DrawableUtils.dipToPixelsInt(13.0F);
        // Padding is 17dp left and right and 10dp top and bottom, around the 17sp label.
        recordHintText.setPadding(DrawableUtils.dipToPixelsInt(17.0F), DrawableUtils.dipToPixelsInt(10.0F),
                DrawableUtils.dipToPixelsInt(17.0F), DrawableUtils.dipToPixelsInt(10.0F));
        recordHintText.setLayoutParams(recordHintParams);
        overlayPanel.addView(albumImage);
        overlayPanel.addView(emptyHintText);
        overlayPanel.addView(recordHintText);
        // The strip is added before the column, so the column is drawn above it wherever they
        // overlap.
        this.addView(videoSurface);
        this.addView(overlayPanel);
        // Taps on the record button reach the callback as event 88 with no bundles.
        recordHintText.setOnClickListener(new EmptyViewClickListener(this));
    }
}
