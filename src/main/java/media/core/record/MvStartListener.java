/*
 * Reacts to an MV starting to play: if the editor's project already has parts the MV is paused;
 * otherwise the music path and duration are posted to the controller's handler as message 1 under
 * the keys "music" and "duration", the ones MusicLoadHandler reads.
 */
package media.core.record;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.qu.preview.NativePreview;

public class MvStartListener implements NativePreview.OnMvPlayStarted {
    public final PreviewController owner;
    
    public MvStartListener( final PreviewController owner ) {
        this.owner = owner;
    }
    
    @Override
    public void onMvPlayStarted( String musicPath, long duration_us ) {
        if ( PreviewController.getEditor( owner ).getProject().getPartCount() > 0 ) {
            owner.pauseMv();
        }
        else {
            Log.d( "audio_player", "mv start callback play audio " + musicPath );
            Message message = PreviewController.getHandler( owner ).obtainMessage( 1 );
            Bundle data = new Bundle();
            data.putString( "music", musicPath );
            data.putLong( "duration", duration_us );
            message.setData( data );
            message.sendToTarget();
        }
    }
}
