/*
 * Passes native info events, with their type and extra values unchanged, to the wrapper's current
 * InfoListener, and drops them when no listener is set.
 */
package app.player.alivc;

import com.alivc.player.MediaPlayer;

public class InfoRelay implements MediaPlayer.MediaPlayerInfoListener {
    public final AlivcPlayerWrapper wrapper;

    public InfoRelay(AlivcPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onInfo(int type, int extra) {
        if (AlivcPlayerWrapper.getInfoListener(wrapper) != null) {
            AlivcPlayerWrapper.getInfoListener(wrapper).onInfo(type, extra);
        }
    }
}
