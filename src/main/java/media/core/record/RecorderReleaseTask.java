/*
 * Releases the native recorder behind the player's handle, and only after that call returns tells
 * the release listener, if one is set.
 */
package media.core.record;

import com.qu.mp4saver.NativeRecorder;

public class RecorderReleaseTask implements Runnable {
    public final ReversePlayer reversePlayer;
    
    public RecorderReleaseTask( ReversePlayer reversePlayer ) {
        this.reversePlayer = reversePlayer;
    }
    
    @Override
    public void run() {
        NativeRecorder.release( reversePlayer.handle );
        
        if ( ReversePlayer.getReleaseListener( reversePlayer ) != null ) {
            ReversePlayer.getReleaseListener( reversePlayer ).onReleased();
        }
    }
}
