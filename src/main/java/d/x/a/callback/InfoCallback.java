/*
 * A callback that receives a MediaClip through its one method, onInfoReady.
 */
package d.x.a.callback;

import app.media2.MediaClip;

public interface InfoCallback {
    void onInfoReady(MediaClip mediaClip);
}
