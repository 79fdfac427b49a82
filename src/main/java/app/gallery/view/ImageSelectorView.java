/*
 * Shows a swipeable pager of selected images with a row of small dot indicators centred near its
 * bottom edge. The imagePaths list holds the selection, which is handed to the pager adapter, and
 * one dot is kept for each path. toggleImage adds or removes a path and updates the dots, with a
 * cap of 6 or 10 images depending on FeatureFlags.SHORT_TIMEOUT. PageIndicatorListener moves the
 * white dot as the pager scrolls and records its index through setCurrentPage.
 */
package app.gallery.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uc.aloha.R;

import java.util.ArrayList;

import app.video.template.FeatureFlags;
import app.net.util.DrawableUtils;

public class ImageSelectorView extends RelativeLayout {

    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Selected image paths. The indicator row holds one dot per entry, but a dot is not tied to
     * any particular path.
     */
    public ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Index of the dot currently drawn white. PageIndicatorListener writes it, and it starts at 0.
     */
    public int currentPage = 0;

    public ImageSelectorView(Context context) {
        super(context);
        initView();
    }

    public ArrayList<String> getImageList() {
        return imagePaths;
    }

    public int getViewPagerItemCount() {
        return imagePaths != null ? imagePaths.size() : 0;
    }

    public void initView() {
        viewPager = new ViewPager(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        // The pager is added first so that the indicator row, added later, draws on top of it in
        // the RelativeLayout.
        addView(viewPager);

        indicatorLayout = new LinearLayout(getContext());
        // The row is 6dp tall, the same as each dot, and it wraps its width to the number of dots.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DrawableUtils.dipToPixelsInt(6));
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        indicatorParams.bottomMargin = DrawableUtils.dipToPixelsInt(22.5f);
        indicatorLayout.setLayoutParams(indicatorParams);
        addView(indicatorLayout);

        pagerAdapter = new ImagePagerAdapter(getContext(), imagePaths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageIndicatorListener(this));
    }

    /**
     * Returns false only when an add is refused because the cap is reached. For example, with
     * SHORT_TIMEOUT on and 6 paths held, a seventh path is rejected; removals always return true.
     * && binds tighter than ||, so the condition reads (flag and at least 6) or (not flag and at
     * least 10).
     */
    public boolean toggleImage(String path) {
        if (imagePaths.contains(path)) {
            imagePaths.remove(path);
            // removeImage drops one dot and refreshes the adapter.
            removeImage(path);
        } else {
            if (FeatureFlags.SHORT_TIMEOUT && imagePaths.size() >= 6 || !FeatureFlags.SHORT_TIMEOUT
                    && imagePaths.size() >= 10) {
                return false;
            }

            imagePaths.add(path);
            ImageView imgView = new ImageView(getContext());
            imgView.setBackgroundResource(R.drawable.point_back);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(6), DrawableUtils.dipToPixelsInt(6));
            lp.leftMargin = DrawableUtils.dipToPixelsInt(6);
            imgView.setLayoutParams(lp);
            indicatorLayout.addView(imgView);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }

            // When the first image is added, its dot is whitened and the pager is moved to page 0,
            // because no scroll callback has yet set a highlight.
            if (imagePaths.size() == 1) {
                indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.point_white);
                viewPager.setCurrentItem(0);
            }
        }
        return true;
    }

    /**
     * Always takes away the dot at index 0, whichever path is removed, so only the dot count
     * follows the list. If anything remains afterwards, the first dot is whitened and the pager
     * goes back to page 0.
     */
    public void removeImage(String path) {
        imagePaths.remove(path);
        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.removeViewAt(0);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        if (indicatorLayout.getChildCount() > 0 && imagePaths.size() > 0) {
            indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.point_white);
            viewPager.setCurrentItem(0);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the same value it was given.
     */
    public int setCurrentPage(int page) {
        this.currentPage = page;
        return page;
    }
}
