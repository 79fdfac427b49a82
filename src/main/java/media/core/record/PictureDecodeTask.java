/*
 * Background task that delivers a preview picture buffer to the controller's picture callback:
 * first the raw bytes, then, when a picture was requested, an ARGB bitmap built from the same
 * buffer and processed with a rotation taken from the camera info.
 */
package media.core.record;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;

import java.nio.ByteBuffer;

public class PictureDecodeTask extends AsyncTask {
    public final PictureCallbackAdapter owner;
    public final ByteBuffer buffer;
    public final int width;
    public final int height;
    public final Camera.CameraInfo cameraInfo;
    
    public PictureDecodeTask( PictureCallbackAdapter owner, ByteBuffer data, int width, int height, Camera.CameraInfo cameraInfo ) {
        this.owner = owner;
        this.buffer = data;
        this.width = width;
        this.height = height;
        this.cameraInfo = cameraInfo;
    }
    
    @Override
    public Object doInBackground( Object[] args ) {
        // Nothing is done, and null is returned, when no picture callback is set.
        if ( PreviewController.getPictureCallback( this.owner.owner ) != null ) {
            PreviewController.getPictureCallback( this.owner.owner ).onPictureDataBack( buffer.array() );
            if ( PreviewController.isPictureRequested( this.owner.owner ) ) {
                Bitmap bitmap = Bitmap.createBitmap( this.width, this.height, Bitmap.Config.ARGB_8888 );
                // Rewinding resets the read position that copyPixelsFromBuffer starts from; the
                // buffer must hold width × height × 4 bytes, e.g. 3,686,400 for 720 × 1280.
                buffer.rewind();
                bitmap.copyPixelsFromBuffer( this.buffer );
                bitmap = PreviewController.processPicture( this.owner.owner, bitmap, PreviewController.getPictureRotation( this.owner.owner, this.cameraInfo ) );
                PreviewController.getPictureCallback( this.owner.owner ).onPictureBack( bitmap );
            }
        }
        
        return null;
    }
}
