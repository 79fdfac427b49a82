/*
 * Holds the keys, scopes, partner id, mode and passport URL that the social SDK reads. It can only
 * be filled through Builder, because the constructor is private and the fields have no setters.
 * build copies every builder field into a new config and turns the params object into JSON text,
 * so params added later never reach a config that is already built.
 */
package social;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialConfig {

    private Mode mMode;
    private String mAppKey;
    private String wechatAppId;
    private String wechatAppSecret;
    private String wechatScope;
    private String weiboAppSecret;
    private String weiboRedirectUrl;
    private String weiboScope;
    private String qqAppId;
    private String qqScope;
    private String partnerId;
    private String mParams;
    private String passportUrl;


    private SocialConfig() {
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqScope() {
        return qqScope;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatScope() {
        return wechatScope;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public String getWeiboAppSecret() {
        return weiboAppSecret;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public String getWeiboScope() {
        return weiboScope;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public Mode getMode() {
        return mMode;
    }

    public String getParams() {
        return mParams;
    }

    /**
     * Passport base URL set for runs and tests (ends with "/"); empty means the host of the mode.
     */
    public String getPassportUrl() {
        return passportUrl;
    }

    /**
     * SocialHelper.getPassportUrl picks the host from this mode, and SocialSdk.init turns on debug
     * logging for every mode except REL.
     */
    public enum Mode {
        // 测试环境
        TES,
        PUB,
        // 线上环境，关闭调试日志
        REL
    }

    /**
     * Fields are public and start at usable defaults: mode TES, empty keys, partner id and
     * passport URL, and fixed scopes and redirect URL. Fields without a setter, such as the
     * scopes, are assigned directly.
     */
    public static class Builder {

        public Mode mMode = Mode.TES;
        public String mAppKey = "";
        public String wechatAppId = "";
        public String wechatAppSecret = "";
        public String wechatScope = "snsapi_userinfo";
        public String weiboAppSecret = "";
        public String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
        public String weiboScope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
        public String qqAppId = "";
        public String qqScope = "all";
        public String partnerId = "";
        /**
         * Kept as a JSONObject and turned into text only in build. LoginTask later sends that text
         * as client info.
         */
        public JSONObject mParams = new JSONObject();
        public String passportUrl = "";

        /**
         * Putting a key that already exists replaces its value. A JSONException is swallowed, so
         * the builder is returned either way.
         */
        public Builder putParam(String k, String v) {
            try {
                mParams.put(k, v);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder setAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setWechatAppId(String appId) {
            wechatAppId = appId;
            return this;
        }

        public Builder setWechatAppSecret(String appSecret) {
            wechatAppSecret = appSecret;
            return this;
        }

        public Builder setWeiboAppSecret(String appSecret) {
            weiboAppSecret = appSecret;
            return this;
        }


        public Builder setPassportUrl(String url) {
            passportUrl = url;
            return this;
        }

        public Builder setMode(Mode mode) {
            mMode = mode;
            return this;
        }

        /**
         * Each call returns a new config from the current builder fields, so later changes to the
         * builder affect only configs built afterwards.
         */
        public SocialConfig build() {
            SocialConfig cfg = new SocialConfig();
            cfg.mMode = mMode;
            cfg.mAppKey = mAppKey;
            cfg.wechatAppId = wechatAppId;
            cfg.wechatAppSecret = wechatAppSecret;
            cfg.wechatScope = wechatScope;
            cfg.weiboAppSecret = weiboAppSecret;
            cfg.weiboRedirectUrl = weiboRedirectUrl;
            cfg.weiboScope = weiboScope;
            cfg.qqAppId = qqAppId;
            cfg.qqScope = qqScope;
            cfg.partnerId = partnerId;
            cfg.passportUrl = passportUrl;
            // With no params put, the empty object serializes to "{}", and that is the text
            // clientInfo carries.
            cfg.mParams = mParams.toString();
            return cfg;
        }
    }
}
