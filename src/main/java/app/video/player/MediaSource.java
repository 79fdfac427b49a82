/*
 * One feed item: its SourceType tells VideoPlayerManager which of the info getters to read when
 * keying and preparing a player.
 */
package app.video.player;

import app.player.model.PlayRequest;
import app.player.model.StreamInfo;
import app.player.model.VideoMeta;

public interface MediaSource {

    SourceType getSourceType();

    String getCoverUrl();

    PlayRequest getStsInfo();

    app.player.model.MediaSource getUrlInfo();

    VideoMeta getMpsInfo();

    StreamInfo getAuthInfo();

}
