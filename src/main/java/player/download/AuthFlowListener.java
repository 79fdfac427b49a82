/*
 * Passes the result of the inner player that VidAuthLoader builds after authorization on to the
 * loader's own data source listener, so listeners registered on the loader get failures and
 * download lists unchanged.
 */
package player.download;

import com.alivc.player.VcPlayerLog;

import java.util.List;

import app.download.DownloadInfo;

public class AuthFlowListener implements DownloadListener {
    public final VidAuthLoader owner;

    public AuthFlowListener(VidAuthLoader vidAuthLoader) {
        this.owner = vidAuthLoader;
    }

    @Override
    public void onFail(int errorCode, String errorMsg, String requestId) {
        VcPlayerLog.d(VidAuthLoader.TAG, "authFlow onFail: code = " + errorCode);
        // The loader's listener may be unset, and then the result is dropped.
        if (owner.dataSource != null) {
            owner.dataSource.onFail(errorCode, errorMsg, requestId);
        }
    }

    @Override
    public void onSuccess(List<DownloadInfo> list) {
        VcPlayerLog.d(VidAuthLoader.TAG, "authFlow onSuccess:  ");
        if (owner.dataSource != null) {
            owner.dataSource.onSuccess(list);
        }
    }
}
