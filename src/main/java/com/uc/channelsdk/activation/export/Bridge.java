/*
 * Exposes the activation SDK's public calls through one process-wide instance that forwards work
 * to shared singletons and to an ActivationHandler. A host must call initialize first. It records
 * the application context, app key, config and server address, and builds the instance only once;
 * getInstance throws until then. Intents then go through initSession or parseUCLink, which parse a
 * link and set the handler's enabled flag. The activation request is sent at once, or later
 * through onReadyToSendActivationRequest when the config asks for manual requests. Listeners and
 * package info set here are stored on the handler's request sender or on ActivationManager.
 */
package com.uc.channelsdk.activation.export;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.uc.channelsdk.activation.core.ActivationHandler;
import com.uc.channelsdk.activation.core.ActivationManager;
import com.uc.channelsdk.activation.core.back.ActivityLifecycleTracker;
import com.uc.channelsdk.activation.core.back.BackViewManager;
import com.uc.channelsdk.activation.core.back.LinkResultDispatcher;
import com.uc.channelsdk.base.business.SdkEnvironment;
import com.uc.channelsdk.base.export.AbsManager;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.util.LogUtil2;
import com.uc.channelsdk.base.util.PrefsStore;
import com.uc.channelsdk.base.util.StringUtil;

import java.util.List;

public class Bridge extends AbsManager {
  /**
   * Handler built over store; every link and request call in this class goes through it.
   */
  public ActivationHandler controller;
  /**
   * The same instance is handed to the handler and to the lifecycle tracker in the constructor, so
   * both work on one shared state.
   */
  public BackViewManager store;

  /**
   * Set only by initialize, on its first call, and stays null until then.
   */
  public static Bridge instance;

  public interface PackageVersionObserver {
    boolean isNewInstall();

    boolean isReplaceInstall();
  }

  public interface UCLinkParseListener {
    void onParseFinish(UCLink ucLink);
  }

  /**
   * Receives the result of a channel match; the constants below name the codes, from 0 for success
   * to 3 for a failure to collect device info.
   */
  public abstract static class ChannelMatchHandler {
    public static final int SUCCESS = 0;
    public static final int NET_WORK_ERROR = 1;
    public static final int PARSE_ERROR = 2;
    public static final int COLLECT_DEVICE_INFO_ERROR = 3;

    public abstract void onReceiveMatchResult(int code, ChannelMatchResult matchResult);
  }


  /**
   * Throws a NullPointerException instead of returning null, so any call made before initialize
   * fails at once.
   */
  public static Bridge getInstance() {
    if (instance == null) {
      throw new NullPointerException(
          "Bridge instance is not created yet ,Make sure you have initialised Bridge. [Consider Calling initialize(Context ctx) if you still have issue.]");
    }
    return instance;
  }


  /**
   * Both arguments must be non-null. Every call refreshes the context, app key, config and
   * delegate setup, but only the first call creates the instance.
   */
  public static void initialize(Context ctx, ActivationConfig config) {
    if (ctx == null) {
      throw new NullPointerException("Pathfinder initialize error , Context is null");
    }

    if (config == null) {
      throw new NullPointerException("Pathfinder initialize error , ActivationConfig is null");
    }

    SdkEnvironment.InstanceHolder.getInstance().context = ctx.getApplicationContext();
    SdkEnvironment.InstanceHolder.getInstance().appKey = config.getAppKey();
    ActivationManager.InstanceHolder.getInstance().config = config;

    // The global server URL is the default; a non-empty URL in the config replaces it, while an
    // empty one keeps the global value.
    String serverUrl = ChannelGlobalSetting.getInstance().getServerUrl();

    if (!StringUtil.isEmpty(config.getServerUrl())) {
      serverUrl = config.getServerUrl();
    }

    ActivationManager.InstanceHolder.getInstance().businessDelegate.configure(ctx, config.isEnableStat(),
        config.getAppKey(), serverUrl);

    // On the first call only, the stored times rotate: the old current time becomes the last time
    // and now becomes current. For example, stored current T1 and a call at T2 leave current T2
    // and last T1.
    if (instance == null) {
      long currentActiveTime =
          PrefsStore.getInstance(ctx).getLong("uclink_current_active_time");
      PrefsStore.getInstance(ctx).putLong("uclink_current_active_time",
          System.currentTimeMillis());
      PrefsStore.getInstance(ctx).putLong("uclink_last_active_time", currentActiveTime);

      // The application context is passed because the constructor casts it to Application.
      instance = new Bridge(ctx.getApplicationContext());
    }
  }

