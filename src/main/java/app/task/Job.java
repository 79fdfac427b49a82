/*
 * Unit of work run with a context and optional parameters that returns a result.
 */
package app.task;

import android.content.Context;

public interface Job {

    Object execute(Context context, Object... params);

}
