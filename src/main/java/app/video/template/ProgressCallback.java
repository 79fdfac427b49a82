/*
 * Listener for export visibility, progress values and the final result with its draft and
 * parameter map.
 */
package app.video.template;

import java.util.HashMap;

import app.media2.VideoDraft;

public interface ProgressCallback {

    void onVisibilityChanged(boolean visible);

    void onProgress(float prog);

    void onExportFinished(boolean success, VideoDraft draft, HashMap<String, Object> params);
}
