/*
 * Declares the single operation for running a named task with an integer code and reporting
 * completion to a CompletionListener.
 */
package app.net.dispatch;

import android.content.Context;

import app.location.picker.CompletionListener;

/**
 * 调度
 */
public interface Dispatcher {
    void dispatch(Context context, String taskName, int code, CompletionListener completionListener);
}
