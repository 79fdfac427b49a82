/*
 * Menu button drawn as a square icon area above a marquee name label. The icon area is a
 * FrameLayout that stacks three views, each mWidth square: a plain icon, a photo view that crops
 * bitmaps to a circle, and a CircleImageView2. Every icon-choosing method makes exactly one of the
 * three VISIBLE and the other two INVISIBLE, so the chosen image shows while the frame keeps its
 * size. MenuItemData carries the per-item values that MenuAdapter applies through these methods.
 */
package app.floatmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.beauty.ui.ShadowTextView;
import app.ui.listfooter.CircleImageView2;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;

public class CircleMenuItem extends LinearLayout {
    public TextView nameView;
    public ImageView mIconView;
    public ImageView photoView;
    public CircleImageView2 roundIconView;
    public FrameLayout layout;
    public int mMenuType;
    public int mWidth;

    /**
     * ImageView that replaces each usable BitmapDrawable it receives with a circle-cropped copy;
     * other drawables pass through unchanged.
     */
    private static class CircleCropImageView extends ImageView {
        public CircleCropImageView(Context context) {
            super(context);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            // Only bitmap-backed drawables can be cropped; a recycled bitmap is skipped because it
            // can no longer be drawn.
            if (drawable instanceof BitmapDrawable) {
                Bitmap drawableBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (drawableBitmap != null && !drawableBitmap.isRecycled()) {
                    Bitmap newBitmap = toCircle(drawableBitmap);
                    // toCircle returns null when bitmap creation throws, and in that case the
                    // original drawable is shown uncropped.
                    if (newBitmap != null)
                        drawable = new BitmapDrawable(newBitmap);
                }
            }
            super.setImageDrawable(drawable);
        }

        public static Bitmap toCircle(Bitmap drawableBitmap) {
            int width = drawableBitmap.getWidth();
            int height = drawableBitmap.getHeight();
            // The square side is the shorter dimension, e.g. 200×100 gives len 100.
            int len = width < height ? drawableBitmap.getWidth() : drawableBitmap.getHeight();

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap bmp = null;
            try {
                bmp = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                // The halves are integer divisions: len 101 gives centre 50 and radius 50. This
                // opaque circle becomes the mask for the next draw.
                canvas.drawCircle(len / 2, len / 2, len / 2, paint);
                // SRC_IN keeps source pixels only where the destination circle is already drawn,
                // so everything outside the circle stays transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // The bitmap is drawn at the origin without scaling, so a non-square bitmap keeps
                // only its top-left len×len part; for 200×100 the right half is dropped.
                canvas.drawBitmap(drawableBitmap, 0, 0, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }

    }

    public CircleMenuItem(Context context) {
        this(context, null);
    }

    public CircleMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        layout = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        //icon view
        mWidth = (int) getResources().getDimension(R.dimen.circle_menu_button_icon_size);
        mIconView = new ImageView(getContext());
        mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams iconLP = new LayoutParams(mWidth, mWidth);
        iconLP.gravity = Gravity.CENTER;
        mIconView.setLayoutParams(iconLP);
        // All three image views start INVISIBLE, so nothing shows until an image is chosen, while
        // the frame still reserves the square.
        mIconView.setVisibility(View.INVISIBLE);
        layout.addView(mIconView);
        //iconPath view
        photoView = new CircleCropImageView(getContext());
        photoView.setVisibility(View.INVISIBLE);
        // Added with an explicit mWidth square size; the FrameLayout stacks it over the icon view.
        layout.addView(photoView, mWidth, mWidth);
        // round icon view
        roundIconView = new CircleImageView2(getContext());
        roundIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundIconView.setVisibility(View.INVISIBLE);
        layout.addView(roundIconView, mWidth, mWidth);

        addView(layout);

        // name view
        nameView = new MarqueeTextView(getContext());
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        nameView.setGravity(Gravity.CENTER);
        int paddingvalue = DrawableUtils.dipToPixelsInt(1.5f);
        nameView.setPadding(paddingvalue, paddingvalue, paddingvalue, paddingvalue);
        // Fixed at 46 dp wide so that long names scroll in the marquee instead of widening the
        // item; setIconSize replaces this width.
        LayoutParams nameLayoutParams = new LayoutParams(DrawableUtils.dipToPixelsInt(46), LayoutParams.WRAP_CONTENT);
        addView(nameView, nameLayoutParams);
    }


    public void showIconOnly() {
        mIconView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.INVISIBLE);
        roundIconView.setVisibility(View.INVISIBLE);
    }

