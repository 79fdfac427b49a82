/*
 * Shows a dialog with a progress bar, a count text and a bold percentage. Before onCreate inflates
 * the layout, the setters store their values in pending fields. onCreate then inflates the layout
 * chosen by style, finds the views and replays the pending values through the same setters. After
 * that, the setters change the ProgressBar directly and call sendProgressUpdate, which posts one
 * message so ProgressUpdateHandler refreshes the texts. isStarted marks the span between onStart
 * and onStop.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.svideo.R;

import java.text.NumberFormat;

/**
 * Description：进度对话框
 */
public class ProgressDialog extends Dialog {
    /**
     * 样式
     */
    public int style;

    /**
     * 横向
     */
    public final static int STYLE_HORIZONTAL = 1;

    /**
     * Null until onCreate runs; each setter checks it to decide between writing to the bar and
     * storing a pending value.
     */
    public ProgressBar mProgress;
    public TextView progressNumberView;
    public TextView progressPercentView;
    public String progressNumberFormat;
    public NumberFormat percentFormat;

    /**
     * Unlike the other pending fields, pendingProgress and pendingSecondaryProgress are also
     * written after the bar exists, and the handler falls back to pendingProgress when the bar
     * reports 0.
     */
    public int pendingProgress;
    public int pendingSecondaryProgress;
    public Drawable pendingProgressDrawable;
    public Drawable pendingIndeterminateDrawable;
    public boolean pendingIndeterminate;
    public TextView mMessageView;

    public CharSequence mMessage;
    public int pendingMax;

    /**
     * Increments made before onCreate add up here; for example, calling incrementProgressBy(3)
     * twice leaves 6, which onCreate applies once.
     */
    public int pendingIncrement;
    public int pendingSecondaryIncrement;
    /**
     * 是否开始运行中
     */
    public boolean isStarted;

    /**
     * Created in onCreate, so sendProgressUpdate does nothing before then.
     */
    public Handler handler;

    public ProgressDialog(Context context) {
        super(context);
        this.style = STYLE_HORIZONTAL;
        initFormats();
    }

    public final void initFormats() {
        // Receives progress and then max; %2d pads max to at least two characters, so 3 of 5 reads
        // "3/ 5".
        progressNumberFormat = "%1d/%2d";
        percentFormat = NumberFormat.getPercentInstance();
        // Shows whole percentages only, so a ratio of 0.456 is rounded to 46 percent.
        percentFormat.setMaximumFractionDigits(0);
    }


