/*
 * Prepares downloads for a video id with play-auth credentials in two stages. First a play-auth
 * request runs, whose PlayAuthCallback hands back its result. Then an inner PlayerBase is built
 * from that result and the stored request, and AuthFlowListener forwards its outcome to this
 * loader's listener. Both stages use the same async flag.
 */
package player.download;

import android.content.Context;

import d.e.o.util.AsyncRequest;
import app.player.model.PlayRequest;
import app.player.playauth.PlayAuthRequest;

public class VidAuthLoader extends PlayerBase {
    public static final String TAG = "S";
    public PlayRequest config;

    /**
     * Inner downloader created by runAuthFlow and replaced on each run.
     */
    public PlayerBase player;

    public VidAuthLoader(Context context, PlayRequest config) {
        super(context);
        this.config = config;
    }

    @Override
    public void prepare() {
        startPrepare(false);
    }

    @Override
    public void prepareAsync() {
        startPrepare(true);
    }

    public final void startPrepare(boolean startAsync) {
        AsyncRequest request = new PlayAuthRequest(
                mContextWeak.get(),
                config.getVid(),
                config.getPlayAuth(),
                config.getEncryptKey(),
                config.getSecurityToken(),
                new PlayAuthCallback(this, startAsync)
        );
        request.setAsync(startAsync);
        request.get();
    }

    public final void runAuthFlow(String authInfo, boolean startAsync) {
        app.player.model.StreamInfo.Builder builder = new app.player.model.StreamInfo.Builder();
        builder.setEncrypted(config.isEncrypted());
        // The play-auth reply becomes the definition of the new request, and the other fields are
        // copied from the stored request.
        builder.setDefinition(authInfo);
        builder.setQuality(config.getQuality());
        builder.setVid(config.getVid());
        builder.setTitle(config.getTitle());
        app.player.model.StreamInfo request = builder.build();

        // The listener must be set before prepare is called so that the results reach this
        // loader's listener.
        player = PlayerBase.create(mContextWeak.get(), request);
        player.setDataSource(new AuthFlowListener(this));
        if (startAsync) {
            player.prepareAsync();
        } else {
            player.prepare();
        }
    }

    public static void startAuthFlow(VidAuthLoader loader, String authInfo, boolean startAsync) {
        loader.runAuthFlow(authInfo, startAsync);
    }
}