  /**
   * The context must be an Application, or the cast below throws ClassCastException; the lifecycle
   * tracker is fed the same store as the handler.
   */
  public Bridge(Context ctx) {
    super(ctx);
    store = new BackViewManager(ctx);
    controller = new ActivationHandler(ctx, store);
    ((Application) ctx).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(store));
  }


  /**
   * set package version observer: used to detect replace install status
   *
   * @param observer, package version observer
   */
  public void setPackageVersionObserver(PackageVersionObserver observer) {
    ActivationManager.InstanceHolder.getInstance().versionObserver = observer;
  }

  /**
   * if the function called, means no additional packageInfo to be appended, ready to send
   * activation request
   */
  public void hasGatheredEnoughPackageInfo() {
    // Acts only in multi-segment request mode; the sessionEnabled flag lets the session token go
    // out at most once per sender, so later calls do nothing.
    ActivationHandler handler = controller;
    if (ActivationManager.InstanceHolder.getInstance().config.isRequestMultiSegment()) {
      com.uc.channelsdk.activation.core.request.ActivationManager sender = handler.requestSender;
      if (!sender.sessionEnabled) {
        sender.sessionEnabled = true;
        sender.sendSessionToken();
      }
    }
  }

  /**
   * sets the information about the services that gather outside package info.
   *
   * @param serviceInfos service infos
   */
  public void updateServiceInfo(List<ActivationServiceInfo> serviceInfos) {
    ActivationManager.InstanceHolder.getInstance().serviceInfos = serviceInfos;
  }

  @Override
  public String getPackageInfo(String bizName) {
    return ActivationManager.InstanceHolder.getInstance().getPackageInfo(bizName);
  }


  @Override
  public void updatePackageInfo(String bizName, String info) {
    ActivationManager.InstanceHolder.getInstance().updatePackageInfo(bizName, info);
  }


  /**
   * The listener is stored on the handler's dispatcher, and that dispatcher becomes the request
   * sender's link handler, so results from the sender reach the listener.
   */
  public void setUCLinkParseListener(UCLinkParseListener ucLinkParseListener) {
    ActivationHandler handler = controller;
    LinkResultDispatcher notifier = handler.dispatcher;
    notifier.parseListener = ucLinkParseListener;
    handler.requestSender.linkHandler = notifier;
  }


  public void setChannelMatchHandler(ChannelMatchHandler handler) {
    controller.requestSender.matchHandler = handler;
  }

  /**
   * UCLink解析
   *
   * @param intent UCLink intent
   * @return if the intent is a UCLink, return the instance else return null
   */
  public UCLink parseUCLink(Intent intent) {
    // Does not mark the intent and never sends activation, so the same intent can be parsed again;
    // the enabled flag it sets is what onReadyToSendActivationRequest reads later.
    ActivationHandler handler = controller;
    UCLink link = handler.parseLink(intent, false);
    handler.initEnabled(link != null);
    return link;
  }

  /**
   * UCLink 处理; an intent is only resolved once
   *
   * @param intent UCLink intent
   * @return true if the intent carried a UCLink, otherwise false
   */
  public boolean initSession(Intent intent) {
    ActivationHandler handler = controller;
    boolean skip;
    // The "flag_uclink_resolved" extra makes a second call with the same intent skip parsing and
    // return false; a null intent is skipped the same way.
    if (intent != null) {
      if (!intent.getBooleanExtra("flag_uclink_resolved", false)) {
        intent.putExtra("flag_uclink_resolved", true);
        skip = false;
      } else {
        LogUtil2.error("ChannelSDK", "intent has be resolved");
        skip = true;
      }
    } else {
      skip = true;
    }
    UCLink link;
    if (skip) {
      link = null;
    } else {
      link = handler.parseLink(intent, true);
      boolean found = link != null;
      handler.initEnabled(found);
      // Unless the config requires manual requests, activation is sent now, passing whether a link
      // was found.
      if (!ActivationManager.InstanceHolder.getInstance().config.isActivationRequestManual()) {
        handler.requestSender.sendActivation(found);
      }
    }
    // True only when a link was parsed in this call.
    return link != null;
  }

  /**
   * send activate request
   *
   * @return true:send activation request success false:do not send the request
   */
  public boolean onReadyToSendActivationRequest() {
    ActivationHandler handler = controller;
    // Works only in manual mode and sends with the enabled flag from the last initSession or
    // parseUCLink; in any other mode it logs and returns false.
    if (ActivationManager.InstanceHolder.getInstance().config.isActivationRequestManual()) {
      return handler.requestSender.sendActivation(handler.enabled);
    }
    LogUtil2.error("ChannelSDK", "can't send activation request manually , sdk config not support");
    return false;
  }
}
