/*
 * Each run seeks the owner's player to its seek position, starts playback and reposts itself after
 * the owner's delay, looping until it is removed.
 */
package app.music.adapter;

public class PlayProgressRunnable implements Runnable {
    public final AudioDecoder owner;

    public PlayProgressRunnable(AudioDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AudioDecoder.getPlayer(owner).seekTo(AudioDecoder.getSeekPosition(owner));
        AudioDecoder.getPlayer(owner).start();
        AudioDecoder.getHandler(owner).postDelayed(this, AudioDecoder.getDelay(owner));
    }
}
