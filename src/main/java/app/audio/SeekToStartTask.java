package app.audio;

/**
 * Restarts playback after completion. It starts from mStartTime when start < end, otherwise from
 * 0.
 */
public class SeekToStartTask implements Runnable {
    public final AudioPlayer this$0;

    public SeekToStartTask(AudioPlayer audioPlayer) {
        this.this$0 = audioPlayer;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (AudioPlayer.getStartTime(this.this$0) < AudioPlayer.getEndTime(this.this$0)) {
            AudioPlayer.getPlayer(this.this$0).seekTo(AudioPlayer.getStartTime(this.this$0));
        } else {
            AudioPlayer.getPlayer(this.this$0).seekTo(0);
        }
        AudioPlayer.getPlayer(this.this$0).start();
    }
}
