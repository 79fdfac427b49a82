/*
 * Builds a horizontal strip with a reset button, a divider and a scrollable row of paster category
 * tabs. The constructor fills mData from PasterCache, then builds one PasterItem per entry in the
 * same order, so items and mData share indices. A tab click goes through ItemClickListener to
 * selectItem, which lights only that tab, sends its category to the ItemEquivalence observer and
 * scrolls the tab toward the centre.
 */
package app.paster.grid.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;
import app.effect.model.PasterCategory;
import app.paster.cache.PasterCache;
import app.event.EventKeys;

import java.util.ArrayList;
import java.util.List;

public class PasterBar extends LinearLayout {

    public ImageView resetButton;
    public ImageView divider;
    public ItemEquivalence mObserver;

    /**
     * Rounded 1 by 10 dp bar; setCornerRadii takes an x and a y radius for each of the four
     * corners, hence eight 4 dp values.
     */
    private Drawable getHorizontalDivider() {
        int color = 0x10ffffff;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{
                dpToPixelsF(4),
                dpToPixelsF(4),
                dpToPixelsF(4),
                dpToPixelsF(4),
                dpToPixelsF(4),
                dpToPixelsF(4),
                dpToPixelsF(4),
                dpToPixelsF(4)
        });
        drawable.setSize(dpToPixels(1), dpToPixels(10));
        return drawable;
    }

    public final float dpToPixelsF(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Same conversion as dpToPixelsF but truncated toward zero, so at density 1.5 a 1 dp size
     * gives 1.5 and then 1 pixel.
     */
    public final int dpToPixels(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public List<PasterEntry> mData = new ArrayList<>();
    /**
     * Appends to mData without clearing it, so a second call would duplicate entries. Only types
     * 1, 3 and 5 are kept. A non-null but empty cache list adds nothing and leaves only the
     * trailing spacer, while null falls back to one default entry.
     */
    public final void loadPasters() {
        ArrayList<PasterCategory> categories = PasterCache.getInstance().getSavedItems();
        if (categories != null) {
            for (PasterCategory category : categories) {
                if (1 == category.getType() || 3 == category.getType() || 5 == category.getType()) {
                    mData.add(new PasterEntry(category));
                }
            }
        }else {
            // Fall back to a single default category when nothing is cached
            PasterCategory category = new PasterCategory();
            category.setTitle(DrawableUtils.getString(R.string.record_paster_hot));
            category.setType(3);
            category.setKey("default_paster_key");
            mData.add(new PasterEntry(category));
        }
    }

    /**
     * Each call creates a new view and overwrites the divider field, so afterwards it refers to
     * the last divider added, or to the one beside the reset button when there is at most one tab.
     */
    public final void addDivider(ViewGroup p) {
        divider = new ImageView(getContext());
        divider.setImageDrawable(getHorizontalDivider());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = DrawableUtils.dipToPixelsInt(19.5f);
        divider.setLayoutParams(lp);
        p.addView(divider);
    }

    /**
     * The order fixes the left-to-right layout: reset button, divider, then the scroll row.
     */
    public final void initView() {
        addResetButton();
        addDivider(this);
        addPasterScroll();
    }

    public final void addResetButton() {
        resetButton = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(24),
                DrawableUtils.dipToPixelsInt(24));
        lp.leftMargin = DrawableUtils.dipToPixelsInt(25f);
        lp.gravity = Gravity.CENTER_VERTICAL;
        resetButton.setLayoutParams(lp);
        resetButton.setBackground(DrawableUtils.getDrawable(R.drawable.reset_paster));
        addView(resetButton);

        resetButton.setOnClickListener(new ActionClickListener(this));
    }

    public HorizontalScrollView scrollView;
    public final void addPasterScroll() {
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        // For n entries this adds n tabs and n - 1 dividers; three entries give tab, divider, tab,
        // divider, tab, then the spacer. The index passed to PasterItem makes only tab 0 start
        // highlighted.
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            PasterItem item = new PasterItem(getContext(), i);
            items.add(item);
            item.bindEntry(mData.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = DrawableUtils.dipToPixelsInt(19.5f);
            linearLayout.addView(item, lp);
            if(i != (size - 1)) {
                addDivider(linearLayout);
            }
        }

        // Trailing spacer after the last item
        linearLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(24f),
                DrawableUtils.dipToPixelsInt(1)));
        scrollView.addView(linearLayout);

        addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    class PasterItem extends FrameLayout {

        public TextView titleView;
        public View line;
        public boolean first;
        /**
         * The outer bar is kept as a field so ItemClickListener can reach it from the item.
         */
        final PasterBar bar = PasterBar.this;

        public PasterItem(Context context, int index) {
            super(context);
            first = index == 0;
            createTitle();
            createIndicator();
        }

        public final void createIndicator() {
            line = new View(getContext());
            int[] colors = new int[] {
                    DrawableUtils.getColor(R.color.default_red),
                    DrawableUtils.getColor(R.color.default_red_gradient)
            };
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            // setBackground exists only from API 16; older releases use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                line.setBackgroundDrawable(gradientDrawable);
            }else {
                line.setBackground(gradientDrawable);
            }

            // The line is not added here; LineAttachTask adds it after layout, sized to the tab's
            // width and visible only on the first tab.
            post(new LineAttachTask(PasterItem.this));
        }

        public final void createTitle() {
            titleView = new TextView(getContext());
            titleView.setTextColor(first ? DrawableUtils.getColor(R.color.default_white)
                    : 0x50ffffff);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(titleView, params);
        }

        public void bindEntry(PasterEntry paster) {
            titleView.setText(paster.title);
            // Each tab gets its own listener holding its entry, so a click knows which category to
            // send.
            setOnClickListener(new ItemClickListener(PasterItem.this, paster));
        }
    }

    class PasterEntry {
        public int type;
        public String title;
        public PasterCategory paster;

        public PasterEntry(PasterCategory paster) {
            title = paster.getTitle();
            type = paster.getType();
            this.paster = paster;
        }
    }

    public List<PasterItem> items = new ArrayList<>();
    /**
     * The observer is stored first, and loadPasters must run before initView because the tab row
     * is built from mData.
     */
    public PasterBar(Context context, ItemEquivalence observer) {
        super(context);
        mObserver = observer;
        setOrientation(HORIZONTAL);
        loadPasters();
        initView();
    }

    public static ItemEquivalence getObserver(PasterBar bar) {
        return bar.mObserver;
    }

    public static void dispatchSelect(PasterBar bar, PasterEntry paster, PasterItem fromItem) {
        bar.selectItem(paster, fromItem);
    }

    public final void selectItem(PasterEntry paster, PasterItem fromItem) {
        // Only the tab identical to fromItem is lit and shows its line; every other tab is dimmed
        // and its line is hidden.
        for (int i = 0; i < items.size(); i++) {
            PasterItem item = items.get(i);

            if(item == fromItem) {
                item.titleView.setTextColor(DrawableUtils.getColor(R.color.default_white));
                item.line.setVisibility(View.VISIBLE);
            }else {
                item.titleView.setTextColor(0x50ffffff);
                item.line.setVisibility(View.GONE);
            }
        }

        // The bundle carries the selected category under KEY_PASTER_CATEGORY and is recycled as
        // soon as isEquivalent returns, so it should not be kept past that call.
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_PASTER_CATEGORY, paster.paster);
        mObserver.isEquivalent(116, bundle, null);
        bundle.recycle();

        // Scroll so the selected item ends up centred
        int center = (int) fromItem.getX() + fromItem.getWidth() / 2;
        scrollView.smoothScrollTo(center - scrollView.getWidth() / 2, 0);
    }

}
