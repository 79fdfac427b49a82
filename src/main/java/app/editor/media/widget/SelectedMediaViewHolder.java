/*
 * Holds direct references to the three child views that SelectedAdapter.onCreateViewHolder builds,
 * so binding and click wiring reach them without view lookups.
 */
package app.editor.media.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One cell of the picked-media strip: thumbnail, length and a remove button.
 */
public class SelectedMediaViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView durationView;
    public final TextView deleteView;

    public SelectedMediaViewHolder(View itemView, ImageView thumbnail, TextView durationView, TextView deleteView) {
        super(itemView);
        this.thumbnail = thumbnail;
        this.durationView = durationView;
        this.deleteView = deleteView;
    }
}
