package com.cyrano.openbox;

import android.app.Application;

import android.util.Log;

import com.ta.utdid2.device.UTDevice;
import com.cyrano.openbox.flutter.FlutterService;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;

import app.analytics.Analytics;
import app.download2.ChannelActivator;
import app.filter.FilterManager;
import app.image.GlideLoadAdapter;
import app.image.upload.ImageUploader;
import app.lifecycle.ActivityStack;
import app.location.LocationService;
import app.core.ServiceFacade;
import app.net.transport.SdkConfig;
import app.net.transport.StatEvent;
import app.net.request.DefaultHttpClient;
import app.net.okhttp.UnboxingEventMapper;
import app.notice.poll.PollingNoticeManager;
import app.net.request.HttpClientManager;
import app.net.request.ServerConfig;
import app.network.Environment;
import app.network.MtopRequestBuilder;
import app.openbox.AppStateListener;
import app.router.Router;
import app.stats.Params;
import app.stats.StatsReporter;
import app.session.SessionState;
import app.storage.PrefsStore;
import app.sts.StsTokenManager;
import app.theme.ThemeManager;
import app.upload.UploadClient;
import app.upload.oss.OssMultipartClient;
import app.util3.AppUtils;
import app.util3.LogUtils2;
import app.util3.TrackerManager;
import app.video.template.TemplateLauncher;
import app.video.upload.VideoUploader;
import app.vod.request.VodEndpoint;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import d.r.b.a.ActivityLifecycle;
import push.PushManager;
import social.SocialConfig;
import social.SocialSdk;

/**
 * The app's Application: runs the inits that nothing else calls.
 */
public class OpenBoxApplication extends Application {

    /** Scheme and host of the app's own route links ("app://www.portal.example/main/web"). */
    public static final String ROUTE_SCHEME = "app";
    public static final String ROUTE_HOST = "www.portal.example";
    /** Distribution channel reported with analytics and push registration. */
    public static final String CHANNEL = "default";
    /** The tree holds no analytics auth code and no push app key or secret. */
    public static final String UT_AUTH_CODE = "", UMENG_APP_KEY = "", UMENG_SECRET = "";
    /** Nor an MTOP app key or ttid. */
    public static final String MTOP_APP_KEY = "", MTOP_TTID = "";
    /**
     * Setting (system property) naming the MTOP gateway, e.g. "http://127.0.0.1:8080" for runs and
     * tests on this machine; unset, the gateway keeps its placeholder hosts.
     */
    public static final String GATEWAY_SETTING = "openbox.gateway";
    /** Setting (system property) naming the channel activation server; unset, its placeholder host. */
    public static final String CHANNEL_SERVER_SETTING = "openbox.channel.server";
    /** The tree holds no channel app key. */
    public static final String CHANNEL_APP_KEY = "";
    /**
     * Setting (system property) naming the stats log host, e.g. "127.0.0.1:8080"; unset, the log
     * host keeps its placeholder. The tree holds no stats encrypt key, so uploads go out unencrypted
     * (debug) only when the setting names a host.
     */
    public static final String LOG_HOST_SETTING = "openbox.logHost";
    /** Nor a stats app id or key. */
    public static final String STATS_APP_ID = "", STATS_APP_KEY = "";
    /** Setting (system property) naming the passport server; unset, the release passport host. */
    public static final String PASSPORT_SETTING = "openbox.passport";
    /** Setting (system property) naming the REST and material server, e.g. "http://127.0.0.1:8080". */
    public static final String API_SETTING = "openbox.api";
    /** Setting (system property) naming the VOD API endpoint (play info and upload). */
    public static final String VOD_SETTING = "openbox.vod";
    /** Setting (system property) naming the OSS endpoint. */
    public static final String OSS_SETTING = "openbox.oss";
    /** Setting (system property) naming the cover image upload server. */
    public static final String IMAGE_UPLOAD_SETTING = "openbox.imageUpload";
    /** Nor the material server's client ids (biz, app, client id and secret, source). */
    public static final String BIZ_ID = "", APP_ID = "", CLIENT_ID = "", CLIENT_SECRET = "", SOURCE_ID = "";
    /** Nor an upload app id. */
    public static final String UPLOAD_APP_ID = "";
    /**
     * Settings (system properties) supplying the sign-in and share ids, which the tree does not hold;
     * unset, they stay blank and the social SDK's checks refuse those jobs.
     */
    public static final String PARTNER_ID_SETTING = "openbox.partnerId", WECHAT_APP_ID_SETTING = "openbox.wechat.appId",
            WECHAT_APP_SECRET_SETTING = "openbox.wechat.appSecret", WEIBO_APP_KEY_SETTING = "openbox.weibo.appKey",
            QQ_APP_ID_SETTING = "openbox.qq.appId";

