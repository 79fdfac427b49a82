/*
 * Handles the footer's next button: with two or more selected items it sends event 125 carrying
 * the selected list to the footer's handler and reports the template id and count; otherwise it
 * shows a toast.
 */
package app.template.album;

import android.view.View;
import android.widget.Toast;

import com.uc.aloha.R;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.net.util.DrawableUtils;
import app.tracking.VideoReport;

public class NextClickListener implements View.OnClickListener {
    public final TemplateFooterView footer;

    public NextClickListener(TemplateFooterView footer) {
        this.footer = footer;
    }

    /**
     * More than one item must be selected, so 0 or 1 selections go to the toast, whose text is
     * formatted with the footer's maximum image number.
     */
    @Override
    public void onClick(View v) {
        // 检测数量
        if (TemplateFooterView.getMediaAdapter(footer).getSelectedItems().size()
                > 1) {
            // 传递选中的数据项
            EventBundle bundle = EventBundle.obtain();
            // The adapter's own list is passed, not a copy.
            bundle.put(EventKeys.arg, TemplateFooterView.getMediaAdapter(footer).getSelectedItems());
            // This handler is the TemplateAlbumView, which adds the template info under EXTRA2
            // before forwarding the event outward.
            TemplateFooterView.getEventHandler(footer).isEquivalent(125, bundle, null);
            bundle.recycle();
            VideoReport.reportFormworkSelected(TemplateFooterView.getTemplateId(footer), TemplateFooterView.getMediaAdapter(footer).getSelectedItems().size());
        } else {
            // 提示数目不能小于2个
            Toast.makeText(footer.getContext(),
                    String.format(DrawableUtils.getString(R.string.template_please_select_tips), "" + TemplateFooterView.getMaxImageNumber(footer)),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
