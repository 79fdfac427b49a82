/*
 * Answers the service name global_param_file_provider_service with an authority string built once
 * from the package name plus .provider (package a.b gives a.b.provider); any other name yields
 * null. UpdateManager.init registers it as proxy_global_param.
 */
package app.update.handler;

import android.content.Context;
import android.text.TextUtils;

import app.service.ServiceCache;
import app.util3.AppUtils;
import app.util3.LogUtils2;

public class GlobalParamProvider extends ServiceCache {

    public String fileProviderAuthority;

    public GlobalParamProvider(Context context) {
        super(null);
        fileProviderAuthority = AppUtils.getPackageName(context) + ".provider";
        setApplicationContext(context);
    }

    @Override
    public Object createService(String name) {
        if (TextUtils.equals(name, "global_param_file_provider_service")) {
            LogUtils2.debug("File Provider:%s", fileProviderAuthority);
            return fileProviderAuthority;
        } else {
            return null;
        }
    }
}
