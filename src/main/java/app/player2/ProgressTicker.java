/*
 * Runs on the main looper every 160 ms while the player is playing, pushing the MediaPlayer
 * position to the renderer and reposting itself. It stops once playing is false or the MediaPlayer
 * is gone.
 */
package app.player2;

public class ProgressTicker implements Runnable {

	public final LyricPlayer player;

	public ProgressTicker(LyricPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (LyricPlayer.isPlayingFor(this.player) && LyricPlayer.getMediaPlayer(this.player) != null) {

			long mills = LyricPlayer.getMediaPlayer(this.player).getCurrentPosition();

			if (LyricPlayer.getMediaPlayer(this.player).isPlaying()) {

				if (LyricPlayer.lyricRenderer != null) {
					LyricPlayer.lyricRenderer.setProgress((int) mills, LyricPlayer.getMediaPlayer(this.player).getDuration());
				}
			} else if ((((int) mills) + 100) >= LyricPlayer.getMediaPlayer(this.player).getDuration()) {

				if (LyricPlayer.lyricRenderer != null) {
					LyricPlayer.lyricRenderer.setProgress(LyricPlayer.getMediaPlayer(this.player).getDuration(),
							LyricPlayer.getMediaPlayer(this.player).getDuration());
				}

			}

			if (LyricPlayer.getMainHandler(this.player) != null) {

				LyricPlayer.getMainHandler(this.player).postDelayed(this, 160);
			}
		}
	}
}
