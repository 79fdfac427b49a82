/*
 * Click handler for a PasterPanel's record control. If the record controller reports the minimum
 * length not reached, it sends event 42 and shows a centered toast with a bold, shadowed white
 * message. Otherwise it sends event 10.
 */
package app.beauty.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.net.util.DrawableUtils;
import com.uc.aloha.R;

public class RecordClickListener implements View.OnClickListener {
    private final PasterPanel pasterPanel;

    public RecordClickListener(PasterPanel pasterPanel) {
        this.pasterPanel = pasterPanel;
    }

    @Override
    public void onClick(View view) {
        if (!PasterPanel.getRecordController(pasterPanel).isReachedMin()) {
            pasterPanel.sendEvent(42, null, null);
            // A new Toast and TextView are built on every click that falls short, so repeated
            // short taps produce one toast each.
            Toast toast = new Toast(pasterPanel.getContext());
            TextView textView = new TextView(pasterPanel.getContext());
            textView.setTextColor(Color.WHITE);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setText(DrawableUtils.getString(R.string.camera_record_time_too_short));
            // Uses the default_transparent color resource as the background, so only the text and
            // its shadow show on screen.
            textView.setBackgroundColor(pasterPanel.getResources().getColor(R.color.default_transparent));
            textView.setShadowLayer(5.0f, 0f, DrawableUtils.dipToPixelsInt(2f), DrawableUtils.getColor(R.color.selectvideo_shadow_color));
            toast.setView(textView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            pasterPanel.sendEvent(10, null, null);
        }
    }
}
