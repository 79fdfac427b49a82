/*
 * Decides whether to send one activation request (new install, replace install or dormant-user
 * wake-up), and later forwards the session token from the server's reply in one additional-info
 * request. sendActivation checks a static busy flag, asks the host's version observer or else
 * InstallDetector for the install kind, and hands a request built by createRequest to the
 * executor. createRequest wires in the match handler, the link handler and this manager as the
 * callback. When the reply arrives, ActivationRequest calls onSessionToken, which stores the token
 * and tries sendSessionToken. That send only happens while sessionEnabled is true.
 */
package com.uc.channelsdk.activation.core.request;

import android.content.Context;
import android.util.Log;

import com.uc.channelsdk.activation.core.back.LinkResultDispatcher;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.util.InstallDetector;
import com.uc.channelsdk.base.business.SdkEnvironment;
import com.uc.channelsdk.base.business.TaskExecutor2;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.util.LogUtil2;
import com.uc.channelsdk.base.util.PrefsStore;
import com.uc.channelsdk.base.util.StringUtil;

/**
 * 激活管理类: 1. 根据条件决定是否发起激活请求; 2. 处理会话令牌，发送补充信息请求.
 */
public final class ActivationManager implements ActivationRequest.ActivationCallback {

    public Context appContext;
    /**
     * Works out and caches whether this launch is a new install, a replace install or neither.
     */
    public final InstallDetector installState;

    public TaskExecutor2 requestSender;

    /**
     * UCLink处理器
     */
    public LinkResultDispatcher linkHandler;

    /**
     * 匹配结果接收器
     */
    public Bridge.ChannelMatchHandler matchHandler;

    /**
     * Holds a received token until it has been posted; cleared right after posting.
     */
    public String sessionToken;
    /**
     * Starts false, so a token received before this is set stays stored until sendSessionToken is
     * called again.
     */
    public boolean sessionEnabled = false;

    /**
     * 已发起激活请求标志
     */
    public static boolean activating = false;

    public ActivationManager(Context context) {
        appContext = context;
        installState = new InstallDetector(appContext);
        requestSender = new TaskExecutor2(TaskExecutor2.DEFAULT);
    }

    /**
     * 根据激活请求参数，决定是否发送激活请求
     *
     * @param ucLinkInvoked 标记激活请求是否本次从UCLink启动
     * @return true: 发送了激活请求, false: 没有发送激活请求
     */
    public final boolean sendActivation(boolean ucLinkInvoked) {
        // 限制同时只能有1个激活请求
        if (activating) {
            // A second call while a request is in flight builds nothing and reports false.
            return false;
        }

        // The flag is set before any case is checked, so it stays set even when the method ends
        // without sending (returns false at the bottom).
        activating = true;
        ActivationRequest request;

        // 1. 新安装请求
        if (InstallDetector.installType == 0) {
            // InstallDetector.installType is static, so detection normally runs once per process;
            // 0 means not yet decided.
            installState.detectInstallType();
        }
        Bridge.PackageVersionObserver versionObserver = com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().versionObserver;
        // When the host registers a version observer, its answer replaces the detector's result
        // entirely.
        if (versionObserver != null ? versionObserver.isNewInstall() : InstallDetector.installType == 1) {
            request = createRequest(0, ucLinkInvoked);
            requestSender.execute(request);
            LogUtil2.debug("ChannelSDK", "send new install activation request to server");
            return true;
        }
        // 2. 覆盖安装请求
        if (InstallDetector.installType == 0) {
            // Usually skipped because the first check already set a nonzero type; it reruns only
            // when detection returned early with a null context.
            installState.detectInstallType();
        }
        versionObserver = com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().versionObserver;
        if (versionObserver != null ? versionObserver.isReplaceInstall() : InstallDetector.installType == 2) {
            request = createRequest(1, ucLinkInvoked);
            requestSender.execute(request);
            LogUtil2.debug("ChannelSDK", "send replace install activation request to server");
            return true;
        }
        // 3. 沉默用户唤醒请求: 激活时间间隔大于7天即为沉默用户
        long lastActiveTime = PrefsStore.getInstance(appContext).getLong("uclink_last_active_time");
        // 604800000 ms is 7 × 24 × 3600 × 1000, seven days. Example: last = 1,000,000 and current
        // = 605,800,001 gives a gap of 604,800,001, so a type 2 request is sent. A stored last
        // time of 0 or less skips this case.
        if (lastActiveTime > 0
                && PrefsStore.getInstance(appContext).getLong("uclink_current_active_time") - lastActiveTime > 604800000L) {
            request = createRequest(2, ucLinkInvoked);
            requestSender.execute(request);
            LogUtil2.debug("ChannelSDK", "send reticent user activation request to server");
            return true;
        }

        return false;
    }

    /**
     * 如果可以，发送补充信息请求
     */
    public final void sendSessionToken() {
        // Needs both a non-empty token and the enabled switch.
        if (!StringUtil.isEmpty(sessionToken) && sessionEnabled) {

            AdditionalInfoRequest request = new AdditionalInfoRequest(appContext, sessionToken);
            requestSender.execute(request);
            // Cleared so a later call cannot post the same token twice.
            sessionToken = null;
        }
    }

    /**
     * actionType 0, 1 or 2 selects the endpoint in ActivationRequest.getRequestUrl. The request
     * uses the SDK environment's context, not appContext.
     */
    public final ActivationRequest createRequest(int actionType, boolean ucLinkInvoked) {
        ActivationRequest request = new ActivationRequest(SdkEnvironment.InstanceHolder.getInstance().context, actionType, ucLinkInvoked);
        request.matchHandler = matchHandler;
        request.linkHandler = linkHandler;
        // Lets the response hand its session token back to this manager.
        request.manager = this;
        return request;
    }

    /**
     * 激活请求回调，匹配结果返回后保存sessionToken
     *
     * @param token 会话令牌，用于获取渠道包补充信息
     * @return true: 收到会话令牌, false: 未收到会话令牌
     */
    @Override
    public final boolean onSessionToken(String token) {
        boolean result = false;
        // A null or empty token is ignored and the method returns false.
        if (!StringUtil.isEmpty(token)) {
            if (ChannelGlobalSetting.getInstance().isLogEnable()) {
                Log.i("ChannelSDK", "receive session token");
            }
            sessionToken = token;
            // 发送补充信息请求
            sendSessionToken();
            result = true;
        }
        return result;
    }

    /**
     * 获得是否支持多个服务同时进行匹配参数
     */
    @Override
    public final boolean  isRequestMultiSegment() {
        return com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().config.isRequestMultiSegment();
    }
}
