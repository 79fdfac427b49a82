/*
 * Stand-in for the media engine's init/release entry (native SDK, not served). The licence check
 * stays in force: init refuses every key, since no engine or licence server is behind it.
 */
package app.media3.util;

import android.content.Context;

public final class MediaUtils {
    private MediaUtils() {
    }

    public static void init(Context context, String key) {
        throw new IllegalStateException("media engine licence refused");
    }

    public static void release(Context context) {
    }
}
