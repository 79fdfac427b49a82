/*
 * Passes each rendered lyric bitmap to the player's bitmap-thread handler as a message, and drops
 * the bitmap if that handler isn't set yet.
 */
package app.player2;

import android.graphics.Bitmap;
import android.os.Message;

import app.player.lyric.LyricRenderer;

public class BitmapForwarder implements LyricRenderer.LyricBitmapListener {

	public final LyricPlayer player;

	public BitmapForwarder(LyricPlayer player) {
		this.player = player;
	}

	@Override
	public void onBitmapReady(Bitmap bitmap) {

		Message msg = Message.obtain();
		msg.obj = bitmap;
		if (LyricPlayer.getBitmapHandler(this.player) != null) {
			LyricPlayer.getBitmapHandler(this.player).sendMessage(msg);
		}
	}

}
