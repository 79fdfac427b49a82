/*
 * Play source for a vid that loads play information through an MTS media-info request. request()
 * reports an immediate empty success to FallbackListener, which calls fetchSource. startRequest
 * then makes a fresh clientRand, derives psec from it and sends MtsMediaInfoRequest built from the
 * VideoMeta fields. QualityCallback stores the response in sourceInfo and FlowListener hands the
 * outcome to defaultListener. Stream list, clientRand and quality chooser are read from sourceInfo
 * and are null before a response arrives. stopInner stops the pending request.
 */
package app.player.vidsource;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;

import app.player.model.VideoInfo;
import app.player.model.VideoMeta;
import app.player.core.PlayerFacade;
import media.play.source.PlaySource;
import app.vod.request.MtsMediaInfoRequest;
import app.vod.playinfo.StreamInfo;
import app.vod.playinfo.StreamInfoList;
import app.vod.playinfo.VideoPlayResponse;
import player.quality.QualityChooser;
import d.e.o.util.AsyncRequest;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 通过 MTS 媒体信息请求获取 vid 播放信息的播放源
 **/

public class VidSourceFlow extends PlaySource{
    public WeakReference<Context> mContextWeak;
    public VideoMeta playParams;

    public MtsMediaInfoRequest httpTask = null;
    /**
     * Regenerated on each startRequest and later copied into the response.
     */
    public String clientRand;
    /**
     * Null until a play-info request succeeds.
     */
    public VideoPlayResponse sourceInfo;

    public VidSourceFlow(Context context, VideoMeta itemMetadata) {
        mContextWeak = new WeakReference<Context>(context);
        playParams = itemMetadata;
    }

    @Override
    public VideoInfo getPlayerInfo() {
        VideoInfo info = new VideoInfo();
        StreamInfoList list = getVideoInfo();
        int dur = 0;
        if (list != null) {
            List<StreamInfo> infos = list.getStreamInfos();
            if (infos != null) {
                // Built with an empty clientRand, because only quality names are read from this
                // chooser.
                PlayerFacade chooser = new PlayerFacade(list, "", QualityChooser.StreamType.Mts);
                for (StreamInfo stream : infos) {
                    String quality = chooser.getQualityName(stream);
                    VcPlayerLog.d("VidSourceFlow", "quality = " + quality);
                    // Only streams with a non-empty quality name get a size entry.
                    if (!TextUtils.isEmpty(quality)) {
                        info.putSize(quality, stream.getSize());
                    }
                    // Overwritten on every pass, so the last stream's duration wins. For streams
                    // of 120 and 121 the reported duration is 121. Without a stream list the
                    // duration is left unset.
                    dur = stream.getDuration();
                }
            }
            info.setDuration(dur);
        }

        // Title, status, id and cover come from playParams, so they are filled in even before any
        // response.
        app.vod.video.model.VideoInfo item = buildVodVideoInfo();
        if (item != null) {
            info.setTitle(item.getTitle());
            info.setStatus(item.getStatus());
            info.setVideoId(item.getVideoId());
            info.setCoverUrl(item.getCoverUrl());
        }
        return info;
    }
    @Override
    public PlayerFacade getQualityChooser() {
        StreamInfoList list = getVideoInfo();
        String clientRand = getClientRand();
        VcPlayerLog.w("lfj1022", "getQualityChooser = VidSourceFlow");
        // A new chooser on each call. Before a response, both the list and clientRand passed in
        // are null.
        return new PlayerFacade(list, clientRand, QualityChooser.StreamType.Mts);
    }
    @Override
    public String getQuality() {
        if (playParams != null) {
            return playParams.getQuality();
        } else {
            return null;
        }
    }
    @Override
    public boolean hasSource() {
        return playParams != null;
    }
    @Override
    public boolean isEncrypted() {
        // Requires playParams to be non-null, unlike getQuality. hasSource reports whether it is
        // set.
        return playParams.isEncrypted();
    }

    public StreamInfoList getVideoInfo() {
        if (sourceInfo != null) {
            return sourceInfo.getPlayInfoList();
        } else {
            return null;
        }
    }

    @Override
    public void request() {
        // completeWithEmpty calls back synchronously, so fetchSource runs inside request() itself.
        completeWithEmpty(mContextWeak.get(), new FallbackListener(this));
    }
    @Override
    public void stopInner() {
        if (httpTask != null) {
            httpTask.stop();
        }
    }

    public final void fetchSource() {
        startRequest(mContextWeak.get(), new FlowListener(this));
    }

    public void startRequest(Context context, Callback callback) {
        // A stopped flow reports code -1 with empty message and request id instead of starting a
        // request.
        if (stopped) {
            VcPlayerLog.e("VidSourceFlow", " fail : stop..");
            if (callback != null) {
                callback.onError(-1, "", "");
            }
            return ;
        }

        String encryptKey = playParams.getEncryptKey();
        String region = playParams.getRegion();
        String endPoint = playParams.getEndpoint();
        String authInfo = playParams.getAuthInfo();
        String format = playParams.getFormat();
        String domain = playParams.getDomain();
        String vid = playParams.getVid();
        String date = playParams.getPlayUrl();

        // A new random value for every request. psec, derived from it, is sent with the request,
        // and the same clientRand is later stamped on the response.
        clientRand = TBMPlayer.getClientRand();
        String psec = TBMPlayer.getEncryptRand(clientRand);
        AsyncRequest.RequestCallback<VideoPlayResponse> requestCallback
                = new QualityCallback(this, callback);
        // Kept in httpTask so stopInner can stop it. A later startRequest replaces it.
        AsyncRequest request = httpTask = new MtsMediaInfoRequest(
                context, encryptKey, vid, authInfo, region, endPoint, format,
                domain, psec, date, requestCallback);
        request.setAutoPlay(getAutoPlay());
        request.get();
    }

    /**
     * Does no work of its own and reports success at once with an empty request id.
     */
    public void completeWithEmpty(Context activity, final PlaySource.Callback callback){
        if (callback != null) {
            callback.onSuccess("");
        }
    }

    @Override
    public String getAuthToken() {
        return null;
    }

    public String getClientRand() {
        if (sourceInfo != null) {
            return sourceInfo.getClientRand();
        } else {
            return null;
        }
    }

    /**
     * Built only from playParams, independent of any response.
     */
    public final app.vod.video.model.VideoInfo buildVodVideoInfo() {
        return app.vod.video.model.VideoInfo.fromVideoItem(playParams);
    }
}
