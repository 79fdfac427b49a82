/*
 * Writes current-of-total as a whole percent into the export callback dialog's title.
 */
package app.beauty.ui;

import app.net.util.DrawableUtils;
import com.uc.aloha.R;

public class ProgressTitleTask implements Runnable {
	public final ExportCallback callback;
	public final int current;
	public final int total;
	public ProgressTitleTask(ExportCallback cb, int c, int t) {
		this.callback = cb;
		this.current = c;
		this.total = t;
	}
	
	@Override
	public void run() {
        // Float division keeps the fraction, then the cast truncates: 2 of 3 gives 66. Results
        // above 100 leave the title unchanged.
        int progress = (int) ((((float) current) / total) * 100.0f);
        if (progress <= 100) {
        	callback.dialog.setTitle(String.format(DrawableUtils.getString(R.string.make_move_progress), progress));
        }
	}
}
