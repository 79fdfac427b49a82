/*
 * Prepares download entries for a video described by play-auth data in three chained steps. It
 * parses the auth data, then sends a configuration request whose callback sets the download mode,
 * then asks a VOD PlaySource for media details; that source's callback stores the video info and
 * quality chooser and dispatches the entries. Each step reports its failure to the data source
 * listener and stops the chain. The async flag from prepare() or prepareAsync() travels through
 * both callbacks.
 */
package player.download;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadInfo;
import d.e.o.util.AsyncRequest;
import app.player.model.VideoInfo;
import app.player.core.PlayerFacade;
import app.vod.source.model.SourceInfo;
import app.vod.source.request.ConfigRequest;
import media.play.source.PlaySource;
import app.vod.playauth.model.PlayAuthInfo;
import app.vod.playinfo.StreamInfo;
import player.quality.QualityChooser;

public class PlayAuthDownloader extends PlayerBase {
    /**
     * Starts null and is set only by DownloadModeCallback for the two enabled modes; it picks
     * which tracks buildDownloadItems gets.
     */
    public QualityChooser.EncryptionMode encryptionMode;
    public VideoInfo videoInfo;
    public PlayerFacade sourceProvider;
    /**
     * Input given at construction, used for parsing, for the video id of the configuration request
     * and for the VOD source.
     */
    public app.player.model.StreamInfo playAuthInfo;

    /**
     * Download switch value from the configuration reply; null until that reply arrives.
     */
    public String downloadMode = null;

    public PlayAuthDownloader(Context context, app.player.model.StreamInfo playRequest) {
        super(context);
        this.playAuthInfo = playRequest;
    }

    @Override
    public void prepare() {
        startPrepare(false);
    }

    @Override
    public void prepareAsync() {
        startPrepare(true);
    }

    public final void startPrepare(boolean startAsync) {
        // A null parse result ends preparation with a parse failure and an empty request id,
        // before any request is sent.
        PlayAuthInfo playAuthInfo = PlayAuthInfo.fromPlayAuth(this.playAuthInfo);
        if (playAuthInfo == null) {
            if (dataSource != null) {
                dataSource.onFail(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(), AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(mContextWeak.get()), "");
            }
        } else {
            startDownload(playAuthInfo, startAsync);
        }
    }

    public final void startDownload(PlayAuthInfo info, boolean startAsync) {
        // The credentials come from the parsed info, while the video id comes from the raw input
        // field.
        AsyncRequest request = new ConfigRequest(
                mContextWeak.get(),
                info.getAuthInfo(),
                info.getAccessKeyId(),
                info.getAccessKeySecret(),
                info.getRegion(),
                info.getSecurityToken(),
                playAuthInfo.getVideoId(),
                new DownloadModeCallback(this, startAsync)
        );
        // This flag decides how get() runs the request, and DownloadModeCallback keeps the same
        // flag for the next step.
        request.setAsync(startAsync);
        request.get();
    }

    /**
     * Called only after the download mode check passes; each call creates a fresh VOD source and
     * MediaInfoCallback.
     */
    public final void requestDownloadInfo(boolean sync) {
        PlaySource loader = PlaySource.createVodSource(mContextWeak.get(), playAuthInfo);
        loader.setListener(new MediaInfoCallback(this, loader));
        loader.setAutoPlay(sync);
        loader.request();
    }

    /**
     * Entries without a DownloadInfo are dropped, and an empty list becomes a no-match failure
     * carrying the request id.
     */
    public final void dispatchResult(String requestId) {
        List<SourceInfo> infoList = buildDownloadItems();
        List<DownloadInfo> downloadInfo = new ArrayList<>();
        if (infoList != null && !infoList.isEmpty()) {
            for (SourceInfo item : infoList) {
                DownloadInfo temp = item.getVideoInfo();
                if (temp != null) {
                    downloadInfo.add(temp);
                }
            }
        }
        if (downloadInfo.isEmpty()) {
            dataSource.onFail(
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getDescription(mContextWeak.get()),
                    requestId);
        } else {
            dataSource.onSuccess(downloadInfo);
        }
    }

