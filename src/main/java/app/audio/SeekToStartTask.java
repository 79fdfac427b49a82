/*
 * Restarts playback after completion. It seeks to the range start when a range is active,
 * otherwise to the beginning, and then starts the player.
 */
package app.audio;

public class SeekToStartTask implements Runnable {
    public final AudioPlayer player;

    public SeekToStartTask(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Uses the same active-range test as AudioPlayer.seekToStart.
        if (AudioPlayer.getStartTime(this.player) < AudioPlayer.getEndTime(this.player)) {
            AudioPlayer.getPlayer(this.player).seekTo(AudioPlayer.getStartTime(this.player));
        } else {
            AudioPlayer.getPlayer(this.player).seekTo(0);
        }
        AudioPlayer.getPlayer(this.player).start();
    }
}
