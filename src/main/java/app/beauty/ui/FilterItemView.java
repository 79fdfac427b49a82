/*
 * Builds one cell of the filter strip: a rounded thumbnail inside a gradient border frame, with a
 * title pinned to the bottom. init creates the views once, from the constructor. bind fills them
 * from a FilterItem each time the adapter reuses the cell, and setItemSelected toggles the
 * border's selected look. The title colour follows the view's own selected state through a colour
 * state list.
 */
package app.beauty.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.filter.FilterItem;
import app.ui.listfooter.CircleImageView2;
import app.ui.listfooter.GradientBorderLayout;

/**
 * 单个滤镜的视图
 */
public class FilterItemView extends FrameLayout {

    public CircleImageView2 thumbView;
    public TextView titleView;
    /**
     * Field initialisers run before the constructor body calls init, so the thumbnail padding
     * already sees this value.
     */
    public final int borderWidth = (int) getContext().getResources().getDimension(R.dimen.filter_border);

    public GradientBorderLayout backgroundView;

    public FilterItemView(Context context) {
        super(context);
        init();
    }

    public void setItemSelected(boolean isSelected) {
        // Only the border reflects selection here; the title's colour changes with the view's
        // selected state, which this method does not set.
        if(backgroundView != null){
            backgroundView.setBorderSelected(isSelected);
        }
    }

    public void bind(FilterItem item) {
        // Loads item.background, not item.thumb, into the thumbnail through the shared
        // ImageLoader. item must be non-null, because its fields are read directly.
        ImageLoader.getInstance().loadImageWithCache(item.background, thumbView, true);
        titleView.setText(item.name);
    }


    /**
     * A selected state maps to black and any other state to white. ColorStateList uses the first
     * state set that matches, and the negated attribute means "not selected".
     */
    public final ColorStateList createTextColors() {
        final int[][] states = new int[][] {
            new int[] {android.R.attr.state_selected},
            new int[] {-android.R.attr.state_selected}
            };
        final int[] colors = new int[] {
            Color.BLACK,
            Color.WHITE
            };
        return new ColorStateList(states, colors);
    }

    public final void init() {
        backgroundView = new GradientBorderLayout(getContext());
        // The border frame gets a fixed size from dimens, a horizontal inset of
        // filter_image_margin on each side and a 10 dp bottom margin.
        LayoutParams lp = new LayoutParams((int) DrawableUtils.getDimensionFloat(R.dimen.filter_item_bg_width),
            (int) DrawableUtils.getDimensionFloat(R.dimen.filter_item_bg_height));
        lp.rightMargin =lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.filter_image_margin);
        lp.bottomMargin = DrawableUtils.dipToPixelsInt(10);
        addView(backgroundView, lp);

        int imageSize = (int) DrawableUtils.getDimensionFloat(R.dimen.filter_item_width);
        int imageSize_back = (int) DrawableUtils.getDimensionFloat(R.dimen.filter_item_height);
        LayoutParams lpImg = new LayoutParams(imageSize,imageSize_back);
        thumbView = new CircleImageView2(getContext());
        thumbView.setType(1);
        thumbView.setBorderRadius((int) DrawableUtils.getDimensionFloat(R.dimen.filter_item_border_radius));
        // Padding by borderWidth on each side shrinks the drawn image by twice that amount in each
        // dimension, inside its imageSize by imageSize_back box.
        thumbView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        lpImg.gravity = Gravity.CENTER;
        backgroundView.addView(thumbView, lpImg);


        titleView = new TextView(getContext());
        titleView.setTextColor(createTextColors());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The title spans the cell's width at the bottom, and this padding lifts its text off the
        // bottom edge.
        titleView.setPadding(0, 0, 0, (int) getContext().getResources().getDimension(R.dimen.filter_text_bottom_margin));

        int border = (int) getContext().getResources().getDimension(R.dimen.filter_image_border_width);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpTitle.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(titleView, lpTitle);

        backgroundView.setBackgroundDrawable(null);
    }

}
