package app.player.alivc;

import com.alivc.player.MediaPlayer;

public class SeekCompleteRelay implements MediaPlayer.MediaPlayerSeekCompleteListener {
    public final AlivcPlayerWrapper wrapper;

    public SeekCompleteRelay(AlivcPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onSeekCompleted() {
        // Seek completion reaches the app as SeekCompleteListener.onSeekComplete and is dropped when no listener
        // is set.
        if (AlivcPlayerWrapper.getSeekCompleteListener(wrapper) != null) {
            AlivcPlayerWrapper.getSeekCompleteListener(wrapper).onSeekComplete();
        }
    }
}
