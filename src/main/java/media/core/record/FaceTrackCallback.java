/*
 * Runs face tracking on each camera preview frame and stores normalized face positions on the
 * PreviewController. onFrame first passes several gates held in the controller's state (tracking
 * requested, enabled with a buffer, not paused, track points present), creates and initializes the
 * face engine on first use, then, under the controller's face lock, sets rotation and the face
 * limit, feeds in the frame and reads back landmark results. The result rows go to setFaces, and
 * the face info listener hears only when the face count changes. Rotation, max face count and last
 * face count are cached on the controller between frames.
 */
package media.core.record;

import android.hardware.Camera;
import android.util.Log;

import com.aliyun.svideo.sdk.external.struct.recorder.FaceDetectInfo;

import component.alivc.com.facearengine.FaceAREngine;
import component.alivc.com.facearengine.FaceARFaceResult;
import component.alivc.com.facearengine.FaceAROrganLocation;

import java.lang.reflect.Array;

import media.core.camera.CameraSource;

public class FaceTrackCallback implements CameraSource.OnFrameCallback {
    public final PreviewController player;
    
    public FaceTrackCallback( PreviewController player ) {
        this.player = player;
    }
    
    @Override
    public void onFrame( byte[] data, int width, int height, Camera.CameraInfo cameraInfo ) {
        if ( !PreviewController.isFaceTrackRequested( this.player ) ) {
            Log.d( "AliYunLog", "needTrackInternal false, so return" );
            return;
        }
        
        if ( !PreviewController.isFaceTrackEnabled( this.player ) ||
                PreviewController.getFaceTrackBuffer( this.player ) == null ) {
            Log.d( "AliYunLog", "FaceDetector not initialized, so return" );
            return;
        }
        
        if ( PreviewController.isFaceTrackPaused( this.player ) ) {
            return;
        }
        
        // With no track points the cached face count is reset to 0, so a later nonzero count is
        // seen as a change.
        if ( PreviewController.getFaceTrackPoints( this.player ).size() == 0 ) {
            PreviewController.setLastFaceCount( this.player, 0 );
            return;
        }
        
        // The engine is built on the first frame that gets this far, using that frame's size, and
        // only while the static flag allows it; without an engine the locked block returns at
        // once.
        if ( PreviewController.getFaceEngine( this.player ) == null && FaceTrackFlags.faceTrackEnabled ) {
            PreviewController.setFaceEngine( this.player, new FaceAREngine() );
            PreviewController.getFaceEngine( this.player ).init( PreviewController.getFaceTrackBuffer( this.player ), width, height, 0 );
            PreviewController.getFaceEngine( this.player ).switchFaceDetect( true );
        }
        
        // The engine is checked again while holding the controller's face lock, and every engine
        // call below happens under that lock.
        synchronized ( PreviewController.getFaceLock( this.player ) ) {
            if ( PreviewController.getFaceEngine( this.player ) == null ) {
                return;
            }
            
            int rotation;
            
            // Front camera: orientation plus display rotation minus 270, wrapped into 0 to 359;
            // e.g. orientation 270 with display 0 gives 0, and orientation 90 with display 90
            // gives 270.
            if ( Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing ) {
                final int orientationDiff = Math.abs( 270 - cameraInfo.orientation );
                rotation = ( cameraInfo.orientation + ( PreviewController.getDisplayRotation( this.player ) - 270 ) + 360 ) % 360;
                // An extra half turn applies when the orientation is 90 or 270 away from 270
                // (orientation 0 or 180) and the display is at 90 or 270; e.g. orientation 0 with
                // display 90 gives 180, which flips to 0.
                if ( ( orientationDiff == 90 || orientationDiff == 270 ) && ( PreviewController.getDisplayRotation( this.player ) == 90 || PreviewController.getDisplayRotation( this.player ) == 270 ) ) {
                    rotation = ( rotation + 180 ) % 360;
                }
            }
            else {
                // Back camera: orientation plus display rotation minus 90, wrapped; e.g.
                // orientation 90 gives 0 with display 0 and 90 with display 90.
                rotation = ( cameraInfo.orientation + ( PreviewController.getDisplayRotation( this.player ) - 90 ) + 360 ) % 360;
            }
            
            // Rotation and size are pushed to the engine only when the angle differs from the
            // cached one, so a new frame size at the same angle is not sent here.
            if ( PreviewController.getLastRotation( this.player ) != rotation ) {
                PreviewController.getFaceEngine( this.player ).setRenderRotationAndSize( rotation, width, height );
            }
            
            // The engine gets a new face limit only when the two counts held by the controller
            // differ; both caches are refreshed before the frame is rendered.
            if ( PreviewController.getMaxFaceCountRequested( this.player ) != PreviewController.getMaxFaceCount( this.player ) ) {
                PreviewController.getFaceEngine( this.player ).setMaxFaceCount( PreviewController.getMaxFaceCount( this.player ) );
            }
            
            PreviewController.setLastRotation( this.player, rotation );
            PreviewController.setLastMaxFaceCount( this.player, PreviewController.getMaxFaceCount( this.player ) );
            PreviewController.getFaceEngine( this.player ).renderVideoData( data, width, height );
            
            // The result is faceCount rows of six floats, all zero at the start; with no faces it
            // is an empty array, which is still passed to setFaces.
            int[] sizes = new int[2];
            FaceAROrganLocation organLocation = PreviewController.getFaceEngine( this.player ).getFaceOrganLocation();
            int faceCount = organLocation.getFaceCount();
            sizes[0] = faceCount;
            sizes[1] = 6;
            Log.d( "AliYunLog", "face detect result " + faceCount );
            float[][] faces = ( float[][] ) Array.newInstance( float.class, sizes );
            
            // Each row holds normalized landmark positions picked from the 2D face points.
            for ( int curFaceIndex = 0; curFaceIndex < faceCount; curFaceIndex++ ) {
                FaceARFaceResult faceResult = organLocation.mFacePonits.get( curFaceIndex );
                
                if ( faceResult.mFace2D != null ) {
                    if ( faceResult.mFace2D.size() != 0 ) {
                        // Each value is a pixel coordinate divided by the frame width or height:
                        // columns 0 to 3 average a pair of points, e.g. x values 300 and 340 in a
                        // 640-wide frame give 320 / 640 = 0.5, while columns 4 and 5 use point 37
                        // alone. A face whose point list is null or empty keeps a zero row.
                        faces[curFaceIndex][0] = ( faceResult.mFace2D.get( 6 ).x + faceResult.mFace2D.get( 7 ).x ) / 2.0F / ( float ) width;
                        faces[curFaceIndex][1] = ( faceResult.mFace2D.get( 8 ).y + faceResult.mFace2D.get( 9 ).y ) / 2.0F / ( float ) height;
                        faces[curFaceIndex][2] = ( faceResult.mFace2D.get( 14 ).x + faceResult.mFace2D.get( 15 ).x ) / 2.0F / ( float ) width;
                        faces[curFaceIndex][3] = ( faceResult.mFace2D.get( 16 ).y + faceResult.mFace2D.get( 17 ).y ) / 2.0F / ( float ) height;
                        faces[curFaceIndex][4] = faceResult.mFace2D.get( 37 ).x / ( float ) width;
                        faces[curFaceIndex][5] = faceResult.mFace2D.get( 37 ).y / ( float ) height;
                    }
                }
            }
            
            this.player.setFaces( faces );
            
            // The cached count is updated only in the listener branch, so each change in count is
            // delivered once to a registered listener as a new FaceDetectInfo.
            if ( PreviewController.getLastFaceCount( this.player ) != faceCount ) {
                if ( PreviewController.getFaceInfoListener( this.player ) != null ) {
                    PreviewController.setLastFaceCount( this.player, faceCount );
                    PreviewController.getFaceInfoListener( this.player ).onFaceInfoChange( new FaceDetectInfo( faceCount ) );
                }
            }
        }
    }
}
