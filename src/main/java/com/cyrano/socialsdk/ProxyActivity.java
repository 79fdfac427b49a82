/*
 * Launched through start with a CALL_TYPE string, the activity picks one login or share call in
 * onCreate and passes it this activity plus authListener or shareListener. Results return through
 * lifecycle callbacks: onActivityResult is forwarded for weibo and qq logins, onNewIntent carries
 * a Weibo share reply, and onResume fabricates a draft reply when a Weibo share comes back without
 * one. The mType, paused and responseReceived fields carry state between these callbacks.
 */
package com.cyrano.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;

import social.LoginResultProxy;
import social.ShareContent;
import social.ShareResultProxy;
import social.login.AlipayLoginLauncher;
import social.event.LoginEvent;
import social.event.StatusEvent;
import app.social.qq.QqLoginHelper;
import app.social.qq.QqShareHelper;
import d.r.g.util.Logger2;
import d.r.g.wechat.WeChatLogin;
import d.r.g.wechat.WeChatShare;
import app.social.weibo.WeiboLogin;
import app.social.weibo.WeiboShareHelper;

/**
 * 代理中转Activity
 *
 * 按CALL_TYPE发起第三方登录或分享，并通过AuthListener与ShareListener分发结果。
 */

public class ProxyActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Set once in onCreate from CALL_TYPE; when it is null, no branch in any callback matches.
     */
    public String mType;
    /**
     * Assigned only in onNewIntent and never reset, so once set it blocks onResume from faking a
     * draft reply.
     */
    public boolean responseReceived; //是否已经接收到分享响应
    /**
     * Still false during the first onResume after onCreate, so no draft reply is faked before
     * Weibo opens; set by every onPause and never cleared.
     */
    public boolean paused; //用来判断微博分享的Resume是由保存到草稿还是分享成功引起的

    /**
     * scene is read only for share_ types and may be null for logins; the transition is disabled
     * only when context is an Activity.
     */
    public static void start(Context context, final String type, ShareContent scene) {
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra("CALL_TYPE", type);
        intent.putExtra("SOCIAL_SCENE", scene);

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        mType = intent.getStringExtra("CALL_TYPE");

        // Calling equals on the literal tolerates a null mType, which falls through to the final
        // finish().
        if ("wechat".equals(mType)) { //登录
            WeChatLogin.login(this, authListener);

        } else if ("weibo".equals(mType)) {
            WeiboLogin.login(this, authListener);

        } else if ("qq".equals(mType)) {
            QqLoginHelper.login(this, authListener);

        } else if ("alipay_fast_login".equals(mType)) {
            AlipayLoginLauncher.loginByFastAuth(this, authListener);

        } else if ("share_weibo".equals(mType)) { //分享
            // No listener is passed: the Weibo result arrives later through onNewIntent or
            // onResume and is reported from onResponse.
            WeiboShareHelper.share(this, intent.<ShareContent>getParcelableExtra("SOCIAL_SCENE"));

        } else if ("share_wechat".equals(mType)) {
            WeChatShare.shareToFriend(this, intent.<ShareContent>getParcelableExtra("SOCIAL_SCENE"), shareListener);

        } else if ("share_wechat_timeline".equals(mType)) {
            WeChatShare.shareTimeline(this, intent.<ShareContent>getParcelableExtra("SOCIAL_SCENE"), shareListener);

        } else if ("share_qq".equals(mType)) {
            QqShareHelper.shareToQq(this, intent.<ShareContent>getParcelableExtra("SOCIAL_SCENE"), shareListener);

        } else if ("share_qq_zone".equals(mType)) {
            QqShareHelper.shareToQZone(this, intent.<ShareContent>getParcelableExtra("SOCIAL_SCENE"), shareListener);

        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

        Logger2.debug("finish was called");
        // Runs after super.finish so the closing animation is skipped for every close, including
        // the early exits in onCreate and touches.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger2.debug("onNewIntent was called");
        if ("share_weibo".equals(mType)) {
            // Set before handling because Android delivers onNewIntent before the following
            // onResume, which reads this flag.
            responseReceived = true;
            WeiboShareHelper.handleWeiboResponse(intent, this);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger2.debug("onActivityResult was called");
        // Only Weibo and QQ logins are forwarded; other types ignore activity results here.
        if ("weibo".equals(mType)) {
            WeiboLogin.onActivityResult( requestCode, resultCode, data);

        } else if ("qq".equals(mType)) {
            QqLoginHelper.onActivityResult( requestCode, resultCode, data);

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: onCreate, then onResume with paused false is skipped; Weibo opens so onPause
        // sets paused; the user returns with no new intent, so this onResume builds errCode 1,
        // which onResponse reports as status 1.
        if ("share_weibo".equals(mType) && !responseReceived && paused) {
            BaseResponse response = new SendMessageToWeiboResponse();
            response.errCode = 1;
            response.errMsg = "save the draft";
            onResponse(response);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.debug("onTouchEvent was called");
        // Any touch event, down or up, closes the relay; returning true marks the event consumed.
        finish();

        return true;
    }

    /**
     * 微博分享结果回调（0成功，1取消，2失败）
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Every code is logged, but only 0, 1 and 2 reach shareListener; any other code ends with
        // no callback.
        Logger2.debug("onResponse was called:"+baseResponse.errCode+"#"+baseResponse.errMsg);

        //webo分享结果回调
        if (baseResponse.errCode == 0) {

            // shareListener is set at construction but is public, so it can be reassigned to null
            // and is checked.
            if (shareListener != null) {
                shareListener.onShareResult(new StatusEvent("share_weibo", 0));
            }

        } else if (baseResponse.errCode == 1) {

            if (shareListener != null) {
                shareListener.onShareResult(new StatusEvent("share_weibo", 1));
            }

        } else if (baseResponse.errCode == 2) {

            if (shareListener != null) {
                // errMsg reaches the listener only here, wrapped in an Exception; the draft case's
                // message is dropped.
                shareListener.onShareResult(new StatusEvent("share_weibo", baseResponse.errCode, new Exception(baseResponse.errMsg)));
            }

        }
    }

    /**
     * Field initializers run at construction, before onCreate, so both listeners exist when
     * onCreate dispatches; each is built around this activity.
     */
    public AuthListener authListener = new LoginResultProxy(this);
    public ShareListener shareListener = new ShareResultProxy(this);

    public interface ShareListener {
        void onShareResult(StatusEvent result);
    }

    public interface AuthListener {
        void onAuthResult(LoginEvent loginEvent);
    }

}
