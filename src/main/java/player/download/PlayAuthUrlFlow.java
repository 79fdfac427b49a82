/*
 * Turns a StreamInfo into a SourceInfo that is ready to download. prepare parses play-auth data
 * from the stream info and, if that works, requestMediaInfo starts a VOD play source with autoplay
 * off. On success PlayAuthRequestListener fills playInfo and mediaInfoProvider and calls
 * notifyFlowResult. That method searches the tracks for one matching the requested format,
 * encryption and definition, saves a DownloadInfo for it and hands the item to the listener, or
 * reports that nothing matched. stop sets wantStop and stops the play source.
 */
package player.download;

import android.content.Context;

import app.download.DownloadInfo;
import app.player.model.StreamInfo;
import app.player.model.VideoInfo;
import app.player.core.PlayerFacade;
import app.vod.source.model.SourceInfo;
import player.quality.QualityChooser.EncryptionMode;
import media.play.source.PlaySource;
import app.vod.playauth.model.PlayAuthInfo;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * playauth方式获取下载列表item
 */

public class PlayAuthUrlFlow {
    public StreamInfo videoInfo;
    /**
     * Holds the application context, not the caller's context.
     */
    public WeakReference<Context> mContextWeak;
    /**
     * Null until the play source succeeds; findMatchingItem needs it for the track list, client
     * rand and quality names.
     */
    public PlayerFacade mediaInfoProvider;
    /**
     * Read only by requestMediaInfo, so stop only prevents a play request that has not started
     * yet.
     */
    public boolean wantStop = false;
    public FlowListener listener;
    public EncryptionMode encryptionType;
    /**
     * Filled on success; supplies the saved title, cover and vid.
     */
    public VideoInfo playInfo;
    /**
     * Null until requestMediaInfo runs; stop checks it before stopping.
     */
    public PlaySource playAuthRequest = null;

    /**
     * 根据StreamInfo请求播放信息
     * 再从中获取下载item即SourceInfo
     */
    public PlayAuthUrlFlow(Context context, StreamInfo videoInfo, EncryptionMode encryptionType) {
        // The context passed in must be non-null.
        mContextWeak = new WeakReference<Context>(context.getApplicationContext());
        this.videoInfo = videoInfo;
        this.encryptionType = encryptionType;
    }

    public final void requestMediaInfo() {
        VcPlayerLog.e("trace0417_2", "GetDownloadItemUrlFlowPlayAuth  requestDownloadMediaInfo().... wantStop =  "
                + wantStop);

        // A stop that came first ends the flow with code -1 and empty strings.
        if (wantStop) {
            if (listener != null) {
                listener.onError(-1, "", "");
            }

            VcPlayerLog.e("trace0417_2", "GetDownloadItemUrlFlowPlayAuth  requestDownloadMediaInfo().... return ");
            return;
        }


        playAuthRequest = PlaySource.createVodSource(mContextWeak.get(), videoInfo);
        // The listener gets this flow so it can fill playInfo and mediaInfoProvider and then call
        // notifyFlowResult.
        playAuthRequest.setListener(new PlayAuthRequestListener(this));
        playAuthRequest.setAutoPlay(false);
        playAuthRequest.request();
    }

    public void prepare() {
        PlayAuthInfo playAuthInfo = PlayAuthInfo.fromPlayAuth(videoInfo);
        // A null result means the play-auth data could not be parsed; a parse-failed error with an
        // empty request id is reported and no request is made.
        if (playAuthInfo == null) {
            if (listener != null) {
                Context context = mContextWeak.get();
                listener.onError(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                        AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(context), "");
            }
            return;
        }
        requestMediaInfo();
    }

    public void stop() {
        // The flag is set first so a later requestMediaInfo returns early, and a source already
        // running is stopped.
        wantStop = true;
        VcPlayerLog.e("trace0417_2", "GetDownloadItemUrlFlowPlayAuth  stop().... baseFlow =  " + playAuthRequest);
        if (playAuthRequest != null) {
            playAuthRequest.stop();
        }
    }

    /**
     * The listener must be set before results arrive, since it is called here without a null
     * check.
     */
    public final void notifyFlowResult(String requestId) {
        SourceInfo downloadItem = findMatchingItem();
        if (downloadItem == null) {
            listener.onError(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getDescription(mContextWeak.get()), requestId);
        } else {
            listener.onItemReady(downloadItem);
        }
    }

    /**
     * Returns the first track whose format, encryption flag and definition match videoInfo, or
     * null for a null or empty list or no match. A request for "mp4", unencrypted, quality "FD"
     * takes the first unencrypted "mp4" track with definition "FD" and ignores later tracks.
     */
    public final SourceInfo findMatchingItem() {
        List<app.vod.playinfo.StreamInfo> infos = mediaInfoProvider.listTracks(encryptionType);
        if (infos != null && !infos.isEmpty()) {
            for (final app.vod.playinfo.StreamInfo info : infos) {
                if (info.getFormat().equals(videoInfo.getFormat())
                        && info.isEncrypted() == videoInfo.isEncrypted()
                        && info.getDefinition().equals(videoInfo.getQuality())) {
                    String rand = info.getRand();
                    String plainText = info.getPlaintext();
                    String clientRand = mediaInfoProvider.getClientRand();
                    // The key is derived from the client rand, the track's rand and its plaintext,
                    // and the stream type comes from getCircleCount with an empty third argument.
                    String key = TBMPlayer.getKey(clientRand, rand, plainText);
                    String defaultKey = "";
                    int circleCount = TBMPlayer.getCircleCount(clientRand, rand, defaultKey);
                    SourceInfo downloadItem = new SourceInfo();
                    downloadItem.setStreamType(circleCount);
                    downloadItem.setKey(key);
                    downloadItem.setDownloadUrl(info.getURL());

                    // The new record starts in Prepare with progress 0; track details come from
                    // the match and title, cover and vid from playInfo.
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setStatus(DownloadInfo.DownloadStatus.Prepare);
                    downloadInfo.setProgress(0);
                    // The stored quality comes from getQualityName, while matching used
                    // getDefinition.
                    downloadInfo.setQuality(mediaInfoProvider.getQualityName(info));
                    downloadInfo.setFormat(info.getFormat());
                    downloadInfo.setDuration(info.getDuration());
                    downloadInfo.setSize(info.getSize());
                    downloadInfo.setEncrypted(info.isEncrypted() ? 1 : 0);
                    downloadInfo.setCoverUrl(playInfo.getCoverUrl());
                    downloadInfo.setTitle(playInfo.getTitle());
                    downloadInfo.setVid(playInfo.getVideoId());
                    // The path is built only after quality, format and vid are set, because
                    // getLocalFilePath reads them.
                    downloadInfo.setSavePath(DownloadHelper.getLocalFilePath(downloadInfo, mContextWeak.get()));

                    // The record is persisted before the item is returned.
                    DownloadHelper.saveDownloadInfo(downloadInfo, mContextWeak.get());
                    downloadItem.setVideoInfo(downloadInfo);
                    return downloadItem;
                }
            }
        }
        return null;
    }

    public void setListener(FlowListener listener) {
        this.listener = listener;
    }

    /**
     * onError gets -1 with empty strings after a stop and an error code with its description
     * otherwise; onItemReady gets the SourceInfo carrying the saved DownloadInfo.
     */
    public interface FlowListener {
        void onError(int code, String msg, String requestId);

        void onItemReady(SourceInfo downloadItem);
    }
}
