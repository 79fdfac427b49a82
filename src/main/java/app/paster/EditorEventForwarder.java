/*
 * Relays editor engine callbacks to whichever client callback suits the Recorder's current process
 * mode. In play mode, events go to the editor callback. In compose mode, they go to the compose
 * callback and the log reporter. Every handler reads the Recorder's state through its static
 * accessors on each call, so a change of mode or callback takes effect at once. The render hooks
 * always hand back a usable texture id.
 */
package app.paster;

import android.util.Log;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;

public class EditorEventForwarder extends EditorCallBack {
    public final Recorder recorder;

    public EditorEventForwarder(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onError(int rv) {


        // State is set to 4 before dispatch, whatever the mode.
        recorder.setState(4);
        switch (Recorder.getProcessMode(recorder)) {
            case PROCESS_MODE_PLAY:
                if (Recorder.getEditorCallback(recorder) != null) {
                    Log.e("AliYunLog", "EditorCallBack::onError, case PROCESS_MODE_PLAY, rv = " + rv);
                    Recorder.getEditorCallback(recorder).onError(rv);
                }

                Recorder.getLogReporter(recorder).reportPlayError(rv);
                break;
            case PROCESS_MODE_COMPOSE:
                if (Recorder.getComposeCallback(recorder) != null) {
                    Log.e("AliYunLog", "EditorCallBack::onError, case PROCESS_MODE_COMPOSE, rv = " + rv);
                    Recorder.getComposeCallback(recorder).onComposeError(rv);
                }


                // The compose callback is cleared after the error so that later engine events find
                // null and skip it. State is then set to 4 again.
                Recorder.setComposeCallback(recorder, (AliyunIComposeCallBack) null);
                recorder.setState(4);
                Recorder.getLogReporter(recorder).reportComposeError(Recorder.getOutputPath(recorder), rv);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayProgress(long progress, long duration) {

        switch (Recorder.getProcessMode(recorder)) {
            case PROCESS_MODE_PLAY:
                if (Recorder.getEditorCallback(recorder) != null) {
                    Recorder.getEditorCallback(recorder).onPlayProgress(progress, duration);
                }
                break;
            case PROCESS_MODE_COMPOSE:
                if (Recorder.getComposeCallback(recorder) != null) {
                    // A non-positive total duration skips the update, which avoids a division by
                    // zero.
                    if (Recorder.getTotalDuration(recorder) <= 0) {
                        break;
                    }
                    // Converts the position into a whole percentage: with progress 1500 and a
                    // total of 3000, this gives 50.
                    int curProgress = (int) (progress * 100 / Recorder.getTotalDuration(recorder));
                    Recorder.getComposeCallback(recorder).onComposeProgress(curProgress);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnd(int rv) {
        Log.d("testEditor", "sdk onend");
        // State 3 is set first. In compose mode it is overwritten with 4 below.
        recorder.setState(3);
        switch (Recorder.getProcessMode(recorder)) {
            case PROCESS_MODE_PLAY:
                if (Recorder.getEditorCallback(recorder) != null) {
                    Recorder.getEditorCallback(recorder).onEnd(rv);
                }
                break;
            case PROCESS_MODE_COMPOSE:
                if (Recorder.getComposeCallback(recorder) != null) {
                    Recorder.getComposeCallback(recorder).onComposeCompleted();
                }

                // Like onError, the callback is dropped once composing finishes, so a second end
                // or error event reaches no client.
                Recorder.setComposeCallback(recorder, (AliyunIComposeCallBack) null);
                recorder.setState(4);

                // The compose end is reported only when an output path is set.
                if (Recorder.getOutputPath(recorder) != null) {
                    Recorder.getLogReporter(recorder).reportComposeEnd(Recorder.getOutputPath(recorder), rv, Recorder.getComposeStartTime(recorder), Recorder.getComposeEndTime(recorder));
                }

                break;
        }
    }

    @Override
    public int onCustomRender(int textureID, int width, int height)
    {
        int ret = 0;
        // A result of zero or less from the client, or the absence of a client, falls back to the
        // incoming texture, so rendering keeps its input.
        if (Recorder.getEditorCallback(recorder) != null) {
            ret = Recorder.getEditorCallback(recorder).onCustomRender(textureID, width, height);
            if (ret <= 0) ret = textureID;
        } else {
            ret = textureID;
        }
        return ret;
    }

    @Override
    public void onDataReady()
    {
        // Data-ready events are forwarded in any mode, provided an editor callback is registered.
        if (Recorder.getEditorCallback(recorder) != null) {
            Recorder.getEditorCallback(recorder).onDataReady();
        }
    }

    @Override
    public int onTextureRender(int textureID, int width, int height)
    {
        int ret = 0;
        if (Recorder.getEditorCallback(recorder) != null) {
            // Uses the same fallback as onCustomRender: a non-positive result is replaced by the
            // original texture id.
            ret = Recorder.getEditorCallback(recorder).onTextureRender(textureID, width, height);
            if (ret <= 0) ret = textureID;
        } else {
            ret = textureID;
        }
        return ret;
    }
}
