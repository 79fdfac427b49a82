/*
 * Handles message 1, a request to start background music: it stops the current audio, settles the
 * music path and effect from the message or from the controller, and starts playback only when the
 * file exists. The music loading flag is cleared whatever the outcome.
 */
package media.core.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import java.io.File;

public class MusicLoadHandler implements Handler.Callback {
    public final PreviewController owner;
    
    public MusicLoadHandler( PreviewController player ) {
        this.owner = player;
    }
    
    @Override
    public boolean handleMessage( Message msg ) {
        int what = msg.what;
        
        if ( what == 1 ) {
            PreviewController.getAudioPlayer( this.owner ).stop();
            Bundle data = msg.getData();
            String musicPath = data.getString( "music" );
            // The duration arrives in microseconds and is kept in milliseconds, e.g. 15,000,000
            // becomes 15000.
            long duration_us = data.getLong( "duration" );
            long realDuration = duration_us / 1000L;
            // Outside MV mode the message's path is replaced by the current effect's path; in MV
            // mode a fresh effect starting at 0 is built from the message's path and duration.
            if ( !PreviewController.isMvMode( this.owner ) ) {
                musicPath = PreviewController.getEffect( this.owner ).getPath();
            }
            else {
                PreviewController.setEffect( this.owner, new EffectBean() );
                PreviewController.getEffect( this.owner ).setPath( musicPath );
                PreviewController.getEffect( this.owner ).setStartTime( 0L );
                PreviewController.getEffect( this.owner ).setDuration( realDuration );
            }
            
            if ( TextUtils.isEmpty( musicPath ) ) {
                Log.e( "audio_player", "mv music or music path null" );
            }
            else if ( !new File( musicPath ).exists() ) {
                Log.e( "audio_player", "mv music or music file not exits" );
            }
            else {
                PreviewController.startPlayback( this.owner );
            }
            
            PreviewController.setMusicLoading( this.owner, false );
        }
        
        // Returning false leaves the message to the Handler's own handleMessage as well.
        return false;
    }
}
