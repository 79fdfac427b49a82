/*
 * Reports native video size changes, width then height, to the wrapper's current
 * VideoSizeChangedListener, looked up at event time, and drops them when none is set.
 */
package app.player.alivc;

import com.alivc.player.MediaPlayer;

public class VideoSizeRelay implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
    public final AlivcPlayerWrapper wrapper;

    public VideoSizeRelay(AlivcPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        if (AlivcPlayerWrapper.getVideoSizeListener(wrapper) != null) {
            AlivcPlayerWrapper.getVideoSizeListener(wrapper).onVideoSizeChanged(width, height);
        }
    }
}
