/*
 * Connects a SurfaceHolder's lifecycle to the Recorder's editor. It sets the display size and
 * binds or unbinds the output surface. A display is attached only in play mode. In compose mode
 * only the sizes are recorded, or nothing is done at all.
 */
package app.paster;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.editor.ProcessMode;

public class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    public final Recorder recorder;

    public PlayerSurfaceCallback(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
    {
        // Size changes matter only when the Recorder takes its size from the view. Otherwise the
        // fixed size set in surfaceCreated stands.
        if (Recorder.usesViewSize(recorder)) {
            if (Recorder.getEditor(recorder) == null) {
                Log.e("AliYunLog", "surfaceChanged mEditor is null!");
                return;
            }
            if (Recorder.getProcessMode(recorder) == ProcessMode.PROCESS_MODE_PLAY) {
                if (Recorder.getEditor(recorder).setDisplaySize(width, height) != 0) {
                    Log.e("AliYunLog", "Set display size failed!");
                }

                // A surface is bound only if none is held yet, so repeated size changes do not
                // rebind it.
                if (Recorder.getSurface(recorder) == null) {
                    Recorder.setSurface(recorder, surfaceholder.getSurface());

                    if (Recorder.getEditor(recorder).setDisplay(Recorder.getSurface(recorder)) != 0) {
                        Log.e("AliYunLog", "Set display failed!");
                    }
                }
            }
            // The new size is stored in every mode, including compose mode, where the editor
            // itself is not touched.
            Recorder.setDisplayWidth(recorder, width);
            Recorder.setDisplayHeight(recorder, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
        if (Recorder.getEditor(recorder) == null) {
            Log.e("AliYunLog", "surfaceCreated mEditor is null!");
            return;
        }
        // View-size mode measures the display view. The other branch applies the Recorder's stored
        // width and height to the holder as a fixed size.
        if (Recorder.usesViewSize(recorder)) {
            Recorder.setDisplayWidth(recorder, Recorder.getDisplayView(recorder).getMeasuredWidth());
            Recorder.setDisplayHeight(recorder, Recorder.getDisplayView(recorder).getMeasuredHeight());
            if (Recorder.getProcessMode(recorder) == ProcessMode.PROCESS_MODE_PLAY) {
                // If setting the size fails, the method returns before binding the surface, so no
                // display is attached.
                if (Recorder.getEditor(recorder).setDisplaySize(Recorder.getDisplayWidth(recorder), Recorder.getDisplayHeight(recorder)) != 0) {
                    Log.e("AliYunLog", "Set display size failed!");
                    return;
                }
                Log.d("AliYunLog", "display size invalid");

                Recorder.setSurface(recorder, surfaceholder.getSurface());

                if (Recorder.getEditor(recorder).setDisplay(Recorder.getSurface(recorder)) != 0) {
                    Log.e("AliYunLog", "Set display failed!");
                }
            } else {
                Log.d("AliYunLog", "compose mode not set display");
            }
        } else if (Recorder.getProcessMode(recorder) == ProcessMode.PROCESS_MODE_PLAY) {
            // Forces the surface buffer to the stored dimensions before the editor receives the
            // same size.
            surfaceholder.setFixedSize(Recorder.getDisplayWidth(recorder), Recorder.getDisplayHeight(recorder));

            if (Recorder.getEditor(recorder).setDisplaySize(Recorder.getDisplayWidth(recorder), Recorder.getDisplayHeight(recorder)) != 0) {
                Log.e("AliYunLog", "Set display size failed!");
                return;
            }
            Log.d("AliYunLog", "display size invalid");

            Recorder.setSurface(recorder, surfaceholder.getSurface());

            if (Recorder.getEditor(recorder).setDisplay(Recorder.getSurface(recorder)) != 0) {
                Log.e("AliYunLog", "Set display failed!");
            }
        } else {
            Log.d("AliYunLog", "compose mode not set display");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        if (Recorder.getEditor(recorder) == null) {
            Log.e("AliYunLog", "surfaceDestroyed mEditor is null!");
            return;
        }

        // Clears the stored surface and passes the now-null value to the editor, detaching its
        // display.
        Recorder.setSurface(recorder, (Surface) null);
        Recorder.getEditor(recorder).setDisplay(Recorder.getSurface(recorder));
    }


}
