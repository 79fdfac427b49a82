/*
 * Relays the native prepared callback to the wrapper's current PreparedListener after writing an
 * error-level log line; when no listener is set, only the log line is written.
 */
package app.player.alivc;

import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;

public class PreparedRelay implements MediaPlayer.MediaPlayerPreparedListener {
    public final AlivcPlayerWrapper wrapper;

    public PreparedRelay(AlivcPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onPrepared() {
        VcPlayerLog.e("dbg0115", "AVM prepared =====");
        if (AlivcPlayerWrapper.getPreparedListener(wrapper) != null) {
            AlivcPlayerWrapper.getPreparedListener(wrapper).onPrepared();
        }
    }
}
