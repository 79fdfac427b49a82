/*
 * Performs the actual Weibo share send for a ShareTask. It builds AuthInfo from the SocialSdk
 * config and reads any saved OAuth token. It then passes both, with the prepared request and the
 * task's listener, to the share API. ShareTask posts this runnable to the main thread once the
 * message is built.
 */
package app.social.weibo;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import social.SocialSdk;
import app.social.core.weibo.token.TokenStore;

public class SendRequestTask implements Runnable {

    public final ShareTask shareTask;
    public final SendMultiMessageToWeiboRequest request;

    public SendRequestTask(ShareTask shareTask, SendMultiMessageToWeiboRequest request) {
        this.shareTask = shareTask;
        this.request = request;
    }

    @Override
    public void run() {
        AuthInfo authInfo = new AuthInfo(shareTask.context,
                SocialSdk.getConfig().getWeiboAppSecret(),
                SocialSdk.getConfig().getWeiboRedirectUrl(),
                SocialSdk.getConfig().getWeiboScope());

        Oauth2AccessToken accessToken = TokenStore.load(shareTask.context);
        // Stays empty when no token has been saved, and the send still goes ahead with the empty
        // string.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        WeiboShareHelper.getShareApi(shareTask.context).sendRequest(
                shareTask.context, request, authInfo, token, shareTask.listener);
    }
}
