/*
 * A TextureView that owns a MediaPlayer and plays into its own surface. The player is created with
 * the view, callers register listeners and set the path, and PlayerSurfaceListener attaches the
 * surface and starts asynchronous preparation when the texture becomes available. The data source
 * must therefore be set before that happens. mWidth and mHeight only guide measurement.
 */
package app.beauty.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

/**
 * ClassName: VideoTextureView
 */
public class VideoTextureView extends TextureView {

    /**
     * Static accessor used by PlayerSurfaceListener.
     */
    public static MediaPlayer getPlayer(VideoTextureView view) {
        return view.mPlayer;
    }

    public MediaPlayer mPlayer = new MediaPlayer();
    public int mWidth;
    public int mHeight;
    public Surface mSurface;

    /**
     * This field initializer runs before the constructor body, so init can register the listener.
     */
    public SurfaceTextureListener surfaceTextureListener = new PlayerSurfaceListener(this);

    public VideoTextureView(Context context) {
        super(context);
        init();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener);
    }

    public void setVideoPath(String path) {
        try {
            // A failure is only printed and leaves the player without a source.
            mPlayer.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public final void init() {
        this.setSurfaceTextureListener(surfaceTextureListener);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses mWidth or mHeight only under an UNSPECIFIED spec; AT_MOST and
        // EXACTLY take the spec size. For example, mWidth 720 with AT_MOST 1080 measures 1080.
        int width = getDefaultSize(mWidth, widthMeasureSpec);
        int height = getDefaultSize(mHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    /**
     * pause and stop share one try block, so an exception in pause skips stop; release always
     * runs. The player can't be used after release.
     */
    public void release() {
        try {
            mPlayer.pause();
            mPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPlayer.release();
        }
    }

    public void setVideoSize(int w, int h) {
        // These values are stored for onMeasure only; nothing here requests a new layout.
        mWidth = w;
        mHeight = h;
    }

}
