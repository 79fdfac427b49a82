/*
 * Runs when the encoder has no output ready. If the player is paused, it clears that flag and
 * flushes the player's buffered stream; while not paused, idle polls do nothing.
 */
package app.audio.codec;

import java.io.IOException;

public class EncoderFlushListener implements AudioEncoder2.FlushCallback{

    public final AudioSpeedPlayer player;

    public EncoderFlushListener(AudioSpeedPlayer player) {
        this.player = player;
    }

    @Override public void onFlush() {
        if (AudioSpeedPlayer.isPaused(player)) {
            AudioSpeedPlayer.setPaused(player, false);
            try {
                AudioSpeedPlayer.getBufferedStream(player).flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
