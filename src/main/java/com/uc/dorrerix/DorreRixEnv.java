/*
 * Holds the process-wide settings and the per-instance environments for DorreRix. initGlobal must
 * run first, because registerInstance, createInstance and EnvConfig.isDebug all read the static
 * globalConfig it sets. registerInstance turns a Builder's EnvConfig into record and upload
 * configs. createInstance then builds a DorreRixEnv with its paths, encode parameters and runtime
 * state, and stores it in the shared instances map under its name. The first registration also
 * posts a DorreRixInitTask on the main looper after getInitDelay milliseconds. Each environment
 * then serves fixed, lazily read or cached values through getters marked @Keep, which code
 * shrinking leaves in place.
 */
package com.uc.dorrerix;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import app.wings.DorreRixInitTask;
import app.wings.RecordConfigImpl;
import app.wings.UploadConfigImpl;
import app.wings.debug.DebugBridge;
import dorrerix.network.NetworkState;
import dorrerix.loader.NativeLoader;
import com.uc.dorrerix.runtime.RuntimeStates;
import com.uc.dorrerix.upload.RequestAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DorreRixEnv {

    /**
     * Keyed by the name passed to registerInstance or createInstance, so a second registration
     * under the same name replaces the earlier environment. getInstances hands out this same map,
     * so callers also see later registrations.
     */
    public volatile static ConcurrentHashMap<String, DorreRixEnv> instances = new ConcurrentHashMap<>();

    public static void initGlobal(Application app, @Nullable DorreRixEnv.InitBuilder builder) {

        boolean needWaitInit;

        // Waiting for init is asked for only by a non-null builder whose skipInit is still false,
        // which is its default. A null builder or setSkipInit(true) both give false.
        if (builder != null && !builder.isSkipInit()) {
            needWaitInit = true;
        } else {
            needWaitInit = false;
        }

        // The first call fixes globalConfig for the process. It adopts the builder's own
        // GlobalConfig object as is, or a default one when the builder is null.
        if (globalConfig == null) {
            globalConfig = builder == null ? new GlobalConfig() : InitBuilder.getGlobalConfig(builder);
            globalConfig.mApplication = app;
            // A checker takes precedence for DebugBridge. Without one, DebugBridge is initialized
            // only when the config's debug flag is set, and otherwise not at all.
            InitBuilder.InitChecker checker = globalConfig.getChecker();
            if (checker != null) {

                DebugBridge.init(app, checker);
            } else {
                if (globalConfig.isDebug()) {
                    DebugBridge.initWithFlag(app, true);
                }
            }

            // Records whether the first call asked to wait for init, which decides whether later
            // builders are accepted below.
            autoInitEnabled = needWaitInit;
        } else {
            if (builder != null) {
                // A later builder that asks to wait for init is rejected with an Error unless the
                // first call asked too. For example, initGlobal(app, null) followed by
                // initGlobal(app, new InitBuilder()) throws here.
                if (!autoInitEnabled && needWaitInit) {
                    throw new Error("Please call DorreRixEnv.initGlobal first !!");
                }
                // Only the thread priority and the checker are taken from the later builder, and
                // each only while it is still null in the adopted config. The later builder's
                // debug flag, loader, error filter and root directory name are ignored.
                GlobalConfig tmpConfig = InitBuilder.getGlobalConfig(builder);
                if (GlobalConfig.getThreadPriority(globalConfig) == null) {
                    GlobalConfig.setThreadPriority(globalConfig, GlobalConfig.getThreadPriority(tmpConfig));
                }
                if (GlobalConfig.getChecker(globalConfig) == null) {
                    GlobalConfig.setChecker(globalConfig, GlobalConfig.getChecker(tmpConfig));
                    // DebugBridge gets the merged checker only if the later builder actually
                    // supplied one, which covers a first call that had no checker.
                    if (GlobalConfig.getChecker(globalConfig) != null) {
                        DebugBridge.init(app, GlobalConfig.getChecker(globalConfig));
                    }
                }

            }
        }

    }

    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Needs initGlobal to have run first, since both the application and the root directory name
     * come from globalConfig.
     */
    public static void registerInstance(final String instanceName, DorreRixEnv.Builder.InfoProvider hdInfoProvider, @Nullable DorreRixEnv.Builder builder) {

        // Only the first registration schedules the timer. Later instances rely on that single
        // DorreRixInitTask.
        if (!uploadScheduled) {
            uploadScheduled = true;
            //定时任务调度
            int initDelay = getInitDelay();
            // getInitDelay returns 10000, so the task runs about 10 seconds after the first
            // registration. A value of zero or less would skip scheduling, yet uploadScheduled
            // would still be set.
            if (initDelay > 0) {
                Handler handler = new Handler(globalConfig.getApplication().getMainLooper());
                handler.postDelayed(new DorreRixInitTask(), initDelay);
            }
        }

        // The builder's EnvConfig object is used directly, not copied, so later setter calls on
        // that Builder also change this environment's config.
        DorreRixEnv.EnvConfig envConfig = builder == null ? new EnvConfig() : Builder.getConfig(builder);
        // The infoProvider argument always overwrites any provider in the config. A name already
        // set on the builder wins over instanceName.
        EnvConfig.setInfoProvider(envConfig, hdInfoProvider);
        if (EnvConfig.getInstanceName(envConfig) == null) {
            EnvConfig.setInstanceName(envConfig,instanceName);
        }
        // The map key is instanceName, but the directory comes from the config's name. For
        // example, registerInstance("a", p, builder named "b") is stored under "a" with a rootPath
        // ending in /insts/b.
        DorreRixEnv.createInstance(
                instanceName,
                envConfig,
                globalConfig.getApplication(),
                envConfig.getInstanceName(),
                envConfig.isDebug(),
                new RecordConfigImpl(envConfig).setEncodeKey(envConfig.getEncodeVer(), envConfig.getEncodeKey()),
                new UploadConfigImpl(envConfig)
        );
    }

    /**
     * Builds and registers one environment. The record config must already carry its encode
     * parameters, because they are copied into this environment's fields only here.
     */
    public static void createInstance(String instanceName,
                                      EnvConfig envConfig,
                                      Context context,
                                      String path,
                                      boolean debug,
                                      RecordConfig recordConfig,
                                      UploadConfig uploadConfig) {
        DorreRixEnv env = new DorreRixEnv(instanceName);
        // Keeps the application context, which getLastUpdateTime later uses to reach the package
        // manager.
        env.mContext = context.getApplicationContext();
        env.envConfig = envConfig;
        env.debug = debug;
        // The pid is taken once, as a string, in the process that creates the environment.
        env.pid = String.valueOf(android.os.Process.myPid());
        env.mPackageName = context.getApplicationInfo().packageName;
        // With the default root directory name dws and a path of main, this gives
        // <dataDir>/dws/insts/main. It reads getDefaultGlobalConfig, so initGlobal must have run.
        env.rootPath = context.getApplicationInfo().dataDir + "/" + getDefaultGlobalConfig().getRootDirName() + "/insts/" + path;
        // The encode values are copied once. Setting new encode values on recordConfig afterwards
        // leaves these fields holding the old references.
        env.encodeVer = recordConfig.encodeVer;
        env.encodeKey = recordConfig.encodeKey32Bytes;
        env.encodeNonce = recordConfig.encodeNonce8Bytes;
        env.encodeSigma = recordConfig.encodeSigma16Bytes;
        env.recordConfig = recordConfig;
        env.uploadConfig = uploadConfig;
        // Each environment gets its own RuntimeStates, and network monitoring is started with it
        // for every environment created.
        env.runtimeStates = new RuntimeStates();
        NetworkState.startMonitoring(context, env.runtimeStates);

        // Replaces any environment already registered under the same name.
        instances.put(instanceName, env);
    }

    /**
     * Returns null when no environment is registered under that name.
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static DorreRixEnv getInstance(String instanceName) {
        return instances.get(instanceName);
    }

    public static Map<String, DorreRixEnv> getInstances() {
        return instances;
    }

    /**
     * Returns the same object as getGlobalConfig, which is null until initGlobal has run.
     */
    public static GlobalConfig getDefaultGlobalConfig() {
        return globalConfig;
    }

    /**
     * @return 返回定时器初始化延迟时间，单位毫秒；返回值小于等于0，定时器不生效，大于0生效
     */
    public static int getInitDelay() {
        return 10 * 1000;
    }

    /**
     * Assigned only by the first initGlobal call and never replaced. Later calls only fill in its
     * null thread priority and checker.
     */
    public static GlobalConfig globalConfig;

    /**
     * Set by the first registerInstance, so later registrations skip scheduling another init task.
     * It is never reset.
     */
    public static boolean uploadScheduled = false;

    /**
     * False until the first initGlobal call, which sets it to whether that call asked to wait for
     * init.
     */
    public static boolean autoInitEnabled;

    public DorreRixEnv(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Reads the flag set through Builder.setAppCredentials or setAppInfo. It is false when neither
     * was called.
     */
    public boolean isUploadEnabled() {
        return EnvConfig.isUploadEnabled(envConfig);
    }

    public Context mContext;
    public String instanceName;
    public EnvConfig envConfig;
    public String processName;
    public HashMap<String, String> recordHeaders;
    public String rootPath;
    public RecordConfig recordConfig;
    public RuntimeStates runtimeStates;
    public String mPackageName;

    public UploadConfig uploadConfig;

    public byte encodeVer;

    public byte[] encodeKey;

    public byte[] encodeNonce;

    public byte[] encodeSigma;

    public String pid;

    public boolean debug = false;

    /**
     * Null until setWings is called, so getWings may return null.
     */
    public DorreRix wings;

    /**
     * Zero means the package update time has not been read yet.
     */
    public long lastUpdateTime = 0;

    public void setWings(DorreRix wings) {
        this.wings = wings;
    }

    @Keep
    public byte[] getEncodeKey32Bytes() {
        return encodeKey;
    }

    @Keep
    public byte[] getEncodeNonce8Bytes() {
        return encodeNonce;
    }

    @Keep
    public byte[] getEncodeSigma16Bytes() {
        return encodeSigma;
    }

    @Keep
    public byte getEncodeVer() {
        return encodeVer;
    }

    @Keep
    public long getLastUpdateTime() {
        // Only a value of zero or less triggers a lookup. After a failed lookup the value stays 0
        // and the next call tries again, while a successful value is read only once.
        if (lastUpdateTime <= 0) {
            try {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                lastUpdateTime = packageInfo.lastUpdateTime;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return lastUpdateTime;
    }

    @Keep
    public String getPackageName() {
        return mPackageName;
    }

    @Keep
    public String getPid() {
        return pid;
    }

    @Keep
    public String getProcessName() {
        // readProcessName returns an empty string on failure. That string is non-null, so a failed
        // read is cached here and not retried.
        if (processName == null) {
            processName = readProcessName();
        }
        return processName;
    }

    @Keep
    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    @Keep
    public String[] getRecordConfigHeaders() {
        // The header map is fetched from recordConfig only on the first call, and the same map
        // object is reused afterwards. getUploadConfigHeaders, by contrast, fetches the upload
        // headers on every call.
        if (recordHeaders == null) {
            recordHeaders = recordConfig.getRecordHeaders();
        }
        return NativeLoader.flattenMap(recordHeaders);
    }

    @Keep
    public String getRootPath() {
        return rootPath;
    }

    @Keep
    public RuntimeStates getRuntimeStates() {
        return runtimeStates;
    }

    @Keep
    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    @Keep
    public String[] getUploadConfigHeaders() {
        return NativeLoader.flattenMap(uploadConfig.getUploadHeaders());
    }

    @Keep
    public boolean isDebug() {
        return debug;
    }

    @Nullable
    public DorreRix getWings() {
        return wings;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getAppKey() {
        return EnvConfig.getAppKey(envConfig);
    }

    public String getAppSecret() {
        return EnvConfig.getAppSecret(envConfig);
    }

    public String getChannel() {
        return EnvConfig.getChannel(envConfig);
    }

    public DorreRixEnv.Builder.Encryptor getEncryptor() {
        return EnvConfig.getEncryptor(envConfig);
    }

    /**
     * Returns the first NUL-terminated field of the process's command line, or an empty string if
     * any exception occurs.
     */
    public final String readProcessName() {
        String processName = "";
        //Read process name from /proc/self/cmdline
        BufferedReader processReader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the bytes pass through without
            // decoding errors.
            processReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline"), "iso-8859-1"));
            StringBuilder processNameBuilder = new StringBuilder();
            int cursor;
            // read returns 0 at the NUL separator and -1 at the end of the file. Either one stops
            // the loop, so only the first field is kept.
            while ((cursor = processReader.read()) > 0) {
                processNameBuilder.append((char) cursor);
            }
            processNameBuilder.trimToSize();
            processName = processNameBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (processReader != null) {
                try {
                    processReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    /**
     * getUploadHeaders is called again on each getUploadConfigHeaders call, with no caching.
     */
    @Keep
    public static abstract class UploadConfig {
        /**
         * @return 返回上传请求需要的 http headers
         */
        public abstract HashMap<String, String> getUploadHeaders();

        public abstract RequestAdapter getUploadAdapter();
    }

    @Keep
    public static abstract class RecordConfig {

        public byte[] encodeKey32Bytes;

        public byte[] encodeNonce8Bytes;

        public byte[] encodeSigma16Bytes;

        public byte encodeVer;

        /**
         * The version is always updated, but key, nonce and sigma change only when the key is
         * non-null. Nonce and sigma then become fresh arrays of 8 and 16 bytes. With a null key,
         * the three arrays keep whatever they held before.
         */
        public RecordConfig setEncodeKey(byte encodeVer, byte[] encodeKey) {
            this.encodeVer = encodeVer;
            if (encodeKey != null) {
                this.encodeKey32Bytes = encodeKey;
                this.encodeNonce8Bytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                this.encodeSigma16Bytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            }
            return this;
        }

        /**
         * Unlike the two-argument form, this assigns all four values exactly as given, including
         * nulls.
         */
        public RecordConfig setEncodeKey(byte encodeVer, byte[] encodeKey, byte[] encodeNonce, byte[] encodeSigma) {
            this.encodeVer = encodeVer;
            this.encodeKey32Bytes = encodeKey;
            this.encodeNonce8Bytes = encodeNonce;
            this.encodeSigma16Bytes = encodeSigma;
            return this;
        }

        /**
         * 获取日志内容
         */
        public abstract HashMap<String, String> getRecordBodies(boolean persist);

        /**
         * 获取日志的 Headers
         */
        public abstract HashMap<String, String> getRecordHeaders();

    }

    /**
     * Process-wide settings. The first initGlobal call adopts one instance of this class as
     * DorreRixEnv.globalConfig.
     */
    public static class GlobalConfig {

        public Application mApplication;

        public InitBuilder.InitChecker checker;

        public InitBuilder.LibraryLoader loader;

        public InitBuilder.ErrorFilter errorFilter;

        public boolean debug;

        /**
         * Null means no priority was chosen. initGlobal merges a later builder's priority only
         * while this is still null.
         */
        @Nullable
        public Integer threadPriority = null;

        /**
         * Used as the directory under the app's data directory in every environment's rootPath.
         */
        public String rootDirName = "dws";

        public String getRootDirName() {
            return rootDirName;
        }

        public InitBuilder.ErrorFilter getErrorFilter() {
            return errorFilter;
        }

        public boolean isDebug() {
            return debug;
        }

        public Application getApplication() {
            return mApplication;
        }

        public InitBuilder.LibraryLoader getLoader() {
            return loader;
        }

        public InitBuilder.InitChecker getChecker() {
            return checker;
        }

        /**
         * Like the other static accessors here, this writes the given config's field directly and
         * returns the value it set.
         */
        public static Integer setThreadPriority(GlobalConfig globalConfig, Integer priority) {
            globalConfig.threadPriority = priority;
            return priority;
        }

        public static Integer getThreadPriority(GlobalConfig globalConfig) {
            return globalConfig.threadPriority;
        }

        public static InitBuilder.InitChecker setChecker(GlobalConfig globalConfig, InitBuilder.InitChecker checker) {
            globalConfig.checker = checker;
            return checker;
        }

        public static InitBuilder.InitChecker getChecker(GlobalConfig globalConfig) {
            return globalConfig.checker;
        }

    }

    /**
     * Each Builder owns one EnvConfig that its setters fill in and that registerInstance then uses
     * directly.
     */
    public static class Builder {

        public EnvConfig config = new EnvConfig();

        public Builder() {

        }

        public static EnvConfig getConfig(Builder builder) {
            return builder.config;
        }

        /**
         * 设置实例名称
         *
         * @param instanceId 实例名称
         * @return Builder
         */
        public Builder setInstanceName(String instanceId) {
            EnvConfig.setInstanceName(config, instanceId);
            return this;
        }

        /**
         * 设置 app key 与 secret
         *
         * @param uploadEn  是否启用Upload
         * @return Builder
         */
        public Builder setAppCredentials(String appKey, String appSecret, boolean uploadEn) {
            EnvConfig.setAppKey(config, appKey);
            EnvConfig.setAppSecret(config, appSecret);
            EnvConfig.setUploadEnabled(config, uploadEn);
            return this;
        }

        /**
         * Does what setAppCredentials does, then also sets the channel.
         */
        public Builder setAppInfo(String appKey, String appSecret, boolean uploadEn, String channel) {
            setAppCredentials(appKey, appSecret, uploadEn);
            EnvConfig.setChannel(config, channel);
            return this;
        }

        public Builder setDebug(boolean debug) {
            EnvConfig.setDebug(config, debug);
            return this;
        }

        /**
         * The key reaches RecordConfig.setEncodeKey at registration. If it is null, the encode
         * arrays there are left untouched.
         */
        public Builder setEncodeKey(byte version, byte[] key) {
            EnvConfig.setEncodeVer(config, version);
            EnvConfig.setEncodeKey(config, key);
            return this;
        }

        public Builder setEncryptor(@Nullable Encryptor encryptor) {
            EnvConfig.setEncryptor(config, encryptor);
            return this;
        }

        public Builder setTransport(Transport transport) {
            EnvConfig.setTransport(config, transport);
            return this;
        }

        public Builder setDataSource(RecordSource dataSource) {
            EnvConfig.setDataSource(config, dataSource);
            return this;
        }

        /**
         * 数据源配置
         */
        public interface RecordSource {

            /**
             * 获取日志内容
             */
            HashMap<String, String> getRecordBodies(boolean persist);

            /**
             * 获取日志的 Headers
             */
            HashMap<String, String> getRecordHeaders();

            /**
             * 获取上传需要设置的 Headers
             *
             * @return 需要上传的 header
             */
            HashMap<String, String> getUploadHeaders();

        }

        /**
         * Both status codes start at -1.
         */
        public static class Response {
            public byte[] body;

            public int serverCode = -1;

            public int mCode = -1;
        }

        public interface Transport {
            Response send(String url, byte[] data);
        }

        public static class EncryptResult {
            @Nullable
            public String encryptType;
            public byte[] data;

            public EncryptResult(@Nullable String encryptType, byte[] data) {
                this.encryptType = encryptType;
                this.data = data;
            }
        }

        public interface Encryptor {
            EncryptResult encrypt(byte[] data);

            EncryptResult decrypt(byte[] data);

            String getEncryptType();
        }

        public interface InfoProvider {
            /**
             * 获取当前的设备信息
             *
             * @return 返回当前设备信息
             */
            DeviceInfo getInfo();

            class DeviceInfo {
                public DeviceInfo(String deviceId, String deviceModel, String uuid) {
                    this.deviceId = deviceId;
                    this.deviceModel = deviceModel;
                    this.uuid = uuid;
                }

                public String getDeviceModel() {
                    return deviceModel;
                }

                public String getDeviceId() {
                    return deviceId;
                }

                public String getUuid() {
                    return uuid;
                }

                public String deviceId;
                public String deviceModel;
                public String uuid;
            }
        }

    }

    /**
     * Per-instance settings collected by Builder and handed to RecordConfigImpl and
     * UploadConfigImpl at registration.
     */
    public static class EnvConfig {

        public String appKey;

        public String appSecret;

        public boolean uploadEnabled;

        public String channel;

        public DorreRixEnv.Builder.RecordSource dataSource;

        public boolean debug;

        public byte encodeVer = 0;

        public byte[] encodeKey;

        @Nullable
        public Builder.Encryptor encryptor;

        public Builder.Transport transport;

        public String instanceName;

        public DorreRixEnv.Builder.InfoProvider infoProvider;

        public static String setAppKey(EnvConfig config, String appKey) {
            config.appKey = appKey;
            return appKey;
        }

        public static String setAppSecret(EnvConfig config, String appSecret) {
            config.appSecret = appSecret;
            return appSecret;
        }

        public static boolean setUploadEnabled(EnvConfig config, boolean uploadEn) {
            config.uploadEnabled = uploadEn;
            return uploadEn;
        }

        public static String setChannel(EnvConfig config, String channel) {
            config.channel = channel;
            return channel;
        }

        public static String setInstanceName(EnvConfig config, String instanceName) {
            config.instanceName = instanceName;
            return instanceName;
        }

        public static boolean setDebug(EnvConfig config, boolean debug) {
            config.debug = debug;
            return debug;
        }

        public static DorreRixEnv.Builder.Transport setTransport(EnvConfig config, DorreRixEnv.Builder.Transport transport) {
            config.transport = transport;
            return transport;
        }

        public static DorreRixEnv.Builder.Encryptor setEncryptor(EnvConfig config, DorreRixEnv.Builder.Encryptor encryptor) {
            config.encryptor = encryptor;
            return encryptor;
        }

        public static Builder.InfoProvider setInfoProvider(EnvConfig config, Builder.InfoProvider infoProvider) {
            config.infoProvider = infoProvider;
            return infoProvider;
        }

        public static byte setEncodeVer(EnvConfig config, byte ver) {
            config.encodeVer = ver;
            return ver;
        }

        public static byte[] setEncodeKey(EnvConfig config, byte[] key) {
            config.encodeKey = key;
            return key;
        }

        public static DorreRixEnv.Builder.RecordSource setDataSource(EnvConfig config, DorreRixEnv.Builder.RecordSource dataSource) {
            config.dataSource = dataSource;
            return dataSource;
        }

        public static String getAppKey(EnvConfig config) {
            return config.appKey;
        }

        public static String getAppSecret(EnvConfig config) {
            return config.appSecret;
        }

        public static boolean isUploadEnabled(EnvConfig config) {
            return config.uploadEnabled;
        }

        public static String getChannel(EnvConfig config) {
            return config.channel;
        }

        public static Builder.Encryptor getEncryptor(EnvConfig config) {
            return config.encryptor;
        }

        public static String getInstanceName(EnvConfig config) {
            return config.instanceName;
        }

        public static Builder.InfoProvider getInfoProvider(EnvConfig config) {
            return config.infoProvider;
        }

        public Builder.RecordSource getDataSource() {
            return dataSource;
        }

        /**
         * True if either the global flag or this config's flag is set, so a global debug setting
         * cannot be switched off for one instance. It needs initGlobal to have run.
         */
        public boolean isDebug() {
            return DorreRixEnv.getDefaultGlobalConfig().isDebug() || debug;
        }

        public byte getEncodeVer() {
            return encodeVer;
        }

        public byte[] getEncodeKey() {
            return encodeKey;
        }

        public Builder.Transport getTransport() {
            return transport;
        }

        public String getInstanceName() {
            return instanceName;
        }
    }

    /**
     * Collects the GlobalConfig passed to initGlobal. Only the first builder's config is adopted,
     * and later builders contribute just a priority and a checker.
     */
    public static class InitBuilder {

        public GlobalConfig globalConfig = new GlobalConfig();

        /**
         * While this is false, initGlobal treats the call as asking to wait for init.
         */
        public boolean skipInit = false;

        public InitBuilder() {

        }

        public static GlobalConfig getGlobalConfig(InitBuilder initBuilder) {
            return initBuilder.globalConfig;
        }


        /**
         * 设置DataWings默认的线程优先级
         *
         * @return Builder
         */
        public InitBuilder setThreadPriority(Integer priority) {
            GlobalConfig.setThreadPriority(globalConfig, priority);
            return this;
        }

        public InitBuilder setChecker(InitChecker checker) {
            GlobalConfig.setChecker(globalConfig, checker);
            return this;
        }

        public interface LibraryLoader {

            boolean loadLibrary(String libName);
        }


        public interface ErrorFilter {

            boolean accept(Throwable error);
        }

        public interface InitChecker {

            boolean isReady();
        }


        /**
         * Returns nothing, so unlike the other setters it cannot be chained.
         */
        public void setSkipInit(boolean skipInit) {
            this.skipInit = skipInit;
        }

        public boolean isSkipInit() {
            return skipInit;
        }
    }

}
