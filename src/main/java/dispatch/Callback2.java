/*
 * Receives an event together with the media item it concerns.
 */
package dispatch;

import app.media2.MediaInfo;

public interface Callback2 {
        void onEvent(MediaInfo mediaInfo, Event event);
}
