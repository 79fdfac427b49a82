package app.comment.dialog;

/**
 * Wraps showKeyboard as a Runnable so focusing the input can be run later.
 */
public class UpdateRunnable implements Runnable {
	public final MentionEditDialog dialog;
	
	public UpdateRunnable(MentionEditDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		MentionEditDialog.openKeyboard(dialog);
	}
}
