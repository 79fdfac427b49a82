/*
 * Base class for media sources. The auth, metadata and URL getters return null unless a subclass
 * overrides them with real data.
 */
package app.feed.ui;

import app.player.model.StreamInfo;
import app.player.model.VideoMeta;
import app.video.player.MediaSource;

public abstract class NullVideoCallbacks implements MediaSource {

    @Override
    public StreamInfo getAuthInfo() {
        return null;
    }

    @Override
    public VideoMeta getMpsInfo() {
        return null;
    }

    @Override
    public app.player.model.MediaSource getUrlInfo() {
        return null;
    }

}