    public void showRoundIconOnly() {
        mIconView.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.INVISIBLE);
        roundIconView.setVisibility(View.VISIBLE);
    }

    /**
     * isRemote chooses the source: local paths are decoded right away on the calling thread at
     * full size, and remote ones go to ImageLoader with default DisplayOptions.
     */
    public void loadPhoto(String s, boolean isRemote) {
        photoView.setVisibility(View.VISIBLE);
        mIconView.setVisibility(View.INVISIBLE);
        roundIconView.setVisibility(View.INVISIBLE);
        ImageView iv = photoView;
        if (!isRemote) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(s, opt);
            // A failed decode clears the view instead of leaving an earlier item's image in place.
            if (bitmap != null && !bitmap.isRecycled()) {
                Resources res = getResources();
                BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
                iv.setImageDrawable(drawable);
            } else {
                iv.setImageDrawable(null);
            }
        } else {
            DisplayOptions options = new DisplayOptions();
            ImageLoader.getInstance().loadImageWithOptions(s, iv, options);
        }
    }

    /**
     * Same steps as loadPhoto, but the target is roundIconView.
     */
    public void loadRound(String s, boolean isRemote) {
        photoView.setVisibility(View.INVISIBLE);
        mIconView.setVisibility(View.INVISIBLE);
        roundIconView.setVisibility(View.VISIBLE);
        ImageView iv = roundIconView;
        if (!isRemote) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(s, opt);
            if (bitmap != null && !bitmap.isRecycled()) {
                Resources res = getResources();
                BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
                iv.setImageDrawable(drawable);
            } else {
                iv.setImageDrawable(null);
            }
        } else {
            DisplayOptions options = new DisplayOptions();
            ImageLoader.getInstance().loadImageWithOptions(s, iv, options);

        }
    }

    public ImageView getImageView() {
        return mIconView;
    }

    public FrameLayout getLayout() {
        return layout;
    }

    public CircleImageView2 getRoundRectImageView() {
        return roundIconView;
    }

    public void setIcon(Drawable icon) {
        mIconView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.INVISIBLE);
        roundIconView.setVisibility(View.INVISIBLE);
        mIconView.setImageDrawable(icon);
    }

    /**
     * A string icon is treated as a local file path and shown through the circle-cropping photo
     * view.
     */
    public void setIcon(String s) {
        loadPhoto(s, false);
    }

    public void setIconBackground(Drawable drawable) {
        // Applies only to the plain icon view, so the background is seen only while that view is
        // the visible one.
        mIconView.setBackgroundDrawable(drawable);
    }

    /**
     * Changes layout params in place, so the new size takes effect at the next layout pass; the
     * name label gets the same width, e.g. size 120 px replaces its 46 dp width.
     */
    public void setIconSize(int size) {
        mWidth = size;
        ViewGroup.LayoutParams lp_iv = mIconView.getLayoutParams();
        lp_iv.width = size;
        lp_iv.height = size;
        ViewGroup.LayoutParams lp_roundiv = roundIconView.getLayoutParams();
        lp_roundiv.width = size;
        lp_roundiv.height = size;
        ViewGroup.LayoutParams lp_photo = photoView.getLayoutParams();
        lp_photo.width = size;
        lp_photo.height = size;
        TextView name = nameView;
        ViewGroup.LayoutParams lp_name = name.getLayoutParams();
        lp_name.width = size;
    }

    public void setMenuNameTopMargin(int margin) {
        TextView name = nameView;
        // The label was added to this LinearLayout, so its params are LinearLayout params, which
        // extend MarginLayoutParams; requestLayout then applies the new margin.
        MarginLayoutParams lp = (MarginLayoutParams) name.getLayoutParams();
        lp.topMargin = margin;
        name.requestLayout();
    }

    public void setName(int resId) {
        setName(getResources().getString(resId));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setNameTextSize(int dimen) {
        // The value is read as pixels, not sp.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
    }

    public void setRoundIcon(Drawable drawable) {
        mIconView.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.INVISIBLE);
        roundIconView.setVisibility(View.VISIBLE);
        // A null drawable still switches to the round view, which keeps whatever image it showed
        // before.
        if (drawable != null) {
            roundIconView.setImageDrawable(drawable);
        }
    }

    /**
     * Single-line label that scrolls long text. A marquee runs only while the view is selected, so
     * setSelected(true) starts it without focus, and the view is kept unfocusable.
     */
    private static class MarqueeTextView extends ShadowTextView {
        public MarqueeTextView(Context context) {
            super(context);
            setSingleLine();
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(10000000);
            setHorizontallyScrolling(true);
            setFocusable(false);
            setSelected(true);
        }
    }

    /**
     * Per-item values read by MenuAdapter.getView: isRound chooses the round view, a non-empty
     * imagePath is loaded as a file or, with isRemote, through ImageLoader, and iconDrawable is
     * used otherwise.
     */
    public static class MenuItemData {
        public int id;
        /**
         * Applied as left padding only when MenuAdapter creates a new item view.
         */
        public int paddingLeft;
        public boolean isChecked;
        public boolean isRound;
        public boolean isRemote = false;
        public Drawable iconBackground;
        public String name;
        public String imagePath;
        public Drawable iconDrawable;
        public Object tag;
    }
}
