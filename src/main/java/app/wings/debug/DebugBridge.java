/*
 * Lets an intent link switch logging to a debug url. parseIntent accepts a link whose scheme
 * starts with "dws." and whose method is bridge_debug, asks the approver, fetches the ackurl from
 * a log server with the device id added, and on a SUCC JSON reply stores data.applog_url as
 * debugUrl, optionally also in shared preferences. init restores a stored url into pendingUrl
 * while it is still alive, and getDebugUrl and hasDebugUrl move it into debugUrl only if the
 * approver is ready. parseIntent and launchMainActivity rely on the approver and application that
 * init sets.
 */
package app.wings.debug;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import app.stats.env.AppEnv;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.match.MatcherHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugBridge {
    /**
     * Set once by registerLifecycle; its null check there stops repeated init calls from
     * registering a second callback object.
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    /**
     * Decides whether a debug url may be taken; it stays null until init gets a checker, and
     * parseIntent refuses every link while it is null or not ready.
     */
    public static DorreRixEnv.InitBuilder.InitChecker approver = null;
    /**
     * Application captured by init, used to query and start the launcher activity.
     */
    public static Application sApplication = null;
    /**
     * Url restored from preferences but not yet approved; volatile so the unlocked null check in
     * applyPendingUrl sees a value written by another thread.
     */
    @Nullable
    public static volatile String pendingUrl = null;
    /**
     * Url currently in force; null means no debug url is active.
     */
    @Nullable
    public static String debugUrl = null;

    /**
     * Applies any pending url first, so a url restored by init shows up here once the approver is
     * ready.
     */
    public static String getDebugUrl() {
        applyPendingUrl();
        return debugUrl;
    }

    /**
     * MovedToFileTask and WatchStartTask use this check to keep their current matcher while a
     * debug url is set.
     */
    public static boolean hasDebugUrl() {
        applyPendingUrl();
        return debugUrl != null;
    }

    /**
     * Starts the launcher activity of this package only when exactly one launcher activity
     * resolves; zero or several matches do nothing.
     */
    public static void launchMainActivity() {
        PackageManager pacMgn = sApplication.getPackageManager();
        Intent resolveIntent = new Intent();
        resolveIntent.setPackage(sApplication.getPackageName());
        resolveIntent.setAction(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pacMgn.queryIntentActivities(resolveIntent, 0);
        if (list != null && list.size() == 1) {
            ActivityInfo activityInfo = list.get(0).activityInfo;
            resolveIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
            sApplication.startActivity(resolveIntent);
        }
    }

    /**
     * Double-checked move from pendingUrl to debugUrl: the unlocked check skips the lock when
     * nothing is pending, and the second check under the lock stops two threads from handling the
     * same value. The pending value is cleared even when the approver refuses, so a refused url is
     * dropped, not retried.
     */
    public static void applyPendingUrl() {
        if (pendingUrl != null) {
            synchronized (DebugBridge.class) {
                if (pendingUrl != null) {
                    if (approver.isReady()) {
                        debugUrl = pendingUrl;
                    }
                    pendingUrl = null;
                }
            }
        }
    }

    /**
     * True when url has the scheme and host[:port] of one of the app's log upload urls, the server
     * the debug bridge may send the device id to and take a log url from.
     */
    public static boolean isLogServerUrl(String url) {
        // Only scheme and authority are compared, so a url that differs from an upload url just in
        // path or query matches, while a different scheme, host or port does not.
        AppEnv env = AppEnv.getInstance();
        String[] uploadUrls = env == null ? null : env.getUploadUrls();
        // No AppEnv instance or no upload urls means no server is accepted.
        if (uploadUrls == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        for (String uploadUrl : uploadUrls) {
            Uri uploadUri = Uri.parse(uploadUrl);
            if (uploadUri.getScheme() != null && uploadUri.getScheme().equals(uri.getScheme())
                    && uploadUri.getAuthority() != null && uploadUri.getAuthority().equals(uri.getAuthority())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static String fetchAckUrl(String url) {
        // Only a url on a known log server is fetched; any other ackurl returns null without a
        // request.
        if (!isLogServerUrl(url)) {
            return null;
        }
        String deviceId = MatcherHelper.getDeviceId();
        // The device id goes in as the bduuid query parameter, joined with & when the url already
        // has a query and with ? otherwise.
        if (url.contains("?")) {
            url = url + "&bduuid=" + deviceId;
        } else {
            url = url + "?bduuid=" + deviceId;
        }
        StringBuilder sb = null;
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try {
            // A GET whose whole response body is read line by line and joined without the line
            // breaks.
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("charset", "utf-8");
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (sb != null) {
                return sb.toString();
            }
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (sb != null) {
                return sb.toString();
            }
            return null;
        } catch (ProtocolException e) {
            e.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (sb != null) {
                return sb.toString();
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // a read failure still returns whatever was read so far
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // If the failure came while connecting or opening the stream, sb is still null and
            // null is returned.
            if (sb != null) {
                return sb.toString();
            }
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }
    }

    public static void onActivityIntent(Activity activity, Bundle bundle) {
        parseIntent(activity, bundle);
    }

    /**
     * Every failed step logs and returns, leaving debugUrl as it was; only a full success reaches
     * storeDebugUrl.
     */
    public static void parseIntent(Activity activity, Bundle bundle) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent == null) {
                Log.e("DebugBridge", "intent = null");
                return;
            }
            Uri data = intent.getData();
            StringBuilder sb = new StringBuilder();
            sb.append("uri = ");
            sb.append(data == null ? "null" : data.toString());
            Log.d("DebugBridge", sb.toString());
            if (data != null) {
                String scheme = data.getScheme();
                // Any other scheme only logs an error and changes nothing.
                if (scheme != null && scheme.startsWith("dws.")) {
                    String method = data.getQueryParameter("method");
                    if (method == null || !method.equals("bridge_debug")) {
                        Log.e("DebugBridge", "method error");
                        return;
                    } else if (approver == null || !approver.isReady()) {
                        Log.d("DebugBridge", "! approve");
                        return;
                    } else {
                        String ackUrl = data.getQueryParameter("ackurl");
                        // A missing ackurl gives a null response, handled just like a failed
                        // fetch.
                        String response = ackUrl != null ? fetchAckUrl(ackUrl) : null;
                        StringBuilder responseLog = new StringBuilder();
                        responseLog.append("ackurl response = ");
                        responseLog.append(response);
                        Log.d("DebugBridge", responseLog.toString());
                        if (response == null) {
                            Log.d("DebugBridge", "jsonRet = null");
                            return;
                        }
                        try {
                            // The reply must hold result_code "SUCC" and a data object with an
                            // applog_url string; anything else is logged and ignored.
                            JSONObject responseJson = new JSONObject(response);
                            // optString with a null fallback returns null for a missing key, so a
                            // missing result_code fails the check below.
                            String resultCode = responseJson.optString("result_code", null);
                            if (resultCode == null || !resultCode.equals("SUCC")) {
                                Log.e("DebugBridge", "resultCode = " + resultCode);
                                return;
                            }
                            JSONObject dataObject = responseJson.optJSONObject("data");
                            if (dataObject == null) {
                                Log.e("DebugBridge", "jsonObjectData = " + dataObject);
                                return;
                            }
                            String applogUrl = dataObject.optString("applog_url", null);
                            if (applogUrl == null) {
                                Log.e("DebugBridge", "applogUrl = " + applogUrl);
                                return;
                            }
                            storeDebugUrl(activity.getApplicationContext(), data, applogUrl);
                        } catch (JSONException e) {
                            Log.e("DebugBridge", "json parse error", e);
                        }
                    }
                } else {
                    Log.e("DebugBridge", "scheme error");
                }
            }
        }
    }

    public static void registerLifecycle(Application application) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new DebugLifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Shortcut for init with a checker whose readiness is fixed to the given flag.
     */
    public static void initWithFlag(Application application, boolean ready) {
        init(application, new ConfigFlagProvider(ready));
    }

    /**
     * A null checker makes init do nothing, leaving approver, sApplication and any stored url
     * untouched.
     */
    public static void init(Application context, DorreRixEnv.InitBuilder.InitChecker checker) {
        SharedPreferences preferences;
        String storedUrl;
        if (checker != null) {
            approver = checker;
            sApplication = context;
            registerLifecycle(context);
            preferences = context.getSharedPreferences("dws", Context.MODE_PRIVATE);
            // Reads the url, lifetime and timestamp that storeDebugUrl writes under the same
            // preference keys; a missing lifetime defaults to one hour.
            storedUrl = preferences.getString("dd3d17c1fa090c1fe1cef21b279d9978", null);
            if (storedUrl != null && storedUrl.length() > 0) {
                long aliveMillis = preferences.getLong("f8cb902a018ef9b259c1d3efc814f829", 60 * 60 * 1000);
                long timestamp = preferences.getLong("f21da53dde4fd215f3bbc2ff709ab8ab", 0);
                long time = System.currentTimeMillis();
                // the stored url is only restored while it is still within its alive time
                if (timestamp != 0 && time > timestamp && time - timestamp < aliveMillis) {
                    // For example, a url stored 30 minutes ago with the one-hour default is
                    // restored, while one stored 90 minutes ago, or with a timestamp ahead of the
                    // clock, is not; it goes to pendingUrl, so the approver still decides on first
                    // read.
                    pendingUrl = storedUrl;
                }
            }
        }
    }

    /**
     * Sets debugUrl directly without asking the approver again, since parseIntent checked it
     * before calling.
     */
    public static void storeDebugUrl(Context context, Uri uri, String applogUrl) {
        long aliveMillis;
        boolean storeUrl;
        try {
            // Only a store value of exactly "true" persists the url; otherwise null is written
            // under the url key, so init restores nothing later.
            storeUrl = "true".equals(uri.getQueryParameter("store"));
        } catch (Throwable th) {
            storeUrl = false;
        }
        long defaultDurationMillis =  60 * 60 * 1000;
        try {
            // "alive" is given in seconds
            String aliveParam = uri.getQueryParameter("alive");
            if (aliveParam != null) {
                // For example alive=120 gives 120000 ms; a missing or non-numeric value falls back
                // to one hour.
                aliveMillis = Integer.valueOf(aliveParam).intValue() * 1000;
            } else {
                aliveMillis = defaultDurationMillis;
            }
        } catch (Throwable th) {
            aliveMillis = defaultDurationMillis;
        }
        // A null or empty applog url clears debugUrl instead of setting it.
        if (applogUrl == null || applogUrl.length() <= 0) {
            debugUrl = null;
        } else {
            debugUrl = applogUrl;
        }
        // The lifetime and timestamp are written even when storeUrl is false, but init ignores
        // them because the stored url is then null.
        SharedPreferences.Editor editor = context.getSharedPreferences("dws", Context.MODE_PRIVATE).edit().putString("dd3d17c1fa090c1fe1cef21b279d9978", storeUrl ? debugUrl : null);
        editor.putLong("f8cb902a018ef9b259c1d3efc814f829", aliveMillis);
        editor.putLong("f21da53dde4fd215f3bbc2ff709ab8ab", System.currentTimeMillis());
        // apply writes asynchronously, so the values may not yet be on disk when this returns.
        editor.apply();
    }
}
