/*
 * Passes native audio player errors to the owning ReversePlayer, first through reportError and
 * then to its error listener when one is set; finish events are ignored.
 */
package media.core.record;

import com.duanqu.qupai.audio.NativeAudioPlayer;

public class AudioPlayerErrorRelay implements NativeAudioPlayer.AudioCallback {
    public final ReversePlayer owner;
    
    public AudioPlayerErrorRelay( ReversePlayer owner ) {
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
