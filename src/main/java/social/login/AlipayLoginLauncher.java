/*
 * Entry points for Alipay fast login. Both methods hand their work to the worker thread.
 * loginByFastAuth first fetches auth info from the passport server, and that task then calls
 * loginByAlipay to run the Alipay authorization.
 */
package social.login;

import android.app.Activity;

import com.cyrano.socialsdk.ProxyActivity;

import social.request.ThreadDispatcher;

public class AlipayLoginLauncher {

    public static void loginByFastAuth(Activity context,
            ProxyActivity.AuthListener callback) {
        ThreadDispatcher.post(ThreadDispatcher.WORKER, new AuthInfoRequestTask(context, callback));
    }

    public static void loginByAlipay(String authInfo, Activity context,
            ProxyActivity.AuthListener callback) {
        ThreadDispatcher.post(ThreadDispatcher.WORKER, new AlipayLoginTask(context, authInfo, callback));
    }
}
