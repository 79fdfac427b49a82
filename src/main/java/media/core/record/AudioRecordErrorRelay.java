/*
 * Relays NativeAudio recording errors to the owning ReversePlayer: each code goes to reportError
 * and then to the owner's error listener if one is present, while onFinish does nothing.
 */
package media.core.record;

import com.duanqu.qupai.audio.NativeAudio;

public class AudioRecordErrorRelay implements NativeAudio.AudioCallback {
    public final ReversePlayer owner;
    
    public AudioRecordErrorRelay( ReversePlayer owner ) {
        this.owner = owner;
    }
    
    @Override
    public void onFinish() {
    }
    
    @Override
    public void onError( int code ) {
        ReversePlayer.reportError( owner, code );
        
        if ( ReversePlayer.getErrorListener( owner ) != null ) {
            ReversePlayer.getErrorListener( owner ).onError( code );
        }
    }
}
