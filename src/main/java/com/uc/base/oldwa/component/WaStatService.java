/*
 * Background service that, for each intent, rebuilds the global StatConfig from values carried in
 * the intent extras and then starts an analytics dispatch. The static DelegatingConfig takes
 * savedDir, uuid, urls and public headers from the bundle. It forwards every other call to the
 * StatConfig that was installed before it. Because config is itself installed as the global
 * instance, later intents unwrap it to reach the earlier delegate instead of wrapping it in
 * itself. A failed initialize or a null intent ends the service through shutdown.
 */
package com.uc.base.oldwa.component;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import metrics.upload.Analytics;
import app.modules.metrics.upload.config.StatConfig;
import app.modules.metrics.upload.service.ServiceCallback;

import java.io.File;
import java.util.HashMap;

public class WaStatService extends IntentService {
  public static WaStatService.StatDispatcher dispatcher = new WaStatService.StatDispatcher();
  public static WaStatService.DelegatingConfig config = new WaStatService.DelegatingConfig();
  public boolean mIsInited = false;

  public WaStatService() {
    super("StatService");
  }

  /**
   * 结束WaStatService的本次服务调用并停止服务
   */
  public void shutdown() {
    // Sends an event through Analytics before stopSelf ends the service.
    Analytics.dispatchEvent(2, 2);
    this.stopSelf();
  }

  /**
   * 执行其他初始化. 成功返回true, 失败返回false
   */
  public boolean initialize() {
    return true;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The base initialize always returns true, so shutdown runs here only if an override reports
    // failure.
    this.mIsInited = this.initialize();
    if (!this.mIsInited) {
      this.shutdown();
    }

  }

  @Override
  public void onHandleIntent(Intent intent) {
    // When initialization failed, intents are ignored without any dispatch.
    if (this.mIsInited) {
      if (intent == null) {
        this.shutdown();
      } else {
        Bundle bundle = intent.getExtras();
        // With no extras, the global config is left unchanged and only the dispatch below runs.
        if (bundle != null) {
          Context context = StatConfig.getContext();
          StatConfig oldConfig = StatConfig.getInstance();
          // Without this unwrap, config would become its own delegate, and forwarded calls such as
          // log would recurse until the stack overflows.
          if (oldConfig instanceof WaStatService.DelegatingConfig) {
            oldConfig = WaStatService.DelegatingConfig.getDelegate(config);
          }

          WaStatService.DelegatingConfig.setDelegate(config, oldConfig);
          WaStatService.DelegatingConfig.setSavedDir(config, bundle.getString("savedDir"));
          WaStatService.DelegatingConfig.setUuid(config, bundle.getString("uuid"));
          WaStatService.DelegatingConfig.setUrls(config, bundle.getStringArray("urls"));
          // The cast is unchecked, so a publicHead extra that is not a HashMap throws
          // ClassCastException here.
          WaStatService.DelegatingConfig.setPublicHeaders(config, (HashMap)bundle.getSerializable("publicHead"));
          StatConfig.init(context, config);
        }

        // Runs for every non-null intent, with or without extras, and hands this service to
        // Analytics inside a ServiceCallback.
        StatDispatcher.dispatch(dispatcher, new ServiceCallback(this));
      }
    }
  }

  /**
   * Forwarded methods use delegate without a null check, so calling them before setDelegate has
   * run throws NullPointerException.
   */
  private static class DelegatingConfig extends StatConfig {
    public StatConfig delegate;
    public String savedDir;
    public String uuid;
    public String[] urls;
    public HashMap<String, String> publicHeaders;

    public DelegatingConfig() {
      this.delegate = null;
    }

    @Override
    public void log(String str) {
      this.delegate.log(str);
    }

    @Override
    public String getAppKey() {
      return this.delegate.getAppKey();
    }

    @Override
    public String getSavedDir() {
      return this.savedDir;
    }

    @Override
    public String getUuid() {
      return this.uuid;
    }

    @Override
    public String[] getUrls() {
      return this.urls;
    }

    @Override
    public HashMap<String, String> getPublicHeaders() {
      return this.publicHeaders;
    }

    @Override
    public byte[] readFile(File file) {
      return this.delegate.readFile(file);
    }

    @Override
    public StatConfig.UploadResult upload(String str, byte[] bytes) {
      return this.delegate.upload(str, bytes);
    }

    @Override
    public byte[] encode(byte[] bytes) {
      return this.delegate.encode(bytes);
    }

    @Override
    public void prepare() {
      this.delegate.prepare();
    }

    @Override
    public boolean writeFile(byte[] bytes, File file) {
      return this.delegate.writeFile(bytes, file);
    }

    @Override
    public Class<? extends WaStatService> getServiceClass() {
      return this.delegate.getServiceClass();
    }

    @Override
    public boolean isEnabled() {
      return this.delegate.isEnabled();
    }

    @Override
    public boolean isDebugMode() {
      return this.delegate.isDebugMode();
    }

    /**
     * These static accessors let the outer service read and replace fields of the shared config;
     * each setter returns the value it stored.
     */
    public static StatConfig getDelegate(WaStatService.DelegatingConfig config) {
      return config.delegate;
    }

    public static StatConfig setDelegate(WaStatService.DelegatingConfig config, StatConfig statConfig) {
      return config.delegate = statConfig;
    }

    public static String setSavedDir(WaStatService.DelegatingConfig config, String s) {
      return config.savedDir = s;
    }

    public static String setUuid(WaStatService.DelegatingConfig config, String s) {
      return config.uuid = s;
    }

    public static String[] setUrls(WaStatService.DelegatingConfig config, String[] strings) {
      return config.urls = strings;
    }

    public static HashMap setPublicHeaders(WaStatService.DelegatingConfig config, HashMap hashMap) {
      return config.publicHeaders = hashMap;
    }

  }

  public static class StatDispatcher extends Analytics {
    public StatDispatcher() {
    }

    public final void send(Analytics.ProgressListener listener) {
      // Passes the listener to Analytics.dispatchCode as a one-element argument array.
      Analytics.dispatchCode(1, 1, new Object[]{listener});
    }

    public static void dispatch(WaStatService.StatDispatcher dispatcher, Analytics.ProgressListener listener) {
      dispatcher.send(listener);
    }
  }

}
