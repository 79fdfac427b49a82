/*
 * Receives the segment list fetched for the LiveTimeUpdater and copies its total duration into
 * liveTime. It sets timeShiftOffset to liveTime only when the offset is negative, restarts the
 * tick and reports the span to the listener. With no listener the response is dropped. Errors are
 * only logged, so the next scheduled refresh acts as the retry.
 */
package app.playback.timeshift;

import app.player.range.SegmentList;

import com.alivc.player.VcPlayerLog;

import d.e.o.util.AsyncRequest;

public class LiveTimeCallback implements AsyncRequest.RequestCallback<SegmentList> {

    private final LiveTimeUpdater updater;

    public LiveTimeCallback(LiveTimeUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onSuccess(SegmentList response, String requestId) {
        VcPlayerLog.d("LiveTimeUpdater", "GetTimeShiftRequest success ...");
        if (updater.listener != null) {
            long liveTime = response.totalDuration;
            long firstDuration = updater.firstSegmentStart(response);
            long lastDuration = updater.lastSegmentEnd(response);
            updater.liveTime = liveTime;
            if (updater.timeShiftOffset < 0) updater.timeShiftOffset = updater.liveTime;
            // A zero delay runs the first tick at once, so liveTime moves one past the server
            // value right away: 3600 becomes 3601.
            updater.scheduleTick(0);
            updater.listener.onDownloadProgress(liveTime,firstDuration,lastDuration);
        }
    }

    @Override
    public void onError(int id, String msg, String requestId) {
        VcPlayerLog.d("LiveTimeUpdater", "GetTimeShiftRequest onFail ..." + msg);
    }

}
