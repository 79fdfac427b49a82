/*
 * Wraps ARouter to turn app paths into fragments or activities and to place those fragments inside
 * a SupportFragment's transaction. One shared Router, reached through getRouter, holds the scheme
 * (appid) and host. init registers the generated route tables before calling ARouter.init. appid
 * and host must be set before any navigation, because RouteBuilder checks every uri against them
 * through isValidUri and otherwise does nothing. Paths under /flutter/ are rewritten to a shared
 * route, with the original path passed in the _page_ parameter.
 */
package app.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cyrano.fragmentation.SupportActivity;

import app.base.FragmentTransactionHelper;
import app.base.SupportFragment;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

public class Router {
    public String appid, host;

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getRouter call, so the instance is created
         * lazily and once. RouteBuilder always consults this instance, not any Router made with
         * the public constructor.
         */
        public static Router sInstance = new Router();
    }

    public static Router getRouter() {
        return InstanceHolder.sInstance;
    }

    public Router() {}

    public Router init(Application app) {
        registerRouteTables();
        ARouter.init(app);
        return this;
    }

    /**
     * The route tables that arouter-compiler writes at build time (the library's own and the app's,
     * module name "app"). On a device ARouter finds them by scanning the dex files or through its
     * register plugin, which calls LogisticsCenter.register(name) before init; here they are
     * registered the same way. A table the build did not write is skipped.
     */
    public static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
    };

    public static void registerRouteTables() {
        try {
            // The method is fetched with getDeclaredMethod and made accessible before use. A
            // missing method or a failing invoke ends the whole loop with IllegalStateException,
            // so later tables are not registered.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                try {
                    Class.forName(table);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route tables not registered", e);
        }
    }

    public Router enableDebugLog(boolean enabled) {
        if (enabled) {
            ARouter.openLog();
            ARouter.openDebug();
            ARouter.printStackTrace();
        }
        return this;
    }

    public Router setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    public Router setHost(String host) {
        this.host = host;
        return this;
    }

    public RouteBuilder buildPath(String path) {
        Uri uri = new Uri.Builder().scheme(appid).authority(host).path(path).build();
        return buildUri(uri);
    }

    public RouteBuilder buildUri(Uri uri) {
        return new RouteBuilder(uri);
    }

    public boolean isValidUri(Uri uri) {
        // A uri is rejected when appid or host is unset, when it has no path, when the path ends
        // in a slash such as /user/, or when its scheme or host differs from the configured ones.
        // A null path is caught by isEmpty before endsWith is reached.
        return !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(host)
                && !TextUtils.isEmpty(uri.getPath()) && !uri.getPath().endsWith("/")
                && appid.equals(uri.getScheme()) && host.equals(uri.getHost());
    }

    public Fragment getFragment(Context ctx) {
        if (ctx instanceof SupportActivity) {
            // Only a SupportActivity yields a fragment; for any other context null is returned,
            // and addTo then does nothing.
            return (Fragment) ((SupportActivity) ctx).getTopFragment();
        }
        return null;
    }

    public void pressBack(Activity activity) {
        activity.onBackPressed();
    }

    public void popFragment(Fragment fragment) {
        pressBack(fragment.getActivity());
    }

    public static class RouteBuilder {
        public Uri uri;
        public Bundle params;
        public int enterAnim, exitAnim;
        public boolean animated;
        public boolean replace;

        public RouteBuilder(Uri uri) {
            this.uri = uri;
            this.params = new Bundle();
        }

        // Query parameters of the uri fill in params not set explicitly
        public final void mergeQueryParams() {
            for (String key: uri.getQueryParameterNames()) {
                if (!params.containsKey(key)) {
                    params.putString(key, uri.getQueryParameter(key));
                }
            }
        }

        public RouteBuilder setAnimations(int enterAnim, int exitAnim) {
            animated = true;
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        public RouteBuilder setReplace() {
            replace = true;
            return this;
        }

        public RouteBuilder withParams(Bundle params) {
            // The bundle replaces the current one, so values from earlier withInt or withString
            // calls are dropped. It must not be null, because later with calls and
            // mergeQueryParams write into it.
            this.params = params;
            return this;
        }

        public RouteBuilder withInt(String key, int value) {
            params.putInt(key, value);
            return this;
        }

        public RouteBuilder withString(String key, String value) {
            params.putString(key, value);
            return this;
        }

        public SupportFragment fragment() {
            mergeQueryParams();
            // Flutter pages go through a shared container, the page path is passed as "_page_"
            if (uri.getPath().startsWith("/flutter/") && !uri.getPath().equals("/flutter/container")) {
                params.putString("_page_", uri.getPath());
                // uri itself is overwritten, so a later fragment() call on the same builder sees
                // /flutter/container and skips this rewrite, while _page_ keeps the original path.
                uri = new Uri.Builder()
                        .scheme(uri.getScheme())
                        .authority(uri.getAuthority())
                        .query(uri.getQuery())
                        .path("/flutter/container")
                        .build();
            }
            return (SupportFragment) ARouter.getInstance().build(uri).with(params).navigation();
        }
        
        public void addFromContext(Context ctx) {
            addTo(getRouter().getFragment(ctx));
        }

        public void switchFromContext(Context ctx) {
            switchTo(getRouter().getFragment(ctx));
        }

        public void addTo(Fragment fragment) {
            if (!getRouter().isValidUri(uri)) {
                return;
            }
            // Climbs from the given fragment to its outermost SupportFragment ancestor, so the
            // transaction comes from the top-level fragment; the climb stops at any fragment that
            // is not a SupportFragment.
            while (fragment != null && fragment.getParentFragment() != null && fragment instanceof SupportFragment) {
                fragment = fragment.getParentFragment();
            }
            if (!(fragment instanceof SupportFragment)) {
                return;
            }
            SupportFragment parentFragment = (SupportFragment) fragment;
            FragmentTransactionHelper transaction = parentFragment.getTransaction();
            if (animated) {
                // enterAnim goes in the first slot and exitAnim in the last, with 0 for the two
                // middle animations.
                transaction.setCustomAnimations(enterAnim, 0, 0, exitAnim);
            }
            SupportFragment targetFragment = fragment();
            if (targetFragment != null) {
                if (replace) {
                    transaction.startWithPop(targetFragment);
                } else {
                    transaction.start(targetFragment);
                }
            }
        }
        
        public void switchTo(Fragment fragment) {
            if (!getRouter().isValidUri(uri)) {
                return;
            }
            // When the target is not already present, addTo calls fragment() again, so a second
            // instance is built and this first one serves only to find the class.
            SupportFragment targetFragment = fragment();
            if (fragment == null || targetFragment == null ||
                    !(fragment.getActivity() instanceof SupportActivity)) {
                return;
            }
            SupportActivity activity = (SupportActivity) fragment.getActivity();
            Class clazz = targetFragment.getClass();
            // When activity.findFragment finds the target class, activity.popTo is called with
            // that class. Otherwise the target is added as a new fragment.
            if (activity.findFragment(clazz) != null) {
                activity.popTo(clazz, false);
            } else {
                addTo(fragment);
            }
        }

        public void navigate(Context context) {
            if (!getRouter().isValidUri(uri)) {
                return;
            }
            mergeQueryParams();
            // Activity navigation uses the /flutter/activity route instead of the fragment
            // container, again with the original path in _page_.
            if (uri.getPath().startsWith("/flutter/")) {
                params.putString("_page_", uri.getPath());
                uri = new Uri.Builder()
                        .scheme(uri.getScheme())
                        .authority(uri.getAuthority())
                        .query(uri.getQuery())
                        .path("/flutter/activity")
                        .build();
            }
            // withTransition always receives enterAnim and exitAnim, which stay 0 unless
            // setAnimations was called.
            ARouter.getInstance().build(uri).with(params).withTransition(enterAnim, exitAnim).navigation(context);
            // With replace set, the calling Activity is finished after navigation is started; a
            // non-Activity context is left alone.
            if (replace && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }

    }
}
