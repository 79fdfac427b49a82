/*
 * Page click handler for the preview pager; tapping a page finishes PreviewActivity.
 */
package editor.media.listeners;

import com.aliyun.svideo.editor.PreviewActivity;

public class PreviewFinishListener implements PreviewActivity.PreviewPagerAdapter.PageClickListener {
    public final PreviewActivity activity;

    public PreviewFinishListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    @Override
    public void onClick() {
        this.activity.finish();
    }
}
