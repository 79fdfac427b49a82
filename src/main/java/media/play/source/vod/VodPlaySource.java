/*
 * Resolves a stream in two steps. request() decodes the Base64 play auth carried in the play
 * config into PlayAuthInfo, and on success a media info request is built from that auth and the
 * video id. Results pass through AuthCallback, MediaInfoCallback and PlayCallback to
 * defaultListener, and from there to the caller's listener. authInfo and mediaListInfo stay null
 * until their step succeeds, so the getters return null or defaults before then.
 */
package media.play.source.vod;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;

import app.player.model.VideoInfo;
import app.player.core.PlayerFacade;
import player.quality.QualityChooser;
import media.play.source.PlaySource;
import app.vod.request.PlayInfoRequest;
import app.vod.playinfo.StreamInfo;
import app.vod.playinfo.StreamInfoList;
import app.vod.playinfo.VideoBase;
import app.vod.playinfo.VideoPlayResponse;
import app.vod.playauth.model.PlayAuthInfo;
import app.vod.playauth.model.VideoMeta;
import d.e.o.util.Base64Util;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 vid 和播放凭证请求视频地址的播放源
 */
public class VodPlaySource extends PlaySource {

    /**
     * Log tag, also handed to the callbacks through getTag().
     */
    public static final String TAG = "d";
    /**
     * Held weakly so this source does not keep the context alive; get() can return null once the
     * context is collected, and that null is then passed to the request.
     */
    public WeakReference<Context> mContextWeak;
    /**
     * The caller's input: its definition holds the Base64 auth JSON, and it also supplies the
     * video id, the quality and the encryption flag.
     */
    public app.player.model.StreamInfo playConfig;
    /**
     * Must be set before fetchMediaInfo runs; the AuthCallback path fetches only after a
     * successful parse.
     */
    public PlayAuthInfo authInfo;
    /**
     * Set by MediaInfoCallback on success; the play info list, the video base and the client rand
     * are all read from it.
     */
    public VideoPlayResponse mediaListInfo;
    /**
     * Kept so stopInner() can stop the request in flight; each fetch replaces it.
     */
    public PlayInfoRequest mediaInfoRequest = null;
    //用于生成和获取clientRand(MediaInfo请求需要clientRand参数)
    public String clientRand;

    public VodPlaySource(Context context, app.player.model.StreamInfo playRequest) {
        mContextWeak = new WeakReference<>(context);
        playConfig = playRequest;

    }

    @Override
    public VideoInfo getPlayerInfo() {

        // A VideoInfo is returned in every case; its fields stay unset when neither media info nor
        // auth data is available.
        VideoInfo videoInfo = new VideoInfo();

        StreamInfoList playInfoList = getPlayInfoList();
        if (playInfoList != null) {

            List<StreamInfo> streamInfos = playInfoList.getStreamInfos();

            // Each pass of the loop overwrites duration, so the result is the last stream's value;
            // with durations 120 then 121 it is 121. An empty or null list leaves 0.
            int duration = 0;
            if (streamInfos != null) {
                // This chooser is built only to name qualities, so it gets an empty client rand
                // and the Saas stream type.
                PlayerFacade qualityChooser = new PlayerFacade(playInfoList, "", QualityChooser.StreamType.Saas);
                for (StreamInfo streamInfo : streamInfos) {

                    String quality = qualityChooser.getQualityName(streamInfo);
                    VcPlayerLog.d(TAG, "quality = " + quality);
                    videoInfo.putSize(quality, streamInfo.getSize());

                    duration = streamInfo.getDuration();
                }
            }

            videoInfo.setDuration(duration);
        }

        // Video details come from the media info response first; the auth's video metadata is used
        // only when that response or its video base is missing.
        VideoBase videoBase = getVideoInfo();
        if (videoBase != null) {

            videoInfo.setTitle(videoBase.getTitle());
            videoInfo.setStatus(videoBase.getStatus());
            videoInfo.setVideoId(videoBase.getVideoId());
            videoInfo.setCoverUrl(videoBase.getCoverUrl());

            return videoInfo;
        }
        VideoMeta videoMeta = getAuthDetail();
        if (videoMeta != null) {

            videoInfo.setTitle(videoMeta.getTitle());
            videoInfo.setStatus(videoMeta.getStatus());
            videoInfo.setVideoId(videoMeta.getVideoId());
            videoInfo.setCoverUrl(videoMeta.getCoverUrl());
        }
        return videoInfo;

    }

    @Override
    public String getAuthToken() {
        // Null until loadPlayAuth has parsed an auth.
        return authInfo != null ? authInfo.getCustomerId() : null;
    }

    @Override
    public PlayerFacade getQualityChooser() {

        StreamInfoList playInfoList = getPlayInfoList();

        String clientRand = getClientRand();

        VcPlayerLog.w("dev1022", "0824 getQualityChooser = otherFlow " + ", playInfoList = " + playInfoList);
        // Unlike the chooser in getPlayerInfo, this one gets the stored client rand; both
        // arguments are null before media info arrives.
        return new PlayerFacade(playInfoList, clientRand);
    }

