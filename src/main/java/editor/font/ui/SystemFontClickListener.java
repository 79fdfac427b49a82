/*
 * Selects the built-in system font: when the picker has a resource click listener, it clears the
 * adapter selection, sets font position 0 and reports a font resource.
 */
package editor.font.ui;

import android.view.View;
import editor.font.resource.FontResource;
import editor.font.resource.ResourceType;

public class SystemFontClickListener implements View.OnClickListener {
    public final FontPickerView picker;

    public SystemFontClickListener(FontPickerView fontPickerView) {
        this.picker = fontPickerView;
    }

    @Override
    public void onClick(View v) {
        FontPickerView fontPickerView = picker;
        // Without a resource click listener the click is ignored entirely, so the selection is not
        // cleared either.
        if (fontPickerView.resourceClickListener != null) {
            FontPickerView.getAdapter(fontPickerView).clearSelection();
            FontPickerView.setFontPosition(picker, 0);
            FontResource resource = new FontResource();
            resource.type = ResourceType.FONT;
            resource.setPath(null);
            // The fixed string system_font replaces a file path for this choice, and the resource
            // path is null.
            resource.fontPath = "system_font";
            picker.resourceClickListener.onItemClick(resource);
        }
    }
}
