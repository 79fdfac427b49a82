package editor.media.listeners;

import android.view.View;

import com.aliyun.svideo.editor.PreviewActivity;

public class PreviewClickListener implements View.OnClickListener {
    public final PreviewActivity.a_2 adapter;

    public PreviewClickListener(PreviewActivity.a_2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Clicks are forwarded only when a_2.a(adapter) returns non-null; otherwise they are
        // ignored.
        if (PreviewActivity.a_2.a(this.adapter) != null) {
            PreviewActivity.a_2.a(this.adapter).onClick();
        }
    }
}
