package app.sts;

import android.text.TextUtils;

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

    public static StsTokenInfo create(){
        return new StsTokenInfo();
    }

    /**
     * Instances come only from create(). Fields start null, so a new instance reports isInvalid()
     * as true.
     */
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
     * Setters return this so they can be chained.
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
     * Checks only that all four fields are non-null and non-empty; Expiration is never compared
     * with the clock here.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)
                || TextUtils.isEmpty(securityToken) || TextUtils.isEmpty(expiration);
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
