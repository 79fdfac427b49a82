/*
 * Reacts to recorder events for a ReversePlayer: progress times go to its progress listener, stop
 * and mute end the recording, and a stop request stops or cancels the native recorder.
 */
package media.core.record;

import com.qu.mp4saver.NativeRecorder;

import media.core.record.helper.RecorderHelper;

public class RecorderStateListener implements RecorderHelper.OnRecordListener {
    // Stops, cancels or mutes the native recording as the recorder reports.
    
    public final ReversePlayer owner;
    
    public RecorderStateListener( ReversePlayer owner ) {
        this.owner = owner;
    }
    
    @Override
    public void onStop() {
        ReversePlayer.finishRecording( owner );
    }
    
    @Override
    public void onTime( long event ) {
        if ( ReversePlayer.getProgressListener( owner ) != null ) {
            ReversePlayer.getProgressListener( owner ).onProgress( event );
        }
    }
    
    @Override
    public void onMute() {
        // The native audio stream is silenced before the recording is finished.
        NativeRecorder.quietAudioStream( owner.handle, true );
        ReversePlayer.finishRecording( owner );
    }
    
    @Override
    public void onStopRequested() {
        // Only state 1001 is handled: the recorder is paused before the native stop or cancel,
        // then reset, and the state moves to 1002. In any other state the request does nothing.
        if ( ReversePlayer.getState( owner ) == 1001 ) {
            if ( ReversePlayer.isCancelRequested( owner ) ) {
                ReversePlayer.getRecorder( owner ).pause();
                NativeRecorder.cancel( owner.handle );
                ReversePlayer.resetRecorder( owner );
            }
            else {
                ReversePlayer.getRecorder( owner ).pause();
                NativeRecorder.stop( owner.handle );
                ReversePlayer.resetRecorder( owner );
            }
            
            owner.setState( 1002 );
        }
    }
}