    @Override
    public String getQuality() {
        return playConfig != null ? playConfig.getQuality() : null;
    }

    @Override
    public boolean hasSource() {
        // Checks only the play config given at construction, not whether any request has
        // succeeded.
        return playConfig != null;
    }

    @Override
    public boolean isEncrypted() {
        // Reports false until the media info response arrives, then the play config's flag.
        if (mediaListInfo != null) {
            return playConfig.isEncrypted();
        } else {
            return false;
        }
    }

    public StreamInfoList getPlayInfoList() {
        VcPlayerLog.w("dev1022", "0824 mMediaListInfo  = " + mediaListInfo);

        return mediaListInfo != null ? mediaListInfo.getPlayInfoList() : null;
    }

    public final VideoBase getVideoInfo() {
        return mediaListInfo != null ? mediaListInfo.getVideoBase() : null;
    }

    public final VideoMeta getAuthDetail() {
        return authInfo != null ? authInfo.getVideoMeta() : null;
    }

    public final void startFetch() {
        // Reached through triggerFetch after the auth succeeds; PlayCallback routes the outcome to
        // the relay listener.
        fetchMediaInfo(mContextWeak.get(), new PlayCallback(this));
    }

    public String getClientRand() {

        return mediaListInfo != null ? mediaListInfo.getClientRand() : null;
    }

    public String getVideoId() {

        return playConfig != null ? playConfig.getVideoId() : null;
    }

    @Override
    public void request() {
        // Only the auth step runs here; the fetch follows from AuthCallback.onSuccess, so a failed
        // parse never starts a request.
        loadPlayAuth(mContextWeak.get(), new AuthCallback(this));
    }

    @Override
    public void stopInner() {
        // Null before the first fetch; in that case the stopped flag alone keeps a later fetch
        // from starting.
        if (mediaInfoRequest != null) {
            mediaInfoRequest.stop();
        }
    }

    public void fetchMediaInfo(Context context, Callback callback) {

        // A stop before this point gives error -1 to the callback instead of starting a request.
        if (!stopped) {

            String region = authInfo.getRegion();

            String accessId = authInfo.getAccessKeyId();
            String accessKey = authInfo.getAccessKeySecret();
            String accessToken = authInfo.getAuthInfo();
            String securityToken = authInfo.getSecurityToken();
            String domain = authInfo.getPlayDomain();

            String videoId = getVideoId();
            // Each fetch generates a fresh client rand; only its encrypted form goes into the
            // request.
            clientRand = TBMPlayer.getClientRand();
            String encryptedClientRand = TBMPlayer.getEncryptRand(clientRand);
            mediaInfoRequest = new PlayInfoRequest(mContextWeak.get(), region, videoId, accessToken, accessId, accessKey, securityToken, domain, encryptedClientRand, new MediaInfoCallback(VodPlaySource.this, callback));
            // Carries the source's autoPlay flag into the request.
            mediaInfoRequest.setAutoPlay(getAutoPlay());
            mediaInfoRequest.get();

        } else {
            VcPlayerLog.e(TAG, " fail : stop..");

            if (callback != null) {
                callback.onError(-1, "", "");
            }
        }
    }

    public void loadPlayAuth(Context context, Callback callback) {

        // A null decode result is reported as a data error, the same code used for bad JSON.
        final String playAuthJson = Base64Util.decodeBase64(playConfig.getDefinition());
        VcPlayerLog.d("devlog" + TAG, "playAuthJson decoded = " + (playAuthJson != null));

        if (playAuthJson == null) {
            // Returns right after the error, so authInfo keeps any earlier value.
            callback.onError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(playAuthJson);
            // Assigned even when fromJson returns null, which clears any earlier auth; a null
            // result and a JSONException both end in the data error code.
            authInfo = PlayAuthInfo.fromJson(jsonObject);

            if (authInfo == null) {

                if (callback != null) {
                    callback.onError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                }
            } else {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            if (callback != null) {
                callback.onError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static void triggerFetch(VodPlaySource vodPlaySource) {
        // Lets AuthCallback start the fetch from outside the class.
        vodPlaySource.startFetch();
    }

    // the following accessors all hand out the shared relay listener
    public static Callback getAuthListener(VodPlaySource vodPlaySource) {
        return vodPlaySource.defaultListener;
    }

    public static Callback getMediaInfoListener(VodPlaySource vodPlaySource) {
        return vodPlaySource.defaultListener;
    }

    public static Callback getPlayListener(VodPlaySource vodPlaySource) {
        return vodPlaySource.defaultListener;
    }

    public static Callback getSuccessListener(VodPlaySource vodPlaySource) {
        return vodPlaySource.defaultListener;
    }

    public static Callback getErrorListener(VodPlaySource vodPlaySource) {
        return vodPlaySource.defaultListener;
    }

    public static Callback getErrorForwardListener(VodPlaySource vodPlaySource) {
        return vodPlaySource.defaultListener;
    }
}
