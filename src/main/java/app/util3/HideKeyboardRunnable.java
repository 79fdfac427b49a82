/*
 * A Runnable that hides the soft keyboard for the window of the view it was given. KeyboardUtils
 * posts it as a delayed retry.
 */
package app.util3;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardRunnable implements Runnable {

    public final InputMethodManager inputMethodManager;
    public final View view;

    public HideKeyboardRunnable(InputMethodManager inputMethodManager, View view) {
        this.inputMethodManager = inputMethodManager;
        this.view = view;
    }

    @Override
    public void run() {
        // The window token is read when the task runs, not when it is built, so it sees the view's
        // state at that moment.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
