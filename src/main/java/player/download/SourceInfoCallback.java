/*
 * Receives the local source result for NormalDownloader. Errors go to the downloader's listener,
 * and on success the video info and quality chooser are stored on it before the download entries
 * are dispatched.
 */
package player.download;

import media.play.source.PlaySource;

public class SourceInfoCallback implements PlaySource.Callback {
    public final NormalDownloader owner;
    public final PlaySource loader;

    public SourceInfoCallback(NormalDownloader owner, PlaySource loader) {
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
        // Order matters: the dispatch reads both stored fields.
        NormalDownloader.setVideoInfo(owner, loader.getPlayerInfo());
        NormalDownloader.setSourceProvider(owner, loader.getQualityChooser());
        NormalDownloader.notifyDownloadResult(owner, extra);
    }
}
