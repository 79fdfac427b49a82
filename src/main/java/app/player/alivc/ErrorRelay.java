/*
 * Forwards native player errors to the wrapper's current ErrorMessageListener, passing the error
 * code as both code arguments along with the message, and drops them when none is set.
 */
package app.player.alivc;

import com.alivc.player.MediaPlayer;

public class ErrorRelay implements MediaPlayer.MediaPlayerErrorListener {
    public final AlivcPlayerWrapper wrapper;

    public ErrorRelay(AlivcPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onError(int errorCode, String message) {
        if (AlivcPlayerWrapper.getErrorListener(wrapper) != null) {
            AlivcPlayerWrapper.getErrorListener(wrapper).onErrorWithMessage(errorCode, errorCode, message);
        }
    }
}
