/*
 * Finds the download item for an existing DownloadInfo, starting from a VideoMeta, and always
 * lists normal-encryption tracks. prepare starts a local play source with autoplay off.
 * UrlRequestListener fills playInfo and mediaInfoProvider and calls notifyFlowResult, which looks
 * for a track matching the DownloadInfo's format, encryption flag and quality name, saves a new
 * DownloadInfo for it and hands over a SourceInfo. stop sets wantStop and stops the source.
 */
package player.download;

import android.content.Context;

import app.download.DownloadInfo;
import app.player.model.VideoInfo;
import app.player.model.VideoMeta;
import app.player.core.PlayerFacade;
import app.vod.source.model.SourceInfo;
import player.quality.QualityChooser.EncryptionMode;
import media.play.source.PlaySource;
import app.vod.playinfo.StreamInfo;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

public class UrlFlow {
    public WeakReference<Context> mContextWeak;
    public PlayerFacade mediaInfoProvider;

    public EncryptionMode encryptionType;
    public VideoInfo playInfo;

    public boolean wantStop = false;

    public VideoMeta playAuth;
    /**
     * Supplies the format, encryption flag and quality that a track must match.
     */
    public DownloadInfo downloadInfo;
    public FlowListener listener;
    public PlaySource playAuthRequest;

    public UrlFlow(Context context, VideoMeta playAuth, DownloadInfo downloadInfo) {
        mContextWeak = new WeakReference<Context>(context.getApplicationContext());
        this.playAuth = playAuth;
        this.encryptionType = EncryptionMode.EncryptionNormal;
        this.downloadInfo = downloadInfo;
    }

    public void prepare() {
        // A new source is made from the meta on each prepare and kept so stop can reach it.
        playAuthRequest = PlaySource.createLocalSource(mContextWeak.get(), playAuth);
        playAuthRequest.setListener(new UrlRequestListener(this));
        playAuthRequest.setAutoPlay(false);
        playAuthRequest.request();
    }

    public void stop() {
        wantStop = true;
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
     * Matches against the downloadInfo field, comparing getQualityName with its quality. The
     * first match wins, and null is returned if none match.
     */
    public final SourceInfo findMatchingItem() {
        List<StreamInfo> infos = mediaInfoProvider.listTracks(encryptionType);
        if (infos != null && !infos.isEmpty()) {
            for (final StreamInfo itu : infos) {
                if (itu.getFormat().equals(downloadInfo.getFormat())
                        && itu.isEncrypted() == (downloadInfo.getEncrypted() == 1)
                        && mediaInfoProvider.getQualityName(itu).equals(downloadInfo.getQuality())) {
                    String rand = itu.getRand();
                    String plainText = itu.getPlaintext();
                    String clientRand = mediaInfoProvider.getClientRand();
                    String key = TBMPlayer.getKey(clientRand, rand, plainText);
                    String defaultKey = "";
                    int circleCount = TBMPlayer.getCircleCount(clientRand, rand, defaultKey);
                    SourceInfo downloadItem = new SourceInfo();
                    downloadItem.setStreamType(circleCount);
                    downloadItem.setKey(key);
                    downloadItem.setDownloadUrl(itu.getURL());
                    // Unlike PlayAuthUrlFlow, the track's download type and encryption type are
                    // also copied onto the item.
                    downloadItem.setEncryptionType(itu.getDownloadType());
                    downloadItem.setDownloadLevel(itu.getEncryptionType());


                    // This local hides the field, so the saved record is the new one while the
                    // field keeps the original criteria.
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setStatus(DownloadInfo.DownloadStatus.Prepare);
                    downloadInfo.setProgress(0);
                    downloadInfo.setQuality(mediaInfoProvider.getQualityName(itu));
                    downloadInfo.setFormat(itu.getFormat());
                    downloadInfo.setDuration(itu.getDuration());
                    downloadInfo.setSize(itu.getSize());
                    downloadInfo.setEncrypted(itu.isEncrypted() ? 1 : 0);
                    downloadInfo.setCoverUrl(playInfo.getCoverUrl());
                    downloadInfo.setTitle(playInfo.getTitle());
                    downloadInfo.setVid(playInfo.getVideoId());
                    // The path is built after quality, format and vid are set, since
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

    public interface FlowListener {
        void onError(int code, String msg, String requestId);

        void onItemReady(SourceInfo downloadItem);
    }
}
