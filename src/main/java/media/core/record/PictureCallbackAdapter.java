/*
 * Receives raw picture buffers from the preview and hands each one, with its size and camera info,
 * to a new PictureDecodeTask.
 */
package media.core.record;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.qu.preview.callback.OnPictureCallBack;

import java.nio.ByteBuffer;

public class PictureCallbackAdapter implements OnPictureCallBack {
    public final PreviewController owner;
    
    public PictureCallbackAdapter( PreviewController owner ) {
        this.owner = owner;
    }
    
    @Override
    public void onPictureBufferBack( int width, int height, Camera.CameraInfo cameraInfo, ByteBuffer data ) {
        // The thread-pool executor lets several decodes run in parallel, off the calling thread.
        new PictureDecodeTask( this, data, width, height, cameraInfo ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
    }
}
