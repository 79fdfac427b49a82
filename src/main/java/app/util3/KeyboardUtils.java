/*
 * Hides the soft keyboard for a view. If the first request is not carried out, it retries once
 * after 100 ms through HideKeyboardRunnable.
 */
package app.util3;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View v) {
        if (context == null || v == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        v.clearFocus();
        // hideSoftInputFromWindow returns false when it does not hide anything. The retry is
        // posted on the view's own message queue.
        if (!inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            v.postDelayed(new HideKeyboardRunnable(inputMethodManager, v), 100);
        }
    }
}
