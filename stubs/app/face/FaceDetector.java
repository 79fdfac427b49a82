package app.face;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the face-landmark detector SDK (not served, its native library and licensed model
 * are absent). loadModel can't load a model, so the detector runs but finds no faces: every result
 * has faceCount 0.
 */
public class FaceDetector {

    public interface FrameCallback {
        void onFrame(byte[] frame);
    }

    private static final FaceDetector INSTANCE = new FaceDetector();

    private volatile boolean running;
    private volatile boolean detectEnabled;
    private int maxFaceCount;
    private long timestamp;
    private FrameCallback callback;
    private volatile FaceData result = new FaceData();

    public static FaceDetector getInstance() {
        return INSTANCE;
    }

    /** The model needs the face SDK's licence; none is available here, so no model loads. */
    public boolean loadModel(Context context, String projectName, String authCode) {
        Log.w("FaceDetector", "face model not available (no face SDK licence); no faces will be found");
        return false;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void release() {
        running = false;
        callback = null;
        result = new FaceData();
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    public void setDetectEnabled(boolean enabled) {
        detectEnabled = enabled;
    }

    public boolean isDetectEnabled() {
        return detectEnabled;
    }

    public void setMaxFaceCount(int count) {
        maxFaceCount = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Runs detection on an NV21 frame; without a model it finds no faces. */
    public void detect(byte[] frame, int width, int height, int screenOrientation, int outputOrientation,
                       int detectRotation, boolean mirror, int surfaceRotation) {
        FaceData data = new FaceData();
        boolean rotated = outputOrientation % 180 != 0;
        data.width = rotated ? height : width;
        data.height = rotated ? width : height;
        data.timestamp = timestamp;
        result = data;
    }

    public FaceData getResult() {
        return result;
    }
}
