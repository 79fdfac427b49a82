/*
 * A single grid cell: a centre-cropped thumbnail loaded through ImageLoader, a white duration
 * label at the bottom right, and, when highlighted, a white 2dp stroke rectangle drawn over both.
 * onMeasure recomputes the rectangle from the measured size, and dispatchDraw paints it after the
 * children so that it sits on top. bind fills the cell from a MediaAlbum, and the adapter or
 * MediaPickerView toggles the highlight and the tint.
 */
package app.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.aloha.R;

import app.media3.album.MediaAlbum;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.beauty.ui.AvenirTextView;

public class MediaItemView extends RelativeLayout {

    public Paint strokePaint;
    public float strokeWidth;
    /**
     * Half the stroke width. A stroke is centred on its path, so insetting the rectangle by this
     * much keeps the whole line inside the view.
     */
    public float halfStroke;
    public AvenirTextView durationView;
    public ImageView imageView;
    /**
     * Placeholder drawables used while a thumbnail loads or when it fails.
     */
    public DisplayOptions loadOptions;
    public boolean highlighted;
    /**
     * Stroke rectangle, recomputed on every measure. It stays null until the first measure, and no
     * stroke is drawn before then.
     */
    public RectF bounds;
    public int itemSize;

    public MediaItemView(Context context, int itemSize) {
        super(context);
        // loadOptions must exist before init runs, because init sets its loading and error
        // drawables.
        loadOptions = new DisplayOptions();
        this.itemSize = itemSize;
        init();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painting after super.dispatchDraw puts the stroke above the image and the label.
        // Changing the flag alone does not redraw the cell; callers invalidate or relayout it.
        if (highlighted) {
            if (bounds != null && strokePaint != null) {
                canvas.drawRect(bounds, strokePaint);
            }
        }
    }

    /**
     * Sets the duration text, then asks ImageLoader to load the thumbnail from album.videoUri into
     * imageView using the placeholder options.
     */
    public void bind(MediaAlbum album) {
        if (durationView != null) {
            durationView.setText(album.duration);
        }
        ImageLoader.getInstance().loadImageWithOptions(album.videoUri, imageView, loadOptions);
    }

    public final void init() {

        this.strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // dipToPixels gives a float here, so the stroke keeps fractional pixels.
        strokeWidth = DrawableUtils.dipToPixels(2);
        halfStroke = strokeWidth / 2;
        strokePaint.setStrokeWidth(strokeWidth);

        // The loading and error states share one plain colour.
        loadOptions.loadingDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.selectvideo_load_default_color));
        loadOptions.errorDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.selectvideo_load_default_color));

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        // The grayscale filter is set and then cleared at once, so the thumbnail starts with no
        // filter at all.
        imageView.clearColorFilter();
        // The image is 2dp narrower than the cell, matching the width the adapter gives the cell,
        // and it is centred.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize - DrawableUtils.dipToPixelsInt(2),
                itemSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, params);

        // duration label view
        durationView = new AvenirTextView(getContext());
        durationView.setTextColor(DrawableUtils.getColor(R.color.default_white));
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The shadow has a radius of 5 and is offset 2dp downward, which keeps the white text
        // readable over bright thumbnails.
        durationView.setShadowLayer(5, 0, DrawableUtils.dipToPixelsInt(2), DrawableUtils.getColor(R.color.selectvideo_shadow_color));
        descParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        descParams.bottomMargin = DrawableUtils.dipToPixelsInt(1.5f);
        descParams.rightMargin = DrawableUtils.dipToPixelsInt(4.5f);
        addView(durationView, descParams);
    }
    
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The right and bottom edges are pulled in by a further 0.5px. For example, with a 4px
        // stroke (half 2) on a 270x272 cell, the rectangle spans (2, 2) to (267.5, 269.5).
        bounds = new RectF(halfStroke, halfStroke, this.getMeasuredWidth() - halfStroke - 0.5f, this.getMeasuredHeight() - halfStroke - 0.5f);
    }

    /**
     * The single-colour overload of setColorFilter tints the image in SRC_ATOP mode, so a
     * translucent colour shades the thumbnail.
     */
    public void setImageViewColorFiter(int Color) {
        if (imageView != null)
            imageView.setColorFilter(Color);
    }

    public void clearImageFilter() {
        if (imageView != null)
            imageView.clearColorFilter();
    }

}
