/*
 * Runs a Runnable on a view's next animation frame, choosing the implementation once, by SDK
 * level, in the static initializer. From API 16 it uses View.postOnAnimation; below that it posts
 * the action with a fixed delay.
 */
package app.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewCompat {
    interface ViewImpl {
        void postOnAnimation(View view, Runnable action);
    }

    static class BaseImpl implements ViewImpl {
        public BaseImpl() {
        }

        @Override
        public void postOnAnimation(View view, Runnable action) {
            view.postDelayed(action, getDelay());
        }

        public long getDelay() {
            // A fixed 10 ms delay stands in for the next frame on levels without postOnAnimation.
            return 10;
        }
    }

    @TargetApi(16)
    static class Api16Impl extends BaseImpl {
        public Api16Impl() {
        }

        @Override
        public void postOnAnimation(View view, Runnable action) {
            view.postOnAnimation(action);
        }
    }

    /**
     * Api17Impl and Api21Impl override nothing, so they behave exactly like Api16Impl.
     */
    @TargetApi(17)
    static class Api17Impl extends Api16Impl {
        public Api17Impl() {
        }
    }

    @TargetApi(21)
    static class Api21Impl extends Api17Impl {
        public Api21Impl() {
        }
    }

    /**
     * Assigned once when the class loads; every call goes through it.
     */
    public static ViewImpl IMPL;

    // Picks the implementation matching the running platform version.
    static {
        if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new Api21Impl();
        } else if (Build.VERSION.SDK_INT >= 17) {
            IMPL = new Api17Impl();
        } else if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new Api16Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static void postOnAnimation(View view, Runnable action) {
        IMPL.postOnAnimation(view, action);
    }
}
