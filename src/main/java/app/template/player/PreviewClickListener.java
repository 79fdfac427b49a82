package app.template.player;

import android.view.View;

/**
 * The play button asks the preview to play this page's video (event 120).
 */
public class PreviewClickListener implements View.OnClickListener {
    public final VideoItemView itemView;

    public PreviewClickListener(VideoItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        itemView.dispatchSelectEvent();
    }
}
