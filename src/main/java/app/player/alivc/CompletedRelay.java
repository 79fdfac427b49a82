package app.player.alivc;

import com.alivc.player.MediaPlayer;

public class CompletedRelay implements MediaPlayer.MediaPlayerCompletedListener {
    public final AlivcPlayerWrapper wrapper;

    public CompletedRelay(AlivcPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onCompleted() {
        // Playback completion is delivered as CompletionListener.onCompletion and is dropped when no
        // listener is set.
        if (AlivcPlayerWrapper.getCompletedListener(wrapper) != null) {
            AlivcPlayerWrapper.getCompletedListener(wrapper).onCompletion();
        }
    }
}
