/*
 * Exposes native actions to a web page's JavaScript through @JavascriptInterface methods: reading
 * the signed-in user, opening a native route, showing a share dialog, asking for login and
 * starting a publish flow. Each call gets a callback name and a JSON params string, and replies go
 * back through callJs as a JSON object with code, msg and data. Login and publish results arrive
 * later as EventBus events. For those, toLogin and routeNativeUrl save the callback name in a
 * field, and the matching subscriber reads it. The constructor registers the instance with the
 * default EventBus so the subscribers receive events.
 */
package app.jsbridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.account.Session;
import app.account.UserInfo;
import app.bridge.WebViewBridge;
import app.card.Card;
import app.card.VideoActionDialog;
import app.comment.dialog.LoginRequiredEvent;
import app.feed.model.FeedItem2;
import app.flutter.model.PublishEvent;
import app.flutter.model.RouteOptions;
import app.flutter.model.UserInfoUpdateEvent;
import app.router.Router;
import publish.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class JsBridge extends WebViewBridge {

    /**
     * Set by toLogin and read by onUserInfoUpdate; it stays null until toLogin has been called
     * once.
     */
    public String loginCallback;
    public String publishCallback;
    /**
     * Set by routeNativeUrl and read by publishSuccess, so a publish result goes to whichever page
     * last asked for a native route.
     */
    public String publishResultCallback;
    public Context context;

    public JsBridge(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Collects profile and session fields into one object. If a put fails, the error is printed
     * and the partly filled object is still returned. A null value passed to put removes that key,
     * so missing fields are simply absent.
     */
    public final JSONObject getUserInfo() {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("ucid", UserInfo.getUcid());
            userInfo.put("nickname", UserInfo.getNickName());
            userInfo.put("avatar", UserInfo.getAvatar());
            userInfo.put("sex", UserInfo.getSex());
            userInfo.put("token", Session.getToken());
            userInfo.put("ext_token", Session.getExtToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Runs on the main thread after any UserInfoUpdateEvent and answers the pending login
     * callback. Here code is the string "1", where readUserInfo uses the number 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdate(UserInfoUpdateEvent event) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", "1");
            result.put("msg", "");
            result.put("data", getUserInfo());
            callJs(loginCallback, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishSuccess(RouteOptions options) {
        // Any posted RouteOptions reaches this method; only animated ones report the page item's
        // id and type.
        if (options.isAnimated()) {
            FeedItem2 item = options.getPage();
            JSONObject params;
            try {
                JSONObject result = new JSONObject();
                params = new JSONObject();
                params.put("id", item.id);
                params.put("type", item.type);

                result.put("code", 1);
                result.put("msg", "");
                result.put("data", params);
                callJs(publishResultCallback, result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers right away: code 1 with the user object when logged in, otherwise code 0 with an
     * empty data string. params is not read.
     */
    @JavascriptInterface
    public void readUserInfo(String callback, String params) {
        try {
            JSONObject result = new JSONObject();
            if (Session.isLoggedIn()) {
                result.put("code", 1);
                result.put("msg", "");
                result.put("data", getUserInfo());
            } else {
                result.put("code", 0);
                result.put("msg", "");
                result.put("data", "");
            }
            callJs(callback, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void routeNativeUrl(String callback, String params) {
        // Stored before parsing, so publishSuccess can still reply later even if the params below
        // fail to parse.
        publishResultCallback = callback;
        try {
            JSONObject json = new JSONObject(params);
            // optString gives an empty string for a missing key. That decodes to empty, and the
            // isEmpty check then skips routing.
            String url = URLDecoder.decode(json.optString("url"), "UTF-8");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Router.getRouter().buildUri(uri).addFromContext(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Card from four URL-decoded fields and opens the share dialog with it. A bad JSON or
     * decode error is printed and no dialog appears.
     */
    @JavascriptInterface
    public void share(String callback, String params) {
        JSONObject result = new JSONObject();
        try {
            JSONObject json = new JSONObject(params);
            String title = URLDecoder.decode(json.optString("title"), "UTF-8");
            String content = URLDecoder.decode(json.optString("content"), "UTF-8");
            String icon = URLDecoder.decode(json.optString("icon"), "UTF-8");
            String url = URLDecoder.decode(json.optString("url"), "UTF-8");
            Card card = new Card();
            card.setTitle(title);
            card.setDesc(content);
            card.setThumb(icon);
            card.setUrl(url);
            VideoActionDialog videoActionDialog = new VideoActionDialog(context, card);
            videoActionDialog.show();
            result.put("code", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the callback and posts LoginRequiredEvent. The reply is sent only when a later
     * UserInfoUpdateEvent reaches onUserInfoUpdate.
     */
    @JavascriptInterface
    public void toLogin(String callback, String params) {
        loginCallback = callback;
        EventBus.getDefault().post(new LoginRequiredEvent());
    }

    @JavascriptInterface
    public void toPublish(String callback, String params) {
        publishCallback = callback;
        try {
            JSONObject json = new JSONObject(params);
            Map<String, String> topic = new HashMap<>();
            String source = URLDecoder.decode(json.optString("source"), "UTF-8");
            String topicId = null;
            String topicTitle = null;

            String poiId = null;
            String poiName = null;
            String poiAddress = null;
            String poiLbs = null;

            // Source "1" reads the topic object and "3" reads the poi object; any other source
            // leaves all six values null. optJSONObject returns null for a missing object, which
            // throws here and skips the preference write.
            if ("1".equals(source)) {
                JSONObject topicInfo = json.optJSONObject("topic");
                topicId = URLDecoder.decode(topicInfo.optString("id"), "UTF-8");
                topicTitle = URLDecoder.decode(topicInfo.optString("title"), "UTF-8");
                topic.put("id", topicId);
                topic.put("title", topicTitle);
            } else if ("3".equals(source)) {
                JSONObject poiInfo = json.optJSONObject("poi");
                poiId = URLDecoder.decode(poiInfo.optString("id"), "UTF-8");
                poiName = URLDecoder.decode(poiInfo.optString("name"), "UTF-8");
                poiAddress = URLDecoder.decode(poiInfo.optString("address"), "UTF-8");
                poiLbs = URLDecoder.decode(poiInfo.optString("lbs"), "UTF-8");
                topic.put("id", poiId);
                topic.put("name", poiName);
                topic.put("address", poiAddress);
                topic.put("lbs", poiLbs);
            }

            // Every key is written for each call. putString with null removes a key, so values
            // from an earlier publish with another source are cleared.
            SharedPreferences.Editor editor = PrefsUtils.getUserPrefs(context, "publish_source").edit();
            editor.putString("source", source);
            editor.putString("source_topic_id", topicId);
            editor.putString("source_topic_title", topicTitle);
            editor.putString("source_poi_id", poiId);
            editor.putString("source_poi_name", poiName);
            editor.putString("source_poi_address", poiAddress);
            editor.putString("source_poi_lbs", poiLbs);

            // commit writes synchronously, so the values are stored before PublishEvent is posted
            // below.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted outside the try, so the publish flow starts even when parsing or saving failed.
        EventBus.getDefault().post(new PublishEvent());
    }
}
