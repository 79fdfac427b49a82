package media.core.record;

import com.duanqu.qupai.audio.NativeAudio;

public class NativeAudioErrorRelay implements NativeAudio.AudioCallback {
    public final ReversePlayer owner;
    public NativeAudioErrorRelay( ReversePlayer owner ) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onError( int code ) {
        // Same order as the other relays: the owner records the error first, and the listener, if
        // any, is told second.
        ReversePlayer.reportError( this.owner, code );
        if ( ReversePlayer.getErrorListener( this.owner ) != null ) {
            ReversePlayer.getErrorListener( this.owner ).onError( code );
        }
    }
    
    @Override
    public void onFinish() {
    }
}
