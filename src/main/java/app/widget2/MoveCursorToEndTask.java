/*
 * Runnable that moves a MentionEditText's cursor to the end of its text, reading the length at the
 * moment it runs.
 */
package app.widget2;

import com.cyrano.openbox.widget.MentionEditText;

public class MoveCursorToEndTask implements Runnable {

    public final MentionEditText mentionEditText;

    public MoveCursorToEndTask(MentionEditText mentionEditText) {
        this.mentionEditText = mentionEditText;
    }

    @Override
    public void run() {
        mentionEditText.setSelection(mentionEditText.getText().length());
    }
}
