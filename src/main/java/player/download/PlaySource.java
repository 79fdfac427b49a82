/*
 * Runs a download from a plain video id: execute asks the download manager's URL factory for a
 * VideoMeta, and startDownload hands it with the task's media info to a UrlFlow whose results
 * reach the callback through PlaySourceListener. The downloader field is shared with stopInternal,
 * which stops the flow once it exists.
 */
package player.download;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

import app.download.DownloadInfo;
import app.download.DownloadManager;
import app.player.model.VideoMeta;

public class PlaySource extends DownloadTask  {
    public static final String TAG = "y";
    public UrlFlow downloader = null;

    public TaskCallback callback;

    public PlaySource(DownloadInfo data, Context context) {
        super(data, context);
    }

    @Override
    public void stopInternal() {
        if (downloader != null) {
            downloader.stop();
        }
    }

    @Override
    public void execute(TaskCallback callback){
        this.callback = callback;
        VcPlayerLog.d(TAG, "run() vid = " + mediaInfo.getVid() + " , wantStop  = " + wantStop);
        VideoMeta videoMeta = DownloadManager.getInstance(mContextWeak.get()).getUrlFactory().createVideoMeta(
                mediaInfo.getVid()
                , mediaInfo.getQuality()
                , mediaInfo.getFormat()
                , mediaInfo.getTitle()
                , mediaInfo.getRate() == 1);

        // A null meta is reported as a request error with an empty request id.
        if (videoMeta == null) {
            notifyError(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()), "");
            return;
        }

        startDownload(videoMeta);
    }

    public final void startDownload(VideoMeta videoMeta) {
        // Checked here so that a stop during the meta lookup keeps the flow from being created.
        if (wantStop) {
            return;
        }
        downloader = new UrlFlow(mContextWeak.get(),videoMeta, mediaInfo);
        downloader.setListener(new PlaySourceListener(this));
        downloader.prepare();
    }

}
