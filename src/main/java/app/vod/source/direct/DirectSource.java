/*
 * A play source for a MediaSource that needs no auth token and always reports the single quality
 * "OD". request starts a SourceRequest, and its SourceCallback stores the resulting
 * LocalSourceInfo through setPlayInfo and then tells the base class listener. getPlayerInfo and
 * getQualityChooser read that stored info. Until a success arrives, playInfo is null and both fall
 * back to defaults.
 */
package app.vod.source.direct;

import android.content.Context;

import app.player.core.PlayerFacade;
import app.player.model.MediaSource;
import app.player.model.VideoInfo;
import app.vod.playinfo.StreamInfo;
import app.vod.playinfo.StreamInfoList;
import app.vod.source.direct.model.LocalSourceInfo;
import app.vod.source.direct.request.SourceRequest;
import media.play.source.PlaySource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器播放源，控制播放资源请求与响应内容等
 */

public class DirectSource extends PlaySource {

    public LocalSourceInfo playInfo;

    public MediaSource source;
    public WeakReference<Context> mContextWeak;


    public DirectSource(Context context, MediaSource source) {
        this.mContextWeak = new WeakReference<>(context);
        this.source = source;
    }

    /**
     * Static accessor through which SourceCallback writes playInfo; it returns the same object it
     * stores.
     */
    public static LocalSourceInfo setPlayInfo(DirectSource directSource, LocalSourceInfo playInfo) {
        directSource.playInfo = playInfo;
        return playInfo;
    }

    /**
     * Returns the base class listener, which may be null, so callers check it before use.
     */
    public static PlaySource.Callback getListener(DirectSource directSource) {
        return directSource.listener;
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public boolean hasSource() {
        // Only checks that a MediaSource was given, not whether it has been requested.
        return source != null;
    }

    @Override
    public String getAuthToken() {
        return null;
    }

    @Override
    public String getQuality() {
        return "OD";
    }

    @Override
    public VideoInfo getPlayerInfo() {
        // With no info yet, the result holds only a zero size under "OD" and the fixed status
        // text.
        VideoInfo info = new VideoInfo();

        info.putSize(getQuality(), 0L);
        info.setStatus("已完成");

        if(playInfo == null) {
            return info;
        }
        info.setDuration(playInfo.duration);
        info.setCoverUrl(playInfo.coverUrl);
        info.setTitle(playInfo.title);
        source.getSource();
        throw null;
    }

    @Override
    public void stopInner() {
    }

    @Override
    public void request() {
        // The context may already have been collected, and is passed on as null in that case.
        SourceRequest req = new SourceRequest(mContextWeak.get(), source, new SourceCallback(this));
        // 开始请求播放数据
        req.get();
    }

    @Override
    public PlayerFacade getQualityChooser() {
        // The list always holds one entry. Without playInfo it is an empty StreamInfo with no "OD"
        // definition; with playInfo it copies format, duration, url and width.
        StreamInfo streamInfo = new StreamInfo();
        if(playInfo != null) {
            streamInfo.setFormat(playInfo.format);
            streamInfo.setDuration(playInfo.duration);
            streamInfo.setUrl(playInfo.url);
            streamInfo.setWidth(playInfo.width);
            streamInfo.setDefinition("OD");
        }

        List<StreamInfo> streamInfoList = new ArrayList<>();
        streamInfoList.add(streamInfo);
        StreamInfoList sList = new StreamInfoList(streamInfoList);
        //画质选择器
        return new PlayerFacade(sList, "");
    }

}
