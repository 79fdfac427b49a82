/*
 * Prepares a Weibo share away from the main thread. It loads a thumbnail and falls back to the app
 * name for a title or text that the ShareContent leaves empty. These are packed into a text object
 * plus a webpage object, and the finished request goes to a SendRequestTask posted on the main
 * thread. WeiboShareHelper.share posts this task to the worker thread with a ShareAuthListener.
 */
package app.social.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.Utility;

import social.ShareContent;
import social.SocialHelper;
import social.request.ThreadDispatcher;
import app.util3.AppUtils;

/**
 * Builds a text-plus-webpage message on the worker thread and posts the send to the main thread.
 */
public final class ShareTask implements Runnable {
    public final ShareContent content;
    public final WeiboAuthListener listener;
    public final Activity context;

    public ShareTask(Activity context, ShareContent content, WeiboAuthListener listener) {
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void run() {
        Bitmap bitmap = SocialHelper.loadThumb(context, content.getThumb(), 32768);

        String title = TextUtils.isEmpty(content.getTitle()) ?
                AppUtils.getAppName(context) : content.getTitle();

        // Empty content becomes a hashtag of the app name; an app named Foo gives "#Foo".
        String text = TextUtils.isEmpty(content.getContent()) ?
                "#" + AppUtils.getAppName(context) : content.getContent();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.title = title;
        mediaObject.description = content.getDesc();
        mediaObject.actionUrl = content.getExtra();
        // A fresh GUID on each run gives every shared webpage object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.setThumbImage(bitmap);
        weiboMessage.mediaObject = mediaObject;
        bitmap.recycle();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds, written as decimal text, serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // SendRequestTask reads the context and listener from this task, so the send runs on the
        // main thread with the same Activity.
        ThreadDispatcher.post(ThreadDispatcher.MAIN, new SendRequestTask(this, request));
    }
}
