/*
 * Forwards each progress value from ReversePlayer, unchanged, to the controller's camera manager
 * through onProgress.
 */
package media.core.record;

public class PlayProgressListener implements ReversePlayer.ProgressListener {
    public final PreviewController player;
    
    public PlayProgressListener( PreviewController player ) {
        this.player = player;
    }
    
    @Override
    public void onProgress( long event ) {
        PreviewController.getCameraManager( player ).onProgress( event );
    }
}
