/*
 * Listens for an authorization that can happen during a Weibo share. Only a completed
 * authorization has an effect: it saves the parsed token through TokenStore so that later
 * SendRequestTask runs can load it. Cancel and error are only logged.
 */
package app.social.weibo;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import d.r.g.util.Logger2;
import app.social.core.weibo.token.TokenStore;

public final class ShareAuthListener implements WeiboAuthListener {
    public final Activity context;

    public ShareAuthListener(Activity context) {
        this.context = context;
    }

    @Override
    public void onCancel() {
        Logger2.debug("share Weibo canceled");
    }

    @Override
    public void onComplete(Bundle values) {
        Logger2.debug("share Weibo succeed");
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        // An invalid session is not saved, so any token already stored is left as it was.
        if (accessToken.isSessionValid()) {
            TokenStore.save(context, accessToken);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Logger2.error(e, "share Weibo failed");
    }
}