    public final List<SourceInfo> buildDownloadItems() {
        // Tracks are listed with the mode chosen from the configuration reply, not a fixed normal
        // mode.
        List<StreamInfo> infoList = sourceProvider.listTracks(encryptionMode);
        if (infoList == null || infoList.isEmpty()) return null;

        List<SourceInfo> sourceInfos = new ArrayList<>();
        for (StreamInfo item : infoList) {
            String rand = item.getRand();
            String key = item.getPlaintext();
            // Fetched for each track; the same client random value feeds both the key and the
            // stream type.
            String playDecoderKey = sourceProvider.getClientRand();
            // Derive the stream key from the client random value
            String realEncryptKey = TBMPlayer.getKey(playDecoderKey, rand, key);
            int encryptScheme = TBMPlayer.getCircleCount(playDecoderKey, rand, "");

            SourceInfo sourceInfo = new SourceInfo();
            sourceInfo.setStreamType(encryptScheme);
            sourceInfo.setKey(realEncryptKey);
            sourceInfo.setDownloadUrl(item.getURL());


            DownloadInfo pItem = new DownloadInfo();
            //download status
            pItem.setStatus(DownloadInfo.DownloadStatus.Prepare);
            pItem.setProgress(0);

            pItem.setQuality(sourceProvider.getQualityName(item));
            pItem.setFormat(item.getFormat());
            pItem.setDuration(item.getDuration());
            pItem.setSize(item.getSize());
            pItem.setEncryptedFlag(item.isEncrypted() ? 1 : 0);

            pItem.setCoverUrl(videoInfo.getCoverUrl());
            pItem.setTitle(videoInfo.getTitle());
            pItem.setVideoId(videoInfo.getVideoId());
            // The path is built from the fields set above, so they must be filled first; each
            // entry is saved as soon as it is built.
            pItem.setFilePath(DownloadHelper.getLocalFilePath(pItem, mContextWeak.get()));
            VcPlayerLog.d("aa", "downloadNetFlow ..title = " + pItem.getTitle());
            DownloadHelper.saveDownloadInfo(pItem, mContextWeak.get());

            sourceInfo.setVideoInfo(pItem);

            sourceInfos.add(sourceInfo);
        }

        return sourceInfos;
    }

    /**
     * Static accessors the two callbacks use to read and write this downloader's state; setters
     * return the stored value.
     */
    public static String getDownloadMode(PlayAuthDownloader downloader) {
        return downloader.downloadMode;
    }

    public static String setDownloadMode(PlayAuthDownloader downloader, String downloadMode) {
        downloader.downloadMode = downloadMode;
        return downloadMode;
    }

    /**
     * Entry point for the media info step, used once the download mode allows downloading.
     */
    public static void startRequest(PlayAuthDownloader downloader, boolean startAsync) {
        downloader.requestDownloadInfo(startAsync);
    }

    public static QualityChooser.EncryptionMode setEncryptionMode(PlayAuthDownloader downloader, QualityChooser.EncryptionMode encryptionMode) {
        downloader.encryptionMode = encryptionMode;
        return encryptionMode;
    }

    public static VideoInfo setVideoInfo(PlayAuthDownloader downloader, VideoInfo videoInfo) {
        downloader.videoInfo = videoInfo;
        return videoInfo;
    }

    public static PlayerFacade setSourceProvider(PlayAuthDownloader downloader, PlayerFacade sourceProvider) {
        downloader.sourceProvider = sourceProvider;
        return sourceProvider;
    }

    public static void notifyDownloadResult(PlayAuthDownloader downloader, String requestId) {
        downloader.dispatchResult(requestId);
    }
}
