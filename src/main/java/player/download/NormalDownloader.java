/*
 * Prepares download entries for a locally described video. It asks a local PlaySource for media
 * details, and once SourceInfoCallback stores the video info and quality chooser, it turns each
 * normally encrypted track into a saved DownloadInfo. It then reports the list, or a no-match
 * failure, to the data source listener.
 */
package player.download;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadInfo;
import app.player.model.VideoInfo;
import app.player.model.VideoMeta;
import app.player.core.PlayerFacade;
import app.vod.source.model.SourceInfo;
import media.play.source.PlaySource;
import app.vod.playinfo.StreamInfo;
import player.quality.QualityChooser;

public class NormalDownloader extends PlayerBase {
    /**
     * Set by the constructor; describes the video that the local source is built from.
     */
    public VideoMeta config;
    /**
     * Both are filled by SourceInfoCallback on success, and buildDownloadItems reads them, so they
     * must be set before it runs.
     */
    public VideoInfo videoInfo;
    public PlayerFacade sourceProvider;

    public NormalDownloader(Context context, VideoMeta config) {
        super(context);
        this.config = config;
    }

    @Override
    public void prepare() {
        requestDownloadInfo(false);
    }

    @Override
    public void prepareAsync() {
        requestDownloadInfo(true);
    }

    /**
     * Each call creates a new source and callback, so repeated calls send separate requests; the
     * flag is passed to setAutoPlay.
     */
    public final void requestDownloadInfo(boolean sync) {
        PlaySource loader = PlaySource.createLocalSource(mContextWeak.get(), config);
        loader.setListener(new SourceInfoCallback(this, loader));
        loader.setAutoPlay(sync);
        loader.request();
    }

    /**
     * Collects the DownloadInfo of each built item and skips items that have none. An empty
     * result, whether there are no tracks or none with info, becomes a no-match failure that
     * carries the request id. For example, three tracks give three entries and one onSuccess call.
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

    /**
     * Returns null when the quality chooser lists no tracks. Otherwise it returns one SourceInfo
     * per track, in list order, each holding a DownloadInfo that has already been saved through
     * DownloadHelper.
     */
    public final List<SourceInfo> buildDownloadItems() {
        List<StreamInfo> infoList = sourceProvider.listTracks(QualityChooser.EncryptionMode.EncryptionNormal);
        if (infoList == null || infoList.isEmpty()) return null;

        List<SourceInfo> sourceInfos = new ArrayList<>();
        for (StreamInfo item : infoList) {
            String rand = item.getRand();
            String key = item.getPlaintext();
            // The client random value is fetched for each track and feeds both the key and the
            // stream type below.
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
            // The local path is computed from the filled entry, so quality, format and the video
            // fields must be set before this call; the entry is then saved.
            pItem.setFilePath(DownloadHelper.getLocalFilePath(pItem, mContextWeak.get()));
            VcPlayerLog.d("aa", "downloadNetFlow ..title = " + pItem.getTitle());
            DownloadHelper.saveDownloadInfo(pItem, mContextWeak.get());

            sourceInfo.setVideoInfo(pItem);

            sourceInfos.add(sourceInfo);
        }

        return sourceInfos;
    }

    /**
     * Static accessors used by SourceInfoCallback; each setter returns the value it stored.
     */
    public static VideoInfo setVideoInfo(NormalDownloader downloader, VideoInfo videoInfo) {
        downloader.videoInfo = videoInfo;
        return videoInfo;
    }

    public static PlayerFacade setSourceProvider(NormalDownloader downloader, PlayerFacade sourceProvider) {
        downloader.sourceProvider = sourceProvider;
        return sourceProvider;
    }

    public static void notifyDownloadResult(NormalDownloader downloader, String requestId) {
        downloader.dispatchResult(requestId);
    }
}
