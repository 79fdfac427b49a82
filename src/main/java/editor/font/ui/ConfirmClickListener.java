/*
 * Confirm button handler: when the picker reports a listener, it calls onComplete on the picker's
 * completion listener, and otherwise the click does nothing.
 */
package editor.font.ui;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final FontPickerView picker;

    public ConfirmClickListener(FontPickerView fontPickerView) {
        this.picker = fontPickerView;
    }

    @Override
    public void onClick(View v) {
        if (FontPickerView.getListener(picker) != null) {
            FontPickerView.getCompleteListener(picker).onComplete();
        }
    }
}
