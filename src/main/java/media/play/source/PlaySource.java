/*
 * Base for play sources. The static factories pick a concrete subclass from the kind of input the
 * caller has, and each subclass fetches its play data in request() and reports through Callback.
 * The caller's listener is reached through defaultListener, a relay bound to this source, and the
 * VOD subclass sends its results there. stop() sets the shared stopped flag before the
 * subclass-specific stopInner(), and both the relay and the VOD fetch read that flag.
 */
package media.play.source;

import android.content.Context;

import app.player.model.MediaSource;
import app.player.model.PlayRequest;
import app.player.model.VideoInfo;
import app.player.core.PlayerFacade;
import app.vod.source.direct.DirectSource;
import app.player.model.StreamInfo;
import app.player.model.VideoMeta;
import app.player.playauth.AuthInfoFlow;
import app.player.vidsource.VidSourceFlow;
import media.play.source.vod.VodPlaySource;

public abstract class PlaySource {

    /**
     * The caller's callback; while it is null the relay drops every result.
     */
    public Callback listener;
    /**
     * Created once per source; the relay reads listener at each call, so a listener set after
     * construction is still reached.
     */
    public Callback defaultListener = new RelayCallback(this);
    /**
     * Set by stop() and never cleared here; once true, the relay turns a success into error -1 and
     * the VOD fetch refuses to start.
     */
    public boolean stopped = false;

    public interface Callback {

        void onSuccess(String msg);

        void onError(int code, String msg, String requestId);
    }

    public static PlaySource createAltSource(Context context, PlayRequest request) {
        return new AuthInfoFlow(context, request);
    }

    public static PlaySource createRemoteSource(Context context, MediaSource mediaSource) {
        return new DirectSource(context, mediaSource);
    }

    public static PlaySource createLocalSource(Context context, VideoMeta vidSource) {
        return new VidSourceFlow(context, vidSource);
    }

    public static PlaySource createVodSource(Context context, StreamInfo streamSource) {
        return new VodPlaySource(context, streamSource);
    }

    /**
     * Defaults to true; the VOD source copies it into its media info request.
     */
    public boolean autoPlay = true;

    public abstract VideoInfo getPlayerInfo();

    public abstract boolean isEncrypted();

    public abstract boolean hasSource();

    public abstract void request();

    public abstract String getAuthToken();

    public abstract PlayerFacade getQualityChooser();

    public abstract String getQuality();

    public abstract void stopInner();

    public void stop() {
        // The flag is set before stopInner(), so anything that reads it from inside stopInner() or
        // its callbacks already sees the source as stopped.
        stopped = true;
        stopInner();
    }

    /** Whether only the requested quality may play; sources that allow a near match keep false. */
    public boolean isForceQuality() {
        return false;
    }

    /** The business id reported with play events; null when the source names none. */
    public String getBusinessId() {
        return null;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public static Callback getListener(PlaySource playSource) {
        return playSource.listener;
    }

    public static boolean isSourceReady(PlaySource playSource) {
        // Returns false for a null source as well as for a source that lacks its input.
        return playSource != null && playSource.hasSource();
    }

}
