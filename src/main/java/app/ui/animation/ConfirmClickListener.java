/*
 * Confirm button handler that packs the dialog's text, color and edit mode into a pooled bundle
 * and sends it to the dialog's listener as event 145. It then recycles the bundle and dismisses
 * the dialog.
 */
package app.ui.animation;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;

public class ConfirmClickListener implements View.OnClickListener {
    public final TextInputDialog dialog;

    public ConfirmClickListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EventBundle bundle = EventBundle.obtain();
        String tempText = TextInputDialog.getInputEditText(dialog).getText().toString();
        bundle.put(EventKeys.KEY_FIRST, tempText);
        bundle.put(EventKeys.KEY_SECOND, TextInputDialog.getColor(dialog));
        bundle.put(EventKeys.KEY_THIRD, TextInputDialog.getEditMode(dialog));
        // Text size is added only for non-empty text; the receiver in TextStickerLayout falls back
        // to 30 dp when KEY_FOURTH is absent.
        if(!TextUtils.isEmpty(tempText)) {
            Rect result=new Rect();
            Paint textPaint =TextInputDialog.getInputEditText(dialog).getPaint();
            float textSize = textPaint.getTextSize();
            bundle.put(EventKeys.KEY_FOURTH, textSize);
        }
        TextInputDialog.getListener(dialog).isEquivalent(145,bundle,null);
        // The bundle is recycled only after the synchronous listener call returns, so a listener
        // must not keep a reference to it.
        bundle.recycle();
        dialog.dismiss();
    }
}
