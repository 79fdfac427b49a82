/*
 * Abstract base for loaders that prepare a download from a source object; it holds the context
 * weakly and keeps the DownloadListener set through setDataSource.
 */
package player.download;

import android.content.Context;

import app.player.model.PlayRequest;
import app.player.model.StreamInfo;
import app.player.model.VideoMeta;

import java.lang.ref.WeakReference;

public abstract class PlayerBase {

    public DownloadListener dataSource;
    public WeakReference<Context> mContextWeak;


    public PlayerBase(Context context) {
        // Takes the application context, so the weak reference points at a Context that lives as
        // long as the app.
        mContextWeak = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Picks the subclass from the runtime type of source: PlayRequest, VideoMeta or StreamInfo. A
     * null source or any other type returns null, so callers must check the result.
     */
    public static <T> PlayerBase create(Context context, T source) {
        if (source == null) {
            return null;
        }
        if (source instanceof PlayRequest) {
            return new VidAuthLoader(context, (PlayRequest) source);
        } else if (source instanceof VideoMeta) {
            return new NormalDownloader(context, (VideoMeta) source);
        } else if (source instanceof StreamInfo) {
            return new PlayAuthDownloader(context, (StreamInfo) source);
        }
        return null;
    }

    public void setDataSource(DownloadListener dataSource) {
        this.dataSource = dataSource;
    }

    public abstract void prepare();

    public abstract void prepareAsync();
}
