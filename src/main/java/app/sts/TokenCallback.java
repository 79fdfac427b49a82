package app.sts;

/**
 * STS Token回调
 */
public interface TokenCallback {
    /**
     * 刷新STS Token回调
     *
     * @param info 刷新的STS Token
     */
    void onTokenReceived(StsTokenInfo info);

    /**
     * 刷新STS Token失败
     */
    void onTokenFailed();
}
