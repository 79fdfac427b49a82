/*
 * Supplies playback for catch-up content from a single StreamSource without any remote call.
 * request reports success at once to the default listener. The quality chooser is built from one
 * StreamInfo that carries only the source's format. Player info uses the source URL as its title,
 * with zero size and duration under the OD quality key.
 */
package app.playback.timeshift;

import app.player.model.StreamSource;
import app.player.model.VideoInfo;
import app.player.core.PlayerFacade;
import media.play.source.PlaySource;
import app.vod.playinfo.StreamInfo;
import app.vod.playinfo.StreamInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * 回看
 */
public class OnDemandSource extends PlaySource {
    public StreamSource source;

    @Override
    public PlayerFacade getQualityChooser() {
        // The list always holds exactly one entry; when source is null that entry has no format
        // set.
        StreamInfo info = new StreamInfo();
        if (getSource()!= null){
            info.setFormat(getSource().getFormat());
        }

        List<StreamInfo> infos = new ArrayList<>();
        infos.add(info);
        StreamInfoList list = new StreamInfoList(infos);
        // The second argument is an empty string.
        return new PlayerFacade(list,"");
    }


    @Override
    public boolean hasSource() {
        return source != null;
    }

    public StreamSource getSource() {
        return source;
    }

    @Override
    public void stopInner() {
    }

    @Override
    public void request() {
        if (defaultListener != null) {
            defaultListener.onSuccess("");
        }
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public String getQuality() {
        return "OD";
    }

    @Override
    public VideoInfo getPlayerInfo() {
        // Reads source.getUrl(), so source must be non-null before this is called.
        VideoInfo info = new VideoInfo();
        info.putSize(getQuality(),0L);
        info.setDuration(0);
        info.setTitle(source.getUrl());
        return info;
    }

    @Override
    public String getAuthToken() {
        return null;
    }
}
