/*
 * Receives the outcome of download preparation: either a failure or the prepared download entries.
 */
package player.download;

import java.util.List;

import app.download.DownloadInfo;

public interface DownloadListener {
    void onFail(int errorType, String errorMessage, String extra);
    void onSuccess(List<DownloadInfo> list);
}
