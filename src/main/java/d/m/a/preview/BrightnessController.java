/*
 * Owns the one Camera1 device of the process, reached through instance(). state moves from IDLE to
 * OPENED in openDevice and to PREVIEW in startPreview; it goes back to OPENED in stopPreview and
 * to IDLE in closeCamera. setCameraConfig takes effect at the next openDevice and
 * setSurfaceTexture at the next startPreview, and the preview callback and buffers stay stored
 * across close so a reopen reattaches them. Instance methods synchronize on the controller;
 * exposure changes pass through the nested Host, which delays them 200 ms on the main thread and
 * merges repeats.
 */
package d.m.a.preview;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import camera.error.CameraPreviewException;
import camera.error.CameraStartException;
import media.config.CameraConfig;
import preview.CameraSettings;

/**
 * The camera device (Camera1 API): open and close, preview on a SurfaceTexture, front/back
 * switch, torch, zoom steps, focus and metering areas, exposure (brightness) and the preview
 * frame buffers. One instance per process.
 */
@SuppressWarnings("deprecation")
public class BrightnessController {

    /**
     * IDLE means no device, OPENED means the device is open without preview, and PREVIEW means
     * frames are flowing; isReady and autoFocus need PREVIEW.
     */
    public enum State {
        IDLE, OPENED, PREVIEW
    }

    /**
     * Applies brightness changes at most every 200 ms: a request while one is pending only
     * replaces the pending value.
     */
    public static class Host {
        public final BrightnessController brightnessController;
        public final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * True from scheduling a delayed task until finishTask is called; while true, post only
         * overwrites pendingPosition.
         */
        public boolean pending;
        public int pendingPosition;

        public Host(BrightnessController controller) {
            this.brightnessController = controller;
        }

