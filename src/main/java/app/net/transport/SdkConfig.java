/*
 * Holds the statistics SDK settings as a mutable bean whose setters return this, so a
 * configuration can be built in one chained expression starting from create(appId). Only appId is
 * set at construction; every other field stays null or false until it is set. StatsSdkConfig reads
 * these values to seed common parameters, pick keys and encryption, and build the upload address.
 */
package app.net.transport;

public class SdkConfig {
    public String appId;
    public String appKey;
    /**
     * StatsSdkConfig passes this key to AesHelper for encryption and decryption when debug is off.
     */
    public byte[] encryptKey;
    /**
     * StatsSdkConfig returns this unchanged from getSignKey.
     */
    public byte[] signKey;
    public String deviceId;
    public String channel;
    public String appVersion;
    public String utdid;
    /**
     * When true, StatsSdkConfig passes payloads through unencrypted, reports with a fixed app key
     * and turns on the SDK's debug mode.
     */
    public boolean debug;
    /** Setting: host[:port] of the log server; null keeps log.example (log-pre.example in debug). */
    public String logHost;

    public SdkConfig(String appId) {
        this.appId = appId;
    }

    /**
     * Equivalent to the constructor, and usable as the start of a setter chain.
     */
    public static SdkConfig create(String appId) {
        return new SdkConfig(appId);
    }

    public String getAppId() {
        return appId;
    }

    public SdkConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SdkConfig setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    public SdkConfig setSignKey(byte[] signKey) {
        this.signKey = signKey;
        return this;
    }

    public SdkConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public byte[] getSignKey() {
        return signKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public SdkConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public SdkConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getUtdid() {
        return utdid;
    }

    public SdkConfig setUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public SdkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public String getLogHost() {
        return logHost;
    }

    public SdkConfig setLogHost(String logHost) {
        this.logHost = logHost;
        return this;
    }
}