    @Override
    public void onCreate() {
        super.onCreate();
        SessionState.initialize(this);
        LogUtils2.setLogConfig(Log.INFO, "OpenBox");
        PrefsStore.getInstance().init(this, "openbox");
        TrackerManager.init(this);
        Analytics.getInstance().init(this, CHANNEL, UT_AUTH_CODE, false);
        PushManager.getInstance().init(this, UMENG_APP_KEY, UMENG_SECRET, CHANNEL, false);
        LocationService.getInstance().init(this);
        String gateway = System.getProperty(GATEWAY_SETTING);
        if (gateway != null) {
            h.d.h.h_2.setMtopDomain("INNER", gateway, gateway, gateway);
        }
        MtopRequestBuilder.getInstance().initSdk(this, MTOP_APP_KEY, MTOP_TTID, Environment.ONLINE, false);
        // The feed's first video signs its VOD calls with this token; fetched on first use, it came too late for it.
        StsTokenManager.getInstance().requestToken(null);
        HttpClientManager.getInstance().setProvider(DefaultHttpClient::new);
        String api = System.getProperty(API_SETTING);
        ServerConfig.setBaseUrl(api);
        if (api != null) {
            FilterManager.setBaseUrl(api);
        }
        String vod = System.getProperty(VOD_SETTING);
        VodEndpoint.set(vod);
        if (vod != null) {
            VODSVideoUploadClientImpl.setVodEndpoint(vod);
        }
        String oss = System.getProperty(OSS_SETTING);
        if (oss != null) {
            OssMultipartClient.setEndpoint(oss);
        }
        String imageUpload = System.getProperty(IMAGE_UPLOAD_SETTING);
        if (imageUpload != null) {
            ImageUploader.setHost(imageUpload);
        }
        UploadClient.config.withAppId(UPLOAD_APP_ID);
        VideoUploader.getInstance().initialize(this);
        String channelServer = System.getProperty(CHANNEL_SERVER_SETTING);
        if (channelServer != null) {
            ChannelGlobalSetting.getInstance().setServerUrl(channelServer);
        }
        ChannelActivator.init(this, CHANNEL_APP_KEY, CHANNEL, false);
        String logHost = System.getProperty(LOG_HOST_SETTING);
        StatEvent.init(this, SdkConfig.create(STATS_APP_ID).setAppKey(STATS_APP_KEY).setChannel(CHANNEL)
                .setAppVersion(AppUtils.getVersion(this)).setUtdid(UTDevice.getUtdid(this))
                .setDebug(logHost != null).setLogHost(logHost));
        TemplateLauncher.getInstance().setDataListener(new UnboxingEventMapper());
        TemplateLauncher.getInstance().setCustomParams(BIZ_ID, APP_ID, CLIENT_ID, CLIENT_SECRET, SOURCE_ID);
        ServiceFacade.getInstance().shareHelper = datas -> StatsReporter.reportDefault("aloha", Params.newInstance().setAll(datas));
        SocialConfig.Builder social = new SocialConfig.Builder().setMode(SocialConfig.Mode.REL)
                .setPassportUrl(System.getProperty(PASSPORT_SETTING)).setPartnerId(System.getProperty(PARTNER_ID_SETTING, ""))
                .setWechatAppId(System.getProperty(WECHAT_APP_ID_SETTING, ""))
                .setWechatAppSecret(System.getProperty(WECHAT_APP_SECRET_SETTING, ""))
                .setWeiboAppSecret(System.getProperty(WEIBO_APP_KEY_SETTING, ""));
        social.qqAppId = System.getProperty(QQ_APP_ID_SETTING, "");
        SocialSdk.init(this, social.build());
        FlutterService.init(this);
        FlutterService.startInitialization(this);
        PollingNoticeManager.getInstance().start();
        ThemeManager.refreshTheme();
        TemplateLauncher.getInstance().setActionListener(new GlideLoadAdapter(this));
        ActivityLifecycle.getInstance().register(this, new AppStateListener(this));
        ActivityStack.hold().register(this);
        Router.getRouter().init(this).setAppid(ROUTE_SCHEME).setHost(ROUTE_HOST);
    }
}
