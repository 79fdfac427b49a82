/*
 * Retry button handler that makes the picker reload its content on every click.
 */
package editor.font.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final FontPickerView picker;

    public RetryClickListener(FontPickerView fontPickerView) {
        this.picker = fontPickerView;
    }

    @Override
    public void onClick(View v) {
        FontPickerView.reload(picker);
    }
}
