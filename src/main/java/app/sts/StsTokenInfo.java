/*
 * Holds one set of STS credentials and decides whether they can be used. Instances come only from
 * create(), are filled through chained setters, and TokenRefreshListener updates them in place.
 * isInvalid checks for empty fields first, then compares the UTC expiration with the device clock.
 */
package app.sts;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class StsTokenInfo {
    /*
     * accessKeySecret
     */
    private String accessKeySecret;
    /*
     * token
     */
    private String securityToken;
    /*
     * 过期时间
     */
    private String expiration;
    /*
     * accessKeyId
     */
    private String accessKeyId;

    /**
     * This is the only way to get an instance, since the constructor is private. All fields start
     * null, so a fresh instance is invalid.
     */
    public static StsTokenInfo create(){
        return new StsTokenInfo();
    }

    private StsTokenInfo() {
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }


    /**
     * Each setter returns this, so calls chain, as in create().setAccessKeyId(a).setExpiration(b).
     */
    public StsTokenInfo setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
        return this;
    }

    public StsTokenInfo setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
        return this;
    }

    public StsTokenInfo setExpiration(String expiration) {
        this.expiration = expiration;
        return this;
    }

    public StsTokenInfo setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    /**
     * True when one of the four fields is null or empty, or when Expiration (UTC,
     * "yyyy-MM-dd'T'HH:mm:ss'Z'") has passed; an Expiration in another form is not compared with
     * the clock.
     */
    public boolean isInvalid() {
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)
                || TextUtils.isEmpty(securityToken) || TextUtils.isEmpty(expiration)) {
            return true;
        }
        // A new formatter is built on each call, because one SimpleDateFormat cannot be shared
        // across threads. The 'Z' is matched as literal text, so the zero-offset time zone is what
        // makes the time read as UTC and not as device time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        try {
            // The test uses <=, so a token whose expiration equals the current millisecond already
            // counts as invalid.
            return format.parse(expiration).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "StsTokenInfo{" +
                "AccessKeySecret='" + accessKeySecret + '\'' +
                ", SecurityToken='" + securityToken + '\'' +
                ", Expiration='" + expiration + '\'' +
                ", AccessKeyId='" + accessKeyId + '\'' +
                '}';
    }
}
