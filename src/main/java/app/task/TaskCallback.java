/*
 * Receives notice before a task starts and its result afterwards, each call with a context.
 */
package app.task;

import android.content.Context;

public interface TaskCallback {

    void onStart(Context context);
    void onResult(Context context, Object o);

}