        /**
         * Example: post(3) then post(5) within 200 ms schedule one task, which reads
         * pendingPosition when it runs and so hands 5 to DelayedTask.
         */
        public synchronized void post(int position) {
            pendingPosition = position;
            if (!pending) {
                pending = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new DelayedTask(Host.this, pendingPosition).run();
                    }
                }, 200);
            }
        }

        public synchronized void finishTask() {
            pending = false;
        }
    }

    /**
     * Initialization-on-demand holder: the controller is built on the first instance() call, and
     * JVM class initialization makes that single creation thread-safe.
     */
    private static class Holder {
        public static final BrightnessController sInstance = new BrightnessController();
    }

    public static BrightnessController instance() {
        return Holder.sInstance;
    }

    public Camera camera;
    /**
     * Stays -1 until openDevice succeeds; closeCamera leaves the last id in place.
     */
    public int cameraId = -1;
    /**
     * Before opening this is the wanted side; openDevice overwrites it with the facing of the
     * camera it actually opened.
     */
    public boolean frontCamera = true;
    public State state = State.IDLE;
    public SurfaceTexture surfaceTexture;
    public CameraConfig cameraConfig = CameraConfig.createDefault();
    public Camera.PreviewCallback previewCallback;
    /**
     * Kept so startPreview can queue the buffers again after a reopen; addCallbackBuffer keeps
     * only the latest one.
     */
    public final List<byte[]> callbackBuffers = new ArrayList<>();
    public boolean lightOn;
    /**
     * Index into the device's zoom steps, reset to 0 on each open.
     */
    public int zoomIndex;
    public final Host host = new Host(this);

    public synchronized State getState() {
        return state;
    }

    public synchronized void setCameraConfig(CameraConfig config) {
        if (config != null) {
            cameraConfig = config;
            // Takes effect at the next openDevice; a camera that is already open keeps its side.
            frontCamera = config.facing == CameraConfig.Facing.FRONT;
        }
    }

    public synchronized void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }

    public synchronized boolean isFrontCamera() {
        return frontCamera;
    }

    public synchronized boolean isReady() {
        return camera != null && state == State.PREVIEW;
    }

    /**
     * Opens the camera facing the configured side (falling back to the first camera) and sets the
     * supported preview size closest to the configured one.
     */
    public synchronized void openDevice() throws CameraStartException {
        // With a device already open this is a no-op, so a new config or side needs closeCamera
        // first.
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            throw new CameraStartException("no camera");
        }
        int wanted = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stays 0 when no camera faces the wanted side, so the first camera is used instead.
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            throw new CameraStartException("open failed", e);
        }
        if (camera == null) {
            throw new CameraStartException("open failed");
        }
        cameraId = id;
        // Without a match the loop leaves info holding the last camera inspected, so it is reread
        // for id before frontCamera is set from it.
        Camera.getCameraInfo(id, info);
        frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        zoomIndex = 0;
        lightOn = false;
        // CameraSettings gets the chosen preview size, or the configured one when no supported
        // size came back.
        int width = cameraConfig.width;
        int height = cameraConfig.height;
        // A parameter failure keeps the device's own defaults, and the open still counts as
        // successful.
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes(), width, height);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
                width = size.width;
                height = size.height;
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(params);
        } catch (RuntimeException e) {
            // keep the device defaults
        }
        CameraSettings.setCamera(info, width, height);
        camera.setDisplayOrientation(CameraSettings.getDisplayOrientation());
        state = State.OPENED;
    }

    /**
     * Sizes are landscape (long side first); the wanted size may be given either way round.
     */
    public static Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        Camera.Size best = null;
        long bestScore = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Example: wanted 1280x720; 1280x720 scores 0 and 1920x1080 scores 640 + 360 = 1000,
            // so 1280x720 wins. A request of 720x1280 gives the same result. The long casts keep
            // the sums from overflowing, and on a tie the earlier size stays.
            long score = Math.abs((long) Math.max(s.width, s.height) - longSide)
                    + Math.abs((long) Math.min(s.width, s.height) - shortSide);
            if (score < bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    public synchronized void startPreview() throws CameraPreviewException {
        if (camera == null) {
            throw new CameraPreviewException("camera not open");
        }
        try {
            if (surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
            }
            // Buffers are queued before the callback is set, so the first frames have memory to
            // fill; without a callback the stored buffers aren't queued.
            if (previewCallback != null) {
                for (byte[] buffer : callbackBuffers) {
                    camera.addCallbackBuffer(buffer);
                }
                camera.setPreviewCallbackWithBuffer(previewCallback);
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // On failure state keeps its previous value.
            throw new CameraPreviewException("preview failed", e);
        }
        state = State.PREVIEW;
    }

    public synchronized void stopPreview() {
        if (camera != null && state == State.PREVIEW) {
            try {
                // The frame callback is detached before stopping, while previewCallback stays
                // stored for the next start.
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                // already stopped
            }
            // State drops to OPENED even if stopPreview threw.
            state = State.OPENED;
        }
    }

    public synchronized void closeCamera() {
        if (camera != null) {
            // Preview stops before release; the surface, callback and buffers stay stored.
            stopPreview();
            try {
                camera.release();
            } catch (RuntimeException e) {
                // already released
            }
            camera = null;
        }
        // Reset even with no device, so a close ends in IDLE with the torch flag off.
        lightOn = false;
        state = State.IDLE;
    }

    public synchronized void releaseCamera() {
        // Unlike release, this keeps the preview callback and buffers.
        closeCamera();
        surfaceTexture = null;
    }

    /**
     * Drops the device, the surface and the frame callback.
     */
    public synchronized void release() {
        closeCamera();
        surfaceTexture = null;
        previewCallback = null;
        callbackBuffers.clear();
    }

    /**
     * Reopens on the other side; a running preview is restarted there. False when the device has
     * one camera or the other one fails to open.
     */
    public synchronized boolean switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return false;
        }
        // Recorded before closeCamera, which sets state to IDLE.
        boolean previewing = state == State.PREVIEW;
        closeCamera();
        frontCamera = !frontCamera;
        try {
            openDevice();
            if (previewing) {
                startPreview();
            }
            return true;
        } catch (CameraStartException | CameraPreviewException e) {
            // If openDevice failed, no camera is left open and state stays IDLE from closeCamera;
            // the side flag returns to its old value.
            frontCamera = !frontCamera;
            return false;
        }
    }

    /**
     * Toggles the torch where the camera has one.
     */
    public synchronized void switchLight() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            // Devices without a torch mode are left alone, and lightOn isn't flipped.
            if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return;
            }
            lightOn = !lightOn;
            params.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            // torch unavailable
        }
    }

    /**
     * One zoom step in or out; returns the resulting ratio (1.0 when zoom is unsupported).
     */
    public synchronized float stepZoom(boolean zoomIn) {
        if (camera == null) {
            return 1f;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (!params.isZoomSupported()) {
                return 1f;
            }
            int max = params.getMaxZoom();
            // Clamped to 0..getMaxZoom: with max 30, stepping in at 30 stays at 30 and stepping
            // out at 0 stays at 0.
            zoomIndex = Math.max(0, Math.min(max, zoomIndex + (zoomIn ? 1 : -1)));
            params.setZoom(zoomIndex);
            camera.setParameters(params);
            // Ratios are in hundredths, so 150 returns 1.5; a missing or short list falls through
            // to 1.
            List<Integer> ratios = params.getZoomRatios();
            if (ratios != null && zoomIndex < ratios.size()) {
                return ratios.get(zoomIndex) / 100f;
            }
        } catch (RuntimeException e) {
            // zoom unavailable
        }
        return 1f;
    }

    /**
     * Brightness 0..1 maps onto the camera's exposure compensation range (0.5 = neutral).
     */
    public synchronized void setBrightness(float level) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            int min = params.getMinExposureCompensation();
            int max = params.getMaxExposureCompensation();
            // A 0..0 range means the device has no exposure compensation.
            if (min == 0 && max == 0) {
                return;
            }
            float clamped = Math.max(0f, Math.min(1f, level));
            // Example: range -12..12 and level 0.75 give round(-12 + 24 * 0.75) = 6, and levels
            // above 1 clamp to 12. The value reaches the camera later through Host's delayed task,
            // not here.
            host.post(Math.round(min + (max - min) * clamped));
        } catch (RuntimeException e) {
            // exposure unavailable
        }
    }

    /**
     * Applies an exposure compensation value directly and skips a closed device. Locking the
     * controller orders this with the synchronized instance methods. position is used as given, so
     * it has to lie in the device's range, as the instance setBrightness computes it.
     */
    public static void setBrightness(BrightnessController controller, int position) {
        synchronized (controller) {
            if (controller.camera == null) {
                return;
            }
            try {
                Camera.Parameters params = controller.camera.getParameters();
                params.setExposureCompensation(position);
                controller.camera.setParameters(params);
            } catch (RuntimeException e) {
                // exposure unavailable
            }
        }
    }

    public synchronized void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera == null || state != State.PREVIEW) {
            return;
        }
        try {
            // Any focus run in progress is cancelled before a new one starts.
            camera.cancelAutoFocus();
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            // A start failure is reported as an unsuccessful focus, so the callback still hears
            // back.
            if (callback != null) {
                callback.onAutoFocus(false, camera);
            }
        }
    }

    /**
     * Mind the argument order: view height comes before width. Nothing happens unless the device
     * supports at least one focus area.
     */
    public synchronized void setFocusArea(int x, int y, int viewHeight, int viewWidth) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() <= 0) {
                return;
            }
            params.setFocusAreas(toAreas(x, y, viewHeight, viewWidth));
            // Switches to auto focus where the device offers it, replacing the continuous video
            // mode that openDevice may have set.
            if (params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params);
        } catch (RuntimeException e) {
            // focus areas unavailable
        }
    }

    public synchronized void setExposureArea(int x, int y, int viewHeight, int viewWidth) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumMeteringAreas() <= 0) {
                return;
            }
            params.setMeteringAreas(toAreas(x, y, viewHeight, viewWidth));
            camera.setParameters(params);
        } catch (RuntimeException e) {
            // metering areas unavailable
        }
    }

    /**
     * A 200x200 area around the touch point in the camera's -1000..1000 space.
     */
    public static List<Camera.Area> toAreas(int x, int y, int viewHeight, int viewWidth) {
        // View pixels map linearly onto -1000..1000: a 1080x1920 view touched at (540, 960) gives
        // center (0, 0) and rect (-100, -100, 100, 100). A zero view size centers that axis.
        int cx = viewWidth > 0 ? x * 2000 / viewWidth - 1000 : 0;
        int cy = viewHeight > 0 ? y * 2000 / viewHeight - 1000 : 0;
        // Clamping the corner to -1000..800 keeps the 200-wide box inside the range: a touch at
        // (0, 0) gives cx -1000, left -1000 and right -800.
        int left = Math.max(-1000, Math.min(800, cx - 100));
        int top = Math.max(-1000, Math.min(800, cy - 100));
        List<Camera.Area> areas = new ArrayList<>();
        // The list holds this one area at weight 1000, the top of the camera's 1..1000 weight
        // range.
        areas.add(new Camera.Area(new Rect(left, top, left + 200, top + 200), 1000));
        return areas;
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        // Stored so startPreview can register it again after a reopen; it is applied at once when
        // a device is open.
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public synchronized void addCallbackBuffer(byte[] buffer) {
        // Only one buffer is stored, and each call replaces it; a buffer already queued on an open
        // camera stays queued.
        callbackBuffers.clear();
        callbackBuffers.add(buffer);
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    /**
     * Hands the frame's buffer back to the camera for the next frame.
     */
    public synchronized void handlePreviewFrame(byte[] data) {
        // With setPreviewCallbackWithBuffer, frames arrive only while buffers are queued, so
        // skipping this requeue stalls the callback; it does nothing once the camera is closed.
        if (camera != null && data != null) {
            camera.addCallbackBuffer(data);
        }
    }
}
