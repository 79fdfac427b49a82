/*
 * Forwards results to the listener of the source it was built for. It reads that listener at each
 * call, so later setListener calls take effect, and it drops results while no listener is set.
 */
package media.play.source;

public class RelayCallback implements PlaySource.Callback {

    private final PlaySource playSource;

    public RelayCallback(PlaySource playSource) {
        this.playSource = playSource;
    }

    @Override
    public void onSuccess(String msg) {
        if (PlaySource.getListener(playSource) == null) {
            return;
        }
        // once the source has been stopped, a late success is reported as an error
        if (playSource.stopped) {
            // Reports code -1 with a null message and an empty request id.
            PlaySource.getListener(playSource).onError(-1, null, "");
        } else {
            PlaySource.getListener(playSource).onSuccess(msg);
        }

    }

    @Override
    public void onError(int code, String msg, String requestId) {
        if (PlaySource.getListener(playSource) == null) {
            return;
        }
        PlaySource.getListener(playSource).onError(code, msg, requestId);
    }

}
