package app.template.player;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped thumbnail turns the pager to its page; position 0 is the leading spacer.
 */
public class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    public final VideoPreviewView view;

    public TemplateItemClickListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (position > 0) {
            VideoPreviewView.accessSelectPage(view, position - 1);
        }
    }
}
