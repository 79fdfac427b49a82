/*
 * Refreshes a ProgressDialog's count text and percentage text from its progress bar whenever a
 * message arrives, ignoring what the message holds. It reads every value through ProgressDialog's
 * static accessors.
 */
package app.widget;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

/**
 * Description：更新进度处理者
 */
public class ProgressUpdateHandler extends Handler {
    private final ProgressDialog progressDialog;

    public ProgressUpdateHandler(ProgressDialog progressDialog ) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int progress = ProgressDialog.getProgressBar(progressDialog).getProgress();
        int progressPending = ProgressDialog.getPendingProgress(progressDialog);

        // A bar at 0 falls back to the pending progress; for example, with the bar at 0 and 40
        // pending, 40 is shown.
        if (progress == 0) {
            progress = progressPending;
        }

        int max = ProgressDialog.getProgressBar(progressDialog).getMax();
        if (ProgressDialog.getProgressNumberView(progressDialog) != null) {
            if (ProgressDialog.getProgressNumberFormat(progressDialog) != null) {
                String format = ProgressDialog.getProgressNumberFormat(progressDialog);
                // With progress 40 and max 100, the default format gives "40/100"; a null format
                // clears the text.
                ProgressDialog.getProgressNumberView(progressDialog).setText(String.format(format, progress, max));
            } else {
                ProgressDialog.getProgressNumberView(progressDialog).setText("");
            }
        }
        if (ProgressDialog.getProgressPercentView(progressDialog) != null) {
            if (ProgressDialog.getPercentFormat(progressDialog) != null) {
                // The ratio goes to the percent format, so 40 of 200 gives 0.2 and is shown as 20
                // percent; the whole string is then spanned bold, and a null format clears the
                // text.
                double percent = (double) progress / (double) max;
                String percentFormat = ProgressDialog.getPercentFormat(progressDialog).format(percent);
                SpannableString tmp = new SpannableString(percentFormat);
                tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ProgressDialog.getProgressPercentView(progressDialog).setText(tmp);
            } else {
                ProgressDialog.getProgressPercentView(progressDialog).setText("");
            }
        }
    }
}
