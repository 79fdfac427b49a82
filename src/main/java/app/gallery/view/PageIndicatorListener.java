/*
 * Keeps ImageSelectorView's dot row in step with its pager. On each scroll callback it turns the
 * previously highlighted dot back to the plain drawable, whitens the dot for the current position
 * and stores that index through setCurrentPage. The selection and scroll-state callbacks do
 * nothing.
 */
package app.gallery.view;

import android.view.View;

import com.uc.aloha.R;

/**
 * 图集预览滑动监听
 *
 */
public class PageIndicatorListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    public final ImageSelectorView selectorView;

    /**
     * 将该Listener和对应的View进行绑定操作
     */
    public PageIndicatorListener(ImageSelectorView selectorView) {
        this.selectorView = selectorView;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The modulo keeps the index within the number of images. For example, position 7 with 3
        // images gives dot 1. An empty list makes the modulo throw ArithmeticException.
        int num = position % selectorView.getImageList().size();
        // getChildAt returns null for an index outside the row, which is why both dot lookups are
        // null-checked.
        View curView = selectorView.indicatorLayout.getChildAt(selectorView.getCurrentPage());
        if (curView != null) {
            curView.setBackgroundResource(R.drawable.point_back);
        }
        View view = selectorView.indicatorLayout.getChildAt(num);
        if (view != null) {
            view.setBackgroundResource(R.drawable.point_white);
        }
        selectorView.setCurrentPage(num);
    }

}
