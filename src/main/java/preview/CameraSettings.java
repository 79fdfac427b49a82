/*
 * Holds static capture settings shared across the process. initialize checks that there is a
 * context and a camera, then records the display rotation in degrees. setCamera later stores the
 * preview size, the mirroring and the display orientation computed from that rotation, which stays
 * 0 until initialize runs. Both are synchronized, while the getters read the fields directly.
 */
package preview;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import camera.error.CameraDeviceException;
import camera.error.CameraInitException;

/**
 * Process-wide capture settings: the screen rotation read at initialize, and the preview size,
 * display orientation and mirroring of the camera that BrightnessController opened last.
 */
public class CameraSettings {
    public static Context sContext;
    public static int sScreenRotation;
    public static int sPreviewWidth;
    public static int sPreviewHeight;
    public static int sDisplayOrientation;
    public static boolean sCameraMirror;

    public static synchronized void initialize(Context context) throws CameraInitException, CameraDeviceException {
        if (context == null) {
            throw new CameraInitException("no context");
        }
        if (Camera.getNumberOfCameras() <= 0) {
            throw new CameraDeviceException("no camera on this device");
        }
        sContext = context.getApplicationContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Falls back to ROTATION_0 when no window manager or display is available.
        int rotation = wm != null && wm.getDefaultDisplay() != null ? wm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        switch (rotation) {
            case Surface.ROTATION_90:
                sScreenRotation = 90;
                break;
            case Surface.ROTATION_180:
                sScreenRotation = 180;
                break;
            case Surface.ROTATION_270:
                sScreenRotation = 270;
                break;
            default:
                sScreenRotation = 0;
                break;
        }
    }

    /**
     * Called once a camera is open: its preview size, and the orientation that turns its sensor
     * image upright on screen (front cameras are mirrored).
     */
    public static synchronized void setCamera(Camera.CameraInfo info, int previewWidth, int previewHeight) {
        sPreviewWidth = previewWidth;
        sPreviewHeight = previewHeight;
        sCameraMirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (sCameraMirror) {
            // Front camera: e.g. sensor 270 with screen 0 gives (360 - 270) % 360 = 90; the outer
            // modulo turns 360 into 0.
            sDisplayOrientation = (360 - (info.orientation + sScreenRotation) % 360) % 360;
        } else {
            // Back camera: e.g. sensor 90 with screen 270 gives (90 - 270 + 360) % 360 = 180;
            // adding 360 keeps the value non-negative.
            sDisplayOrientation = (info.orientation - sScreenRotation + 360) % 360;
        }
    }

    public static int getScreenRotation() {
        return sScreenRotation;
    }

    public static int getPreviewWidth() {
        return sPreviewWidth;
    }

    public static int getPreviewHeight() {
        return sPreviewHeight;
    }

    public static int getDisplayOrientation() {
        return sDisplayOrientation;
    }

    public static boolean isCameraMirror() {
        return sCameraMirror;
    }
}
