// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): a share result (errCode 0 ok, 1 cancel, 2 fail).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
