/*
 * Builds one thumbnail cell in code as a FrameLayout with three layers: a center-cropped cover, a
 * single-line white title at the bottom, and on top a transparent view with a 2 dp white stroke
 * that serves as the selection frame. bind fills the cover and title for a position. setBgVisible
 * toggles the frame, and getPosition reports the last bound position.
 */
package app.template.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.effect.model.Material;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.pool.ItemEquivalence;

/**
 * One template thumbnail: the cover with its title, and a white frame shown while selected.
 */
public class TemplateThumbView extends FrameLayout {
    public ItemEquivalence dispatcher;
    public ImageView coverView;
    public TextView titleView;
    public View selectedBg;
    /**
     * Stays -1 until bind is first called.
     */
    public int mPosition = -1;
    public DisplayOptions options = new DisplayOptions();

    public TemplateThumbView(Context context, ItemEquivalence dispatcher, int itemWidth, int itemHeight) {
        super(context);
        this.dispatcher = dispatcher;
        // Asks the image loader to keep covers in its memory cache.
        options.cacheInMemory = true;
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(itemWidth, itemHeight));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams tlp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.BOTTOM;
        addView(titleView, tlp);
        selectedBg = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(DrawableUtils.dipToPixelsInt(2), Color.WHITE);
        frame.setColor(Color.TRANSPARENT);
        selectedBg.setBackgroundDrawable(frame);
        selectedBg.setVisibility(View.INVISIBLE);
        // Added last so that the frame draws above the cover and title. INVISIBLE keeps its layout
        // space.
        addView(selectedBg, new LayoutParams(itemWidth, itemHeight));
    }

    public void bind(Material material, int position) {
        mPosition = position;
        // Clearing first stops a reused thumbnail from showing its previous cover while the new
        // one loads. With a null material the cover stays blank.
        coverView.setImageDrawable(null);
        // A null material or a null title shows empty text.
        titleView.setText(material != null && material.getTitle() != null ? material.getTitle() : "");
        if (material != null) {
            ImageLoader.getInstance().loadImageWithOptions(material.getCover(), coverView, options);
        }
    }

    public void setBgVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE, so toggling the frame never changes the layout.
        selectedBg.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public int getPosition() {
        return mPosition;
    }
}
