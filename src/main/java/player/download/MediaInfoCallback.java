/*
 * Receives the VOD source result for PlayAuthDownloader. Errors go to the downloader's listener,
 * and on success the video info and quality chooser are copied into the downloader before the
 * download entries are built.
 */
package player.download;

import media.play.source.PlaySource;

public class MediaInfoCallback implements PlaySource.Callback {
    public final PlaySource loader;
    public final PlayAuthDownloader owner;

    public MediaInfoCallback(PlayAuthDownloader owner, PlaySource loader) {
        this.owner = owner;
        this.loader = loader;
    }

    @Override
    public void onError(int errorType, String eMsg, String requestId) {
        if (owner.dataSource != null) {
            owner.dataSource.onFail(errorType, eMsg, requestId);
        }
    }

    @Override
    public void onSuccess(String extra) {
        // Both fields must be set before the dispatch, because building entries reads them.
        PlayAuthDownloader.setVideoInfo(owner, loader.getPlayerInfo());
        PlayAuthDownloader.setSourceProvider(owner, loader.getQualityChooser());
        PlayAuthDownloader.notifyDownloadResult(owner, extra);
    }
}
