/*
 * Builds styled Android toasts of three kinds, success, error and warn, from one shared mutable
 * ToastStyle. Every entry point funnels into showToast. showToast inflates R.layout.toast_layout
 * on the application context, applies the per-kind text size, color, icon and background plus
 * gravity, and returns the Toast without calling show() on it. Unless the style's queue flag is
 * set, each new toast cancels the one remembered in currentToast and takes its place. A Handler
 * wrapper reached through fields looked up once by reflection serves the API 25 path.
 */
package app.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrano.common.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ToastUtils {

    /**
     * Shared by every toast built here, so edits through its setters affect all later toasts; a
     * field left at 0 keeps the layout's own look.
     */
    public static ToastStyle defaultStyle = new ToastStyle();
    /**
     * Weakly held so a finished toast can be collected; updated only in non-queue mode, so
     * cancel() reaches the last toast built while queue was false.
     */
    public static WeakReference<Toast> currentToast;


    /**
     * Resolved once in the static block below; if the lookup fails, both stay null and
     * hookToastHandler quietly does nothing.
     */
    public static Field toastTnField;
    public static Field toastHandlerField;

    static {
        // Looks up Toast's private mTN field and, on that field's type, its mHandler field, making
        // both accessible; any failure is ignored here.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
            toastHandlerField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    /**
     * The short-form helpers fix the duration to Toast.LENGTH_SHORT and pass the text through
     * unchanged.
     */
    public static Toast showError(@NonNull Context context,
                                  @NonNull CharSequence text) {
        return showErrorWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast showSuccess(@NonNull Context context,
                                    @NonNull CharSequence text) {
        return showSuccessWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast showWarn(@NonNull Context context,
                                 @NonNull CharSequence text) {
        return showWarnWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Does nothing when no toast has been recorded or its weak reference was cleared; otherwise
     * cancels that toast.
     */
    public static void cancel() {
        if (currentToast != null && currentToast.get() != null) {
            currentToast.get().cancel();
        }
    }

    /**
     * Resolves resId against the application context's resources before building a short error
     * toast.
     */
    public static Toast showErrorRes(@NonNull Context context, @StringRes int resId) {
        Context application = context.getApplicationContext();
        return showErrorWithDuration(application, application.getString(resId),
                Toast.LENGTH_SHORT);
    }

    public static Toast showWarnRes(@NonNull Context context, @StringRes int resId) {
        Context application = context.getApplicationContext();
        return showWarnWithDuration(application, application.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * duration goes straight to Toast.setDuration, normally Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static Toast showErrorWithDuration(@NonNull Context context,
                                              @NonNull CharSequence text,
                                              int duration) {
        return showToast(context, text, duration, ToastType.ERROR);
    }

    public static Toast showSuccessWithDuration(@NonNull Context context,
                                                @NonNull CharSequence text,
                                                int duration) {
        return showToast(context, text, duration, ToastType.SUCCESS);
    }

    public static Toast showWarnWithDuration(@NonNull Context context,
                                             @NonNull CharSequence text,
                                             int duration) {
        return showToast(context, text, duration, ToastType.WARN);
    }

    /**
     * Uses the application context for both the Toast and its inflated view, so the toast holds no
     * reference to the caller's Activity.
     */
    public static Toast showToast(@NonNull Context context, @NonNull CharSequence text,
                                  int duration, @NonNull ToastType toastType) {
        Context application = context.getApplicationContext();
        Toast toast = new Toast(application);
        toast.setDuration(duration);
        View layout = View.inflate(application, R.layout.toast_layout,
                null);
        // The layout must contain a TextView with id text; it carries the message, the icon as a
        // left compound drawable, and the background.
        TextView tv = layout.findViewById(R.id.text);
        int textSize;
        int textColor;
        int iconId;
        int bgId;
        // Picks the style set by kind; any value other than ERROR or WARN, null included, falls to
        // the success settings. Example: WARN with warnTextSize 0 and warnIcon set keeps the
        // layout's text size but adds the icon.
        if (ToastType.ERROR.equals(toastType)) {
            textSize = ToastStyle.getErrorTextSize(defaultStyle);
            textColor = ToastStyle.getErrorTextColor(defaultStyle);
            iconId = ToastStyle.getErrorIcon(defaultStyle);
            bgId = ToastStyle.getErrorBackground(defaultStyle);
        } else if (ToastType.WARN.equals(toastType)) {
            textSize = ToastStyle.getWarnTextSize(defaultStyle);
            textColor = ToastStyle.getWarnTextColor(defaultStyle);
            iconId = ToastStyle.getWarnIcon(defaultStyle);
            bgId = ToastStyle.getWarnBackground(defaultStyle);
        } else {
            textSize = ToastStyle.getSuccessTextSize(defaultStyle);
            textColor = ToastStyle.getSuccessTextColor(defaultStyle);
            iconId = ToastStyle.getSuccessIcon(defaultStyle);
            bgId = ToastStyle.getSuccessBackground(defaultStyle);
        }
        // Each attribute is applied only when non-zero, since 0 means unset; a color int of 0
        // (fully transparent black) therefore can't be applied.
        if (iconId != 0) {
            Drawable drawable = application.getResources().getDrawable(iconId);
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        if (bgId != 0) {
            tv.setBackgroundResource(bgId);
        }
        if (textColor != 0) {
            tv.setTextColor(textColor);
        }
        // Sizes are raw pixels, not sp: a value of 36 is 36 px whatever the user's font scale.
        if (textSize != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Gravity 0 keeps the system's default position, and the x and y offsets are then ignored
        // too.
        if (ToastStyle.getGravity(defaultStyle) != 0) {
            toast.setGravity(ToastStyle.getGravity(defaultStyle),
                    ToastStyle.getXOffset(defaultStyle),
                    ToastStyle.getYOffset(defaultStyle));
        }
        tv.setText(text);
        toast.setView(layout);
        // 非排队模式下取消上一个 Toast,并记住当前这个
        if (!ToastStyle.isQueue(defaultStyle)) {
            // cancel() must run before currentToast is overwritten, or the previous toast would no
            // longer be reachable for cancelling.
            cancel();
            currentToast = new WeakReference<>(toast);
        }

        // API 25 上替换 Toast 内部的 Handler,吞掉分发消息时抛出的异常
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            hookToastHandler(toast);
        }

        // Nothing here calls show(), so the toast is returned unshown.
        return toast;
    }

    /**
     * Replaces TN's handler with a ToastHandlerWrapper around the original. If the reflected
     * fields are null or access fails, the exception is caught and the toast keeps its own
     * handler.
     */
    public static void hookToastHandler(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler handler = (Handler) toastHandlerField.get(tn);
            toastHandlerField.set(tn, new ToastHandlerWrapper(handler));
        } catch (Exception e) {
        }
    }

    /**
     * Forwards message handling to the wrapped original while dispatchMessage catches exceptions
     * raised during delivery. It uses the no-argument Handler constructor, so it binds to the
     * Looper of the thread calling showToast.
     */
    private static class ToastHandlerWrapper extends Handler {
        public Handler wrappedHandler;

        public ToastHandlerWrapper(Handler handler) {
            wrappedHandler = handler;
        }

        /**
         * super.dispatchMessage runs the message's own callback if set, otherwise handleMessage
         * below; exceptions from either are discarded.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            wrappedHandler.handleMessage(msg);
        }
    }

    /**
     * Selects which group of ToastStyle fields showToast reads.
     */
    public enum ToastType {
        SUCCESS, ERROR, WARN
    }


    /**
     * Mutable set of resource ids, color ints, pixel sizes and placement values, where 0 in any
     * field means unset. The static getters take the style explicitly. Setters exist only for text
     * colors, text sizes and gravity, and each returns this for chaining; the other fields are
     * assigned directly.
     */
    public static class ToastStyle {
        public int errorTextSize;
        public int errorIcon;
        public int errorTextColor;
        public int successTextSize;
        public int successIcon;
        public int successTextColor;
        public int warnTextSize;
        public int warnIcon;
        public int warnTextColor;
        public int errorBackground;
        public int successBackground;
        public int warnBackground;
        public int gravity;
        public int xOffset;
        public int yOffset;
        /**
         * When true, showToast neither cancels the previous toast nor records the new one.
         */
        public boolean queue;


        public static int getErrorTextSize(ToastStyle style) {
            return style.errorTextSize;
        }


        public static int getErrorTextColor(ToastStyle style) {
            return style.errorTextColor;
        }


        public static int getSuccessIcon(ToastStyle style) {
            return style.successIcon;
        }


        public static int getSuccessBackground(ToastStyle style) {
            return style.successBackground;
        }


        public static int getGravity(ToastStyle style) {
            return style.gravity;
        }


        public static int getXOffset(ToastStyle style) {
            return style.xOffset;
        }


        public static int getYOffset(ToastStyle style) {
            return style.yOffset;
        }


        public static boolean isQueue(ToastStyle style) {
            return style.queue;
        }


        public static int getErrorIcon(ToastStyle style) {
            return style.errorIcon;
        }


        public static int getErrorBackground(ToastStyle style) {
            return style.errorBackground;
        }


        public static int getWarnTextSize(ToastStyle style) {
            return style.warnTextSize;
        }


        public static int getWarnTextColor(ToastStyle style) {
            return style.warnTextColor;
        }


        public static int getWarnIcon(ToastStyle style) {
            return style.warnIcon;
        }


        public static int getWarnBackground(ToastStyle style) {
            return style.warnBackground;
        }


        public static int getSuccessTextSize(ToastStyle style) {
            return style.successTextSize;
        }


        public static int getSuccessTextColor(ToastStyle style) {
            return style.successTextColor;
        }

        public ToastStyle setErrorTextColor(@ColorInt int errorTextColor) {
            this.errorTextColor = errorTextColor;
            return this;
        }

        public ToastStyle setErrorTextSize(int errorTextSize) {
            this.errorTextSize = errorTextSize;
            return this;
        }

        public ToastStyle setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastStyle setSuccessTextColor(@ColorInt int successTextColor) {
            this.successTextColor = successTextColor;
            return this;
        }

        public ToastStyle setSuccessTextSize(int successTextSize) {
            this.successTextSize = successTextSize;
            return this;
        }


        /**
         * Fills only the kinds whose color is still 0, so explicit colors win. Example: with
         * success already red, applyTextColorDefaults(gray) leaves success red and sets error and
         * warn to gray.
         */
        public ToastStyle applyTextColorDefaults(@ColorInt int textColor) {
            if (successTextColor == 0) {
                this.setSuccessTextColor(textColor);
            }

            if (errorTextColor == 0) {
                setErrorTextColor(textColor);
            }

            if (warnTextColor == 0) {
                setWarnTextColor(textColor);
            }
            return this;
        }

        /**
         * Same fill-in rule for pixel sizes: calling it with 40 after setErrorTextSize(48) yields
         * success 40, error 48, warn 40.
         */
        public ToastStyle applyTextSizeDefaults(int textSize) {
            if (successTextSize == 0) {
                this.setSuccessTextSize(textSize);
            }
            if (errorTextSize == 0) {
                this.setErrorTextSize(textSize);
            }
            if (warnTextSize == 0) {
                this.setWarnTextSize(textSize);
            }
            return this;
        }

        public ToastStyle setWarnTextColor(@ColorInt int warnTextColor) {
            this.warnTextColor = warnTextColor;
            return this;
        }

        public ToastStyle setWarnTextSize(int warnTextSize) {
            this.warnTextSize = warnTextSize;
            return this;
        }
    }

}
