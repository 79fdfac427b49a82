/*
 * Turns a finished camera capture into a picture callback result. With returnBitmap set, the bytes
 * are decoded, rotated by the camera orientation, mirrored for the front camera and delivered as a
 * bitmap; otherwise the raw bytes go through onPictureDataBack unchanged. Nothing happens when no
 * picture callback is set.
 */
package media.core.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;

import media.core.camera.TakePictureCallback;

public class PictureResultCallback implements TakePictureCallback {
    public final PreviewController player;
    public final boolean returnBitmap;
    
    public PictureResultCallback( PreviewController player, boolean returnBitmap ) {
        super();
        this.player = player;
        this.returnBitmap = returnBitmap;
    }
    
    @Override
    public void onComplete() {
    }
    
    @Override
    public void onPictureData( byte[] data ) {
        if ( PreviewController.getPictureCallback( this.player ) != null ) {
            Bitmap bitmap1;
            Camera.CameraInfo cameraInfo;
            Matrix matrix;
            if ( this.returnBitmap ) {
                // In bitmap mode, null or empty data delivers nothing.
                if ( ( data != null ) && ( data.length > 0 ) ) {
                    bitmap1 = BitmapFactory.decodeByteArray( data, 0, data.length );
                    cameraInfo = PreviewController.getCameraManager( this.player ).getCameraInfo();
                    matrix = new Matrix();
                    // Facing 1 is the front camera and 0 the back; the front image is rotated and
                    // then flipped horizontally, e.g. orientation 270 turns it 270° and mirrors
                    // it, while any other facing leaves the matrix as identity.
                    switch ( cameraInfo.facing ) {
                        case 1: {
                            matrix.postRotate( cameraInfo.orientation );
                            matrix.postScale( -1f, 1f );
                            break;
                        }
                        case 0: {
                            matrix.postRotate( cameraInfo.orientation );
                            break;
                        }
                        default: {
                            
                            break;
                        }
                    }
                    
                    try {
                        Bitmap bitmap2 = Bitmap.createBitmap( bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true );
                        // createBitmap can return the source itself when nothing changes, so the
                        // source is recycled only when a new bitmap was made.
                        if ( bitmap2 != bitmap1 ) {
                            bitmap1.recycle();
                        }
                        
                        bitmap1 = bitmap2;
                    }
                    catch ( OutOfMemoryError e ) {
                        // When memory runs out, the decoded but unrotated bitmap is delivered
                        // instead.
                        Log.e( "AliYunLog", "Create bitmap failed!", e );
                    }
                    
                    PreviewController.getPictureCallback( this.player ).onPictureBack( bitmap1 );
                }
            }
            else {
                // Raw mode passes the data as received, null or empty included.
                PreviewController.getPictureCallback( this.player ).onPictureDataBack( data );
            }
        }
    }
}
