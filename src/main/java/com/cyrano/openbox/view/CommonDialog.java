/*
 * Builds and shows a styled dialog with up to two buttons. Callers set text, colors, listeners and
 * an optional custom content view on the nested DialogBuilder through chained setters, then call
 * show(). show() creates the dialog, inflates a shared layout and applies the stored options to
 * it. Each section of the layout (title, message or custom content, negative and positive buttons)
 * is hidden when its text is empty, and most color fields left at 0 keep the layout's own color.
 * Clicks on a button that has a listener go to a NegativeClickListener or PositiveClickListener
 * built from both the builder and the dialog.
 */
package com.cyrano.openbox.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.falcon2.R;

import app.util3.ScreenUtils;
import app.comment.dialog.NegativeClickListener;
import app.comment.dialog.PositiveClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Plain Dialog subclass with only the context constructor; all window and layout setup happens in
 * DialogBuilder.show().
 */
public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Option holder whose public fields are read directly by show(); every setter returns the same
     * builder so calls can be chained.
     */
    public static class DialogBuilder {

        public Context context;
        /**
         * Passed to setCanceledOnTouchOutside; it defaults to false, so a tap outside does not
         * close the dialog unless this is enabled.
         */
        public boolean cancelableOnTouchOutside;
        /**
         * When true, show() clears the 30dp side padding it puts on the window's decor view, so
         * the content can reach the screen edges.
         */
        public boolean fullScreen = false;
        @Gravity
        public int gravity;
        public String title;
        public String message;
        @ColorInt
        public int titleColor;
        @ColorInt
        public int titleBackgroundColor;
        @ColorInt
        public int messageColor;
        @ColorInt
        public int messageBackgroundColor;
        /**
         * Unlike the colors, this is applied whenever a message is shown, so the default 0 is
         * passed to setGravity as is.
         */
        public int messageGravity;
        @ColorInt
        public int dividerColor;
        public String positiveButtonText;
        public DialogInterface.OnClickListener positiveListener;
        @ColorInt
        public int positiveTextColor;
        @ColorInt
        public int positiveBackgroundColor;

        public String negativeButtonText;

        public DialogInterface.OnClickListener negativeListener;
        @ColorInt
        public int negativeTextColor;
        @ColorInt
        public int negativeBackgroundColor;

        /**
         * Custom body view, used only when no message text is set; it goes into the layout's
         * content frame at full width and wrapped height.
         */
        public View contentView;

        @DrawableRes
        public int windowBackgroundRes;

        @DrawableRes
        public int backgroundRes;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public DialogBuilder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        /**
         * Resource overloads resolve the text at once through context.getText and store it in the
         * same field as the String overloads, so whichever call comes last wins.
         */
        public DialogBuilder setMessage(@StringRes int msg) {
            this.message = (String) context.getText(msg);
            return this;
        }

        public DialogBuilder setNegativeButtonText(@StringRes int text) {
            this.negativeButtonText = (String) context.getText(text);
            return this;
        }

        public DialogBuilder setNegativeButtonText(String text) {
            this.negativeButtonText = text;
            return this;
        }


        public DialogBuilder setPositiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }
        public DialogBuilder setPositiveButtonText(@StringRes int text) {
            this.positiveButtonText = (String) context.getText(text);
            return this;
        }

        public DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setTitle(String msg) {
            this.title = msg;
            return this;
        }

        public DialogBuilder setTitleColor(@ColorInt int color) {
            this.titleColor = color;
            return this;
        }

        public DialogBuilder setMessageColor(@ColorInt int color) {
            this.messageColor = color;
            return this;
        }

        public DialogBuilder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public DialogBuilder setDividerColor(@ColorInt int color) {
            this.dividerColor = color;
            return this;
        }

        public DialogBuilder setPositiveTextColor(@ColorInt int color) {
            this.positiveTextColor = color;
            return this;
        }

        public DialogBuilder setNegativeTextColor(@ColorInt int color) {
            this.negativeTextColor = color;
            return this;
        }

        public DialogBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Creates, shows and returns a new dialog: it configures the window, sets the layout size
         * after show(), then fills or hides each section of the inflated layout from the builder
         * fields.
         */
        public CommonDialog show() {
            CommonDialog dialog = new CommonDialog(context);
            // The no-title feature must be requested before setContentView, because Android
            // rejects window features requested after content is added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the inflated layout's own background define how
            // the dialog looks.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A 30dp inset on each side keeps the match-parent dialog away from the screen edges;
            // the fullScreen option below undoes it.
            dialog.getWindow().getDecorView().setPadding(ScreenUtils.dpToPx(context, 30), 0, ScreenUtils.dpToPx(context, 30), 0);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            dialog.setContentView(layout);
            dialog.show();
            // Width and height are set on the window attributes after show(). The dialog then
            // spans the screen width minus the decor padding, and its height wraps the content.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            // An empty or null title hides both the title view and the divider beneath it.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                if (titleColor != 0)
                    ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
                if (titleBackgroundColor != 0)
                    layout.findViewById(R.id.title).setBackgroundColor(titleBackgroundColor);
            } else {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
                layout.findViewById(R.id.dividerTop).setVisibility(View.GONE);
            }

            // A non-empty message takes precedence over contentView, and in that case the custom
            // view is never attached.
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                ((TextView) layout.findViewById(R.id.message)).setGravity(messageGravity);
                if (messageColor != 0)
                    ((TextView) layout.findViewById(R.id.message)).setTextColor(messageColor);
                if (messageBackgroundColor != 0)
                    layout.findViewById(R.id.message).setBackgroundColor(messageBackgroundColor);
            } else if (contentView != null) {
                FrameLayout content = (FrameLayout) layout.findViewById(R.id.content);
                content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The negative button is shown only with text. Without a custom color it falls back to
            // the common_dialog_negative_text color resource, a fallback the positive button
            // lacks.
            if (!TextUtils.isEmpty(negativeButtonText)) {
                ((TextView) layout.findViewById(R.id.negative)).setText(negativeButtonText);
                if (negativeTextColor != 0)
                    ((TextView) layout.findViewById(R.id.negative)).setTextColor(negativeTextColor);
                else
                    ((TextView) layout.findViewById(R.id.negative)).setTextColor(context.getResources().getColor(R.color.common_dialog_negative_text));
                if (negativeBackgroundColor != 0)
                    layout.findViewById(R.id.negative).setBackgroundColor(negativeBackgroundColor);
                // A click handler is installed only when a listener was set, so a button with text
                // but no listener gets no handler here.
                if (this.negativeListener != null)
                    layout.findViewById(R.id.negative).setOnClickListener(
                            new NegativeClickListener(this, dialog));
            } else {
                // The vertical divider between the buttons is hidden when either button is
                // missing, so it stays only when both are shown.
                layout.findViewById(R.id.vDivider).setVisibility(View.GONE);
                layout.findViewById(R.id.negative).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(positiveButtonText)) {
                ((TextView) layout.findViewById(R.id.positive)).setText(positiveButtonText);
                if (positiveTextColor != 0)
                    ((TextView) layout.findViewById(R.id.positive)).setTextColor(positiveTextColor);
                if (positiveBackgroundColor != 0)
                    layout.findViewById(R.id.positive).setBackgroundColor(positiveBackgroundColor);
                if (this.positiveListener != null)
                    layout.findViewById(R.id.positive).setOnClickListener(
                            new PositiveClickListener(this, dialog));
            } else {
                layout.findViewById(R.id.vDivider).setVisibility(View.GONE);
                layout.findViewById(R.id.positive).setVisibility(View.GONE);
            }

            // One divider color tints the top, horizontal and vertical dividers together.
            if (dividerColor != 0) {
                layout.findViewById(R.id.dividerTop).setBackgroundColor(dividerColor);
                layout.findViewById(R.id.divider).setBackgroundColor(dividerColor);
                layout.findViewById(R.id.vDivider).setBackgroundColor(dividerColor);
            }

            if (fullScreen)
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            // gravity defaults to 0 when never set, and unlike the colors it is applied without a
            // nonzero check.
            dialog.getWindow().setGravity(gravity);
            if (windowBackgroundRes != 0)
                dialog.getWindow().setBackgroundDrawableResource(windowBackgroundRes);
            // Applied after windowBackgroundRes, so it replaces that background when both are
            // nonzero.
            if (backgroundRes != 0)
                dialog.getWindow().setBackgroundDrawableResource(backgroundRes);

            // The returned dialog is already visible.
            return dialog;
        }

        /**
         * Static accessors that return the listeners stored on a given builder.
         */
        public static DialogInterface.OnClickListener getNegativeListener(CommonDialog.DialogBuilder dialogBuilder) {
            return dialogBuilder.negativeListener;
        }

        public static DialogInterface.OnClickListener getPositiveListener(CommonDialog.DialogBuilder dialogBuilder) {
            return dialogBuilder.positiveListener;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
    }
}
