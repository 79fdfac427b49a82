/*
 * Thin chainable wrapper around an Android Dialog. Every constructor ends in the view-and-theme
 * one, with layouts inflated without a parent and R.style.Dialog_NoFrame as the default theme.
 * show and dismiss log failures through LogUtils2 instead of throwing.
 */
package app.toast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cyrano.common.R;

import app.util3.LogUtils2;

public class CustomDialog {
    public Dialog dialog;

    public CustomDialog(Context context, int layoutId) {
        this(context, View.inflate(context, layoutId, null));
    }

    public CustomDialog(Context context, View cView) {
        this(context, cView, R.style.Dialog_NoFrame);
    }

    public CustomDialog(Context context, int layoutId, int theme) {
        this(context, View.inflate(context, layoutId, null), theme);
    }

    public CustomDialog(Context context, View cView, int theme) {
        dialog = new Dialog(context, theme);
        dialog.setContentView(cView);
    }

    public CustomDialog dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            LogUtils2.error(e, "dismiss dialog");
        }
        return this;
    }

    /**
     * The return type is inferred at the call site, so a mismatched view type fails there with
     * ClassCastException.
     */
    public <T extends View> T findViewById(int id) {
        return dialog.findViewById(id);
    }

    /**
     * false blocks both outside taps and the back key by installing BackKeyListener; true removes
     * any key listener, including one set elsewhere.
     */
    public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        if (!cancel) {
            dialog.setOnKeyListener(new BackKeyListener(this));
        } else {
            dialog.setOnKeyListener(null);
        }
        return this;
    }

    public CustomDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public CustomDialog show() {
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtils2.error(e, "show dialog");
        }
        return this;
    }
}
