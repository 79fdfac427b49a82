/*
 * Routes selections from the picker's list: category entries switch what the picker shows, and any
 * other resource goes to the picker's resource click listener if one is set. Every call returns
 * true.
 */
package editor.font.ui;

import com.aliyun.svideo.sdk.external.struct.form.ResourceForm;
import editor.font.resource.FontResource;
import editor.font.resource.ResourceClickListener;
import editor.font.resource.ResourceSelectListener;

public class FontSelectListener implements ResourceSelectListener {
    public final FontPickerView picker;

    public FontSelectListener(FontPickerView fontPickerView) {
        this.picker = fontPickerView;
    }

    @Override
    public boolean onItemSelected(FontResource effectInfo, int index) {
        if (effectInfo.isCategory) {
            // index 0 is the font entry, the rest are caption categories
            if (index == 0) {
                // Choosing the font entry clears the adapter's item selection and resets the
                // category index to 0.
                FontPickerView.getAdapter(picker).clearSelection();
                FontPickerView.setCategoryIndex(picker, 0);
            } else {
                // The same index picks the form from the picker's list, and that form's id becomes
                // the current category before the adapter is switched to it.
                ResourceForm form = FontPickerView.getForms(picker).get(index);
                FontPickerView.setCategoryId(picker, form.getId());
                FontPickerView.getAdapter(picker).setForm(form);
            }
        } else {
            ResourceClickListener listener = picker.resourceClickListener;
            if (listener != null) {
                listener.onItemClick(effectInfo);
            }
        }
        return true;
    }
}
