// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): a share message of text and media.
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {
    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
