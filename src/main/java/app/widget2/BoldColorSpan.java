/*
 * Colours text like ForegroundColorSpan and also draws it with fake bold, so one span both tints
 * and emboldens the characters it covers.
 */
package app.widget2;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.cyrano.openbox.widget.MentionEditText;

public class BoldColorSpan extends ForegroundColorSpan {

    public final MentionEditText mentionEditText;

    public BoldColorSpan(MentionEditText mentionEditText, int color) {
        super(color);
        this.mentionEditText = mentionEditText;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setFakeBoldText(true);
    }
}
