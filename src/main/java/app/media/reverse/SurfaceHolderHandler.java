/*
 * Feeds SurfaceView lifecycle events into MagicPlayerView, holding the view's lock for each so
 * they cannot interleave with initPlayer. surfaceCreated records the holder's Surface.
 * surfaceChanged keeps an existing Surface, fills the max size from the surface size only while it
 * is 0, and rebuilds the player once a file path is known. surfaceDestroyed stops playback and
 * clears the Surface.
 */
package app.media.reverse;

import android.util.Log;
import android.view.SurfaceHolder;

public class SurfaceHolderHandler implements SurfaceHolder.Callback {
    public final MagicPlayerView playerView;

    public SurfaceHolderHandler(MagicPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(MagicPlayerView.TAG, "surfaceChanged holder:" + holder + ", width:" + width + ", height:" + height);
        // The lock is reentrant, so initPlayer taking it again below does not block.
        MagicPlayerView.getLock(this.playerView).lock();
        try {
            // Keeps the Surface recorded in surfaceCreated; it is set here only when none is held.
            if (MagicPlayerView.getSurface(this.playerView) == null) {
                MagicPlayerView.setSurface(this.playerView, holder.getSurface());
            }
            // A max size set earlier wins: a 0 max width becomes 1080 from a 1080-wide surface,
            // and a later resize to 720 leaves it at 1080.
            if (MagicPlayerView.getMaxWidth(this.playerView) == 0) {
                MagicPlayerView.setMaxWidth(this.playerView, width);
            }
            if (MagicPlayerView.getMaxHeight(this.playerView) == 0) {
                MagicPlayerView.setMaxHeight(this.playerView, height);
            }
            if (MagicPlayerView.getFilePath(this.playerView) != null) {
                // Runs on every surfaceChanged, rebuilding the player; as on the texture path, it is
                // started unless the state is 5 (stopped).
                MagicPlayerView.initPlayerOn(this.playerView, MagicPlayerView.isReverse(this.playerView), MagicPlayerView.getState(this.playerView) != 5);
            }
        } finally {
            MagicPlayerView.getLock(this.playerView).unlock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(MagicPlayerView.TAG, "surfaceCreated holder:" + holder);
        MagicPlayerView.getLock(this.playerView).lock();
        try {
            MagicPlayerView.setSurface(this.playerView, holder.getSurface());
        } finally {
            MagicPlayerView.getLock(this.playerView).unlock();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(MagicPlayerView.TAG, "surfaceDestroyed holder:" + holder);
        MagicPlayerView.getLock(this.playerView).lock();
        try {
            // stop sets state 5, so the next surfaceChanged rebuilds the player without starting
            // it.
            this.playerView.stop();
            MagicPlayerView.setSurface(this.playerView, null);
        } finally {
            MagicPlayerView.getLock(this.playerView).unlock();
        }
    }
}
