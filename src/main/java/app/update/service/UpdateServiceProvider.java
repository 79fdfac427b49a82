/*
 * Service cache that builds a new UpdateUtilService for the name "update4mtl_util_service" and
 * returns null for any other name. The constructor passes null to ServiceCache and stores the
 * application context.
 */
package app.update.service;

import android.content.Context;
import android.text.TextUtils;

import app.service.ServiceCache;

public class UpdateServiceProvider extends ServiceCache {

    public UpdateServiceProvider(Context applicationContext) {
        super(null);
        setApplicationContext(applicationContext);
    }

    @Override
    public Object createService(String name) {

        if (TextUtils.equals(name, "update4mtl_util_service")) {

            return new UpdateUtilService();
        }

        return null;
    }
}
