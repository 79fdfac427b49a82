/*
 * Signals the transcoder's frame lock when the SurfaceTexture has a new frame. It sets the shared
 * frame-available flag under that lock and wakes any thread waiting on it. A second frame that
 * arrives before the flag is cleared throws rather than silently replacing the first.
 */
package app.audio.transcode;

import android.graphics.SurfaceTexture;

import static app.audio.transcode.Mp4Transcoder.*;

public class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener{
    private final Mp4Transcoder transcoder;

    public FrameAvailableListener(Mp4Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (getFrameLock(transcoder)) {
            if (isFrameAvailable(transcoder)) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }

            setFrameAvailable(transcoder, true);
            getFrameLock(transcoder).notifyAll();
        }
    }
}
