/*
 * Declares a callback that reports a child view's position and size after it is laid out.
 */
package app.widget;

import android.view.View;

public interface TabClickListener {
    interface OnChildLayoutListener {
        void onChildLayout(View v, int left, int top, int width, int height);
    }

}
