/*
 * Bridges one asynchronous prepare back to the manager. A failure becomes an error item built from
 * the stored vid and goes to innerListener's onError. Success first reports the distinct qualities
 * and then hands the items to onPrepared.
 */
package app.download;

import com.alivc.player.VcPlayerLog;

import player.download.DownloadHelper;

import java.util.List;

public class PrepareCallback implements player.download.DownloadListener {


    public final DownloadManager manager;
    public final String vid;

    public PrepareCallback(DownloadManager manager, String vid) {
        this.manager = manager;
        this.vid = vid;
    }

    @Override
    public void onFail(int errorCode, String errorMsg, String requestId) {
        VcPlayerLog.d(DownloadManager.TAG, "prepareDownloadItems onFail : " + errorMsg);
        DownloadInfo errorInfo = DownloadHelper.createErrorInfo(vid);
        manager.getInnerListener().onError(errorInfo, errorCode, errorMsg,  requestId);
    }

    @Override
    public void onSuccess(List<DownloadInfo> infos) {
        manager.reportQualitiesOf(infos);
        manager.getInnerListener().onPrepared(infos);
    }
}