    public final void sendProgressUpdate() {
        // Skips sending while a message is already queued, so a burst of updates gives a single
        // refresh that reads the latest values.
        if (handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }


    public void incrementProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementProgressBy(diff);
            sendProgressUpdate();
        } else {
            pendingIncrement += diff;
        }
    }


    public void incrementSecondaryProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementSecondaryProgressBy(diff);
            sendProgressUpdate();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        final Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Layouts come from the QuViewAlertDialog theme attributes and fall back to the bundled
        // layouts; the array is recycled once the content view is set.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.QuViewAlertDialog);
        // The no-argument Handler constructor binds to the Looper of the thread running onCreate.
        handler = new ProgressUpdateHandler(this);
        final View view;
        if (style == STYLE_HORIZONTAL) {
            int layoutResId = typedArray.getResourceId(
                    R.styleable.QuViewAlertDialog_horizontalProgressLayout,
                    R.layout.aliyun_video_alert_dialog_progress);
            view = inflater.inflate(layoutResId, null);

        } else {
            int layoutResId = typedArray.getResourceId(
                    R.styleable.QuViewAlertDialog_progressLayout,
                    R.layout.aliyun_svideo_progress_dialog);
            view = inflater.inflate(layoutResId, null);
        }
        // The handler reads the bar without a null check, so the layout needs a view with
        // android.R.id.progress; the two text views may be absent.
        progressNumberView = (TextView) view.findViewById(R.id.aliyun_progress_number);
        progressPercentView = (TextView) view.findViewById(R.id.aliyun_progress_percent);
        mMessageView = (TextView) view.findViewById(android.R.id.message);
        mProgress = (ProgressBar) view.findViewById(android.R.id.progress);

        setContentView(view);

        typedArray.recycle();

        // Update the progress bar if our values were changed early
        if (pendingMax > 0) {
            // Only positive values are replayed, so a pending 0 or a negative value leaves the
            // bar's default. Max is set before progress so that the progress is not clamped to the
            // bar's old maximum.
            setMax(pendingMax);
        }
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            setSecondaryProgress(pendingSecondaryProgress);
        }
        if (pendingIncrement > 0) {
            // mProgress is set by now, so these calls reach the bar and do not add to the pending
            // sums again.
            incrementProgressBy(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (pendingProgressDrawable != null) {
            setProgressDrawable(pendingProgressDrawable);
        }
        if (pendingIndeterminateDrawable != null) {
            setIndeterminateDrawable(pendingIndeterminateDrawable);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // Always applied, so indeterminate mode is explicitly turned off when it was never
        // requested.
        setIndeterminate(pendingIndeterminate);
        sendProgressUpdate();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the dialog as running between onStart and onStop.
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * 设置不定
     *
     * @param indeterminate {@code true} if the dialog should be
     *                      indeterminate, {@code false}
     *                      otherwise
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
    }


    public void setIndeterminateDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(d);
        } else {
            pendingIndeterminateDrawable = d;
        }
    }

    /**
     * 设置最大值
     *
     * @param max the upper range of this progress bar
     */
    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            sendProgressUpdate();
        } else {
            pendingMax = max;
        }
    }

    /**
     * 设置信息
     *
     * @param message the text to display in the dialog
     */
    public void setMessage(CharSequence message) {
        // Before onCreate, the message is kept for replay. Afterwards it is shown only for a style
        // other than horizontal and only when the layout has a message view, so under the default
        // horizontal style the text is not displayed.
        if (mProgress != null) {
            if (style != STYLE_HORIZONTAL) {
                if (mMessageView != null) {
                    mMessageView.setText(message);
                }
            }
        } else {
            mMessage = message;
        }
    }


    /**
     * 设置进度
     *
     * @param value the current progress
     */
    public void setProgress(int value) {

        if (mProgress != null) {
            mProgress.setProgress(value);
            sendProgressUpdate();
        }
        // Written even when the bar exists, which keeps the handler's fallback in step with the
        // last value set.
        pendingProgress = value;
    }


    public void setProgressDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setProgressDrawable(d);
        } else {
            pendingProgressDrawable = d;
        }
    }


    public void setSecondaryProgress(int secondaryProgress) {
        if (mProgress != null) {
            mProgress.setSecondaryProgress(secondaryProgress);
            sendProgressUpdate();
        }
        pendingSecondaryProgress = secondaryProgress;
    }


    public static ProgressDialog show(Context context, CharSequence title,
                                       CharSequence message) {
        return show(context, title, message, false);
    }

    public static ProgressDialog show(Context context, CharSequence title,
                                       CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static ProgressDialog show(Context context, CharSequence title,
                                       CharSequence message, boolean indeterminate,
                                       boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        // The title feature is requested before show, because window features must be set before
        // onCreate sets the content view; setMessage and setIndeterminate here only fill the
        // pending fields, which onCreate then replays.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * These static accessors let ProgressUpdateHandler read the dialog's bar, pending progress,
     * formats and text views.
     */
    public static ProgressBar getProgressBar(ProgressDialog dialog) {
        return dialog.mProgress;
    }

    public static int getPendingProgress(ProgressDialog dialog) {
        return dialog.pendingProgress;
    }

    public static String getProgressNumberFormat(ProgressDialog dialog) {
        return dialog.progressNumberFormat;
    }

    public static NumberFormat getPercentFormat(ProgressDialog dialog) {
        return dialog.percentFormat;
    }

    public static TextView getProgressNumberView(ProgressDialog dialog) {
        return dialog.progressNumberView;
    }

    public static TextView getProgressPercentView(ProgressDialog dialog) {
        return dialog.progressPercentView;
    }
}
