package app.template.player;

import android.support.v4.view.ViewPager;

import app.effect.model.Material;
import app.pool.task.TaskDispatcher;
import app.tracking.VideoReport;

/**
 * A newly selected page stops the old video, moves the thumbnail cursor (thumbnail positions
 * are one ahead of pages) and plays the new page after 500 ms.
 */
public class TemplatePageChangeListener implements ViewPager.OnPageChangeListener {
    public final VideoPreviewView view;

    public TemplatePageChangeListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        VideoPreviewView.accessReleasePlayer(view);
        VideoPreviewView.accessScrollToPosition(view, position + 1);
        TemplatePagerAdapter adapter = VideoPreviewView.getPageAdapter(view);
        Material item = adapter != null ? adapter.getItem(position) : null;
        if (item != null) {
            VideoReport.reportFormworkClick(item.getId());
        }
        TaskDispatcher.remove(VideoPreviewView.getDelayedTask(view));
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, VideoPreviewView.getDelayedTask(view), 500);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
