package editor.media.listeners;

import android.view.View;

import com.aliyun.svideo.editor.PreviewActivity;

public class PreviewClickListener implements View.OnClickListener {
    public final PreviewActivity.PreviewPagerAdapter adapter;

    public PreviewClickListener(PreviewActivity.PreviewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Clicks are forwarded only when the adapter's clickListener is set; otherwise they are
        // ignored.
        if (this.adapter.clickListener != null) {
            this.adapter.clickListener.onClick();
        }
    }
}
