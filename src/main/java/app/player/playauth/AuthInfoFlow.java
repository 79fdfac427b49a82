/*
 * Play source that works in two stages. request() first fetches a play credential through
 * PlayAuthRequest; on success AuthInfoCallback stores it in authInfo and PlayAuthFallbackListener
 * calls fetchInfo. fetchInfo builds a StreamInfo that uses the credential as its definition,
 * creates an inner VOD source from it and requests that source. The inner result passes through
 * PlayAuthDelegate and PlayAuthForwarder to defaultListener. Player info, token and quality
 * chooser are delegated to innerFlow and are null until it exists, while quality and encryption
 * come from params. stopInner stops both stages.
 */
package app.player.playauth;

import android.content.Context;

import com.alivc.player.VcPlayerLog;

import app.player.model.PlayRequest;
import app.player.model.StreamInfo;
import app.player.model.VideoInfo;
import app.player.core.PlayerFacade;
import media.play.source.PlaySource;
import d.e.o.util.AsyncRequest;

import java.lang.ref.WeakReference;

public class AuthInfoFlow extends PlaySource {
    public static final String TAG = "f";
    public PlayAuthRequest authRequest= null;
    public WeakReference<Context> mContextWeak;
    public PlayRequest params;
    /**
     * Null until requestPlayer runs, and replaced on each later call, so stopInner only stops the
     * newest inner source.
     */
    public PlaySource innerFlow;
    /**
     * Set by AuthInfoCallback when the credential request succeeds, otherwise null.
     */
    public String authInfo;

    public AuthInfoFlow(Context context, PlayRequest itemMetadata) {
        mContextWeak = new WeakReference<Context>(context);
        params = itemMetadata;
    }

    @Override
    public VideoInfo getPlayerInfo() {
        if (innerFlow != null) {
            return innerFlow.getPlayerInfo();
        } else {
            return null;
        }
    }
    @Override
    public String getAuthToken() {
        if (innerFlow != null) {
            return innerFlow.getAuthToken();
        } else {
            return null;
        }
    }
    @Override
    public PlayerFacade getQualityChooser() {
        if (innerFlow != null) {
            return innerFlow.getQualityChooser();
        } else {
            return null;
        }
    }
    @Override
    public String getQuality() {
        if (params != null) {
            return params.getQuality();
        } else {
            return null;
        }
    }
    @Override
    public boolean hasSource() {
        // True as soon as params were given, even before either stage has finished.
        return params != null;
    }
    @Override
    public boolean isEncrypted() {
        if (params != null) {
            return params.isEncrypted();
        } else {
            return false;
        }
    }

    @Override
    public void request() {
        requestAuth(mContextWeak.get(), new PlayAuthFallbackListener(this));
    }
    @Override
    public void stopInner() {
        if (authRequest != null) {
            authRequest.stop();
        }
        if (innerFlow != null) {
            innerFlow.stop();
        }
    }

    public final void fetchInfo() {
        requestPlayer(mContextWeak.get(), new PlayAuthForwarder(this));
    }

    public static String getLogTag() {
        return TAG;
    }

    public final void requestAuth(Context context, final Callback callback) {
        // A stopped flow still ends the chain with a callback: code -1 with empty message and
        // request id.
        if (stopped) {
            VcPlayerLog.e(TAG, " fail : stop..");
            if (callback != null) {
                callback.onError(-1, "", "");
            }
            return ;
        }

        // params must be non-null here. The play-auth and encrypt-key values go into the
        // constructor slots that PlayAuthRequest signs the URL with.
        String videoId = params.getVid();
        String accessKeyId = params.getPlayAuth();
        String accessKeySecret = params.getEncryptKey();
        String securityToken = params.getSecurityToken();

        AsyncRequest.RequestCallback<String> requestCallback = new AuthInfoCallback(this, callback);
        // Kept in a field so stopInner can stop a request that is still in flight.
        authRequest = new PlayAuthRequest(
                mContextWeak.get(), videoId, accessKeyId, accessKeySecret, securityToken,
                requestCallback);
        authRequest.setAutoPlay(getAutoPlay());
        authRequest.get();
    }

    public final void requestPlayer(Context context, final Callback callback) {
        if (stopped) {
            VcPlayerLog.e(TAG, " fail : stop..");
            if (callback != null) {
                callback.onError(-1, "", "");
            }
            return ;
        }

        StreamInfo.Builder builder = new StreamInfo.Builder();
        builder.setEncrypted(isEncrypted());
        // Null if this runs without a prior successful credential request.
        builder.setDefinition(authInfo);
        builder.setQuality(getQuality());
        builder.setVid(params.getVid());
        StreamInfo source = builder.build();

        innerFlow = PlaySource.createVodSource(mContextWeak.get(), source);
        // The listener is attached before request() so the inner source has somewhere to report
        // its result.
        innerFlow.setListener(new PlayAuthDelegate(this, callback));
        innerFlow.request();
    }
}
