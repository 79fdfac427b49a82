// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): an authorization or share error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
