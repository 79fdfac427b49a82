/*
 * Handles recorder callbacks for a RecordController. When recording prepares, it sends event 38
 * with a false stop flag. Known camera error codes each show a long toast. When the duration limit
 * is reached, it reports recording stats and posts follow-up work to the UI thread. Resume and
 * pause are ignored, and controller state is read through RecordController's static accessors.
 */
package app.music.clip;

import android.widget.Toast;

import app.analytics2.EditStats;
import app.effect.model.Material;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.task.TaskDispatcher;
import app.session.SessionState;
import d.m.a.preview.RecorderCallback;

public class RecordListener implements RecorderCallback {
    private final RecordController controller;

    public RecordListener(RecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onRecordPrepare() {
        // If there is no event sender, no bundle is obtained and no event is sent.
        if (RecordController.getEventSender(controller) != null) {
            EventBundle data = EventBundle.obtain();
            data.put(EventKeys.STOP_FLAG, false);

            RecordController.getEventSender(controller).test(38, data, null);
            // The bundle comes from a pool through obtain and goes back through recycle once test
            // has returned, so nothing should keep it afterwards.
            data.recycle();
        }
    }

    @Override
    public void onCameraError(int what) {
        // Codes 1 to 4 each show their own fixed long toast, with 3 and 4 showing almost the same
        // text. Any other code shows nothing.
        switch (what) {
            case 1:
                Toast.makeText(SessionState.getAppContext(), "你的相机不支持小视频录制", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(SessionState.getAppContext(), "您的设备没有摄像头不能录制小视频哦", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(SessionState.getAppContext(), "你的相机不可用，请检查相机是否被其他第三方软件禁用", Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(SessionState.getAppContext(), "您的相机不可用，请检查相机是否被其他第三方软件禁用", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onLimitReached(long durationUs) {
        final Material material = RecordController.callGetCurrentMusic(controller);

        // A missing paster or missing music gives a null id rather than skipping the report. The
        // camera flag passed is the inverse of isFrontCamera.
        EditStats.reportRecordFps(
                RecordController.getRecorder(controller).isRendererRecording(),
                RecordController.getLookupName(controller),
                RecordController.getCurrentPaster(controller) != null ? RecordController.getCurrentPaster(controller).getId() : null,
                material != null ? material.getId() : null,
                !RecordController.isFrontCamera(controller),
                durationUs);

        // The rest runs on the UI thread through ScrollAdapter, which gets this listener and the
        // reported duration.
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ScrollAdapter(this, durationUs));
    }

    @Override
    public void onRecordResume() {

    }

    @Override
    public void onRecordPause() {

    }

    /**
     * Static accessor for the private controller field.
     */
    public static RecordController getController(RecordListener listener) {
        return listener.controller;
    }
}
