package app.template.player;

import android.support.v4.view.ViewPager;

/**
 * Plays the page the pager settled on, as if its play button were tapped.
 */
public class RefreshPageRunnable implements Runnable {
    public final VideoPreviewView view;

    public RefreshPageRunnable(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ViewPager pager = VideoPreviewView.getViewPager(view);
        TemplatePagerAdapter adapter = VideoPreviewView.getPageAdapter(view);
        if (pager == null || adapter == null) {
            return;
        }
        VideoItemView page = adapter.getPage(pager.getCurrentItem());
        if (page != null) {
            page.performPlayClick();
        }
    }
}
