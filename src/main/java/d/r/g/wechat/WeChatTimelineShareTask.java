/*
 * Builds a webpage share for the WeChat timeline on a worker thread, using the same steps as the
 * friend-share task but a different scene. It loads a thumbnail, falls back to the app name for a
 * null or empty title, and uses the extra field as the URL. It then posts the request to the main
 * thread for WeChatTimelineSendTask.
 */
package d.r.g.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import social.SocialHelper;
import social.ShareContent;
import app.util3.AppUtils;
import social.request.ThreadDispatcher;

public final class WeChatTimelineShareTask implements Runnable {

  public final Context     context;
  public final ShareContent shareInfo;

  public WeChatTimelineShareTask(Context context, ShareContent shareInfo) {
    this.context = context;
    this.shareInfo = shareInfo;
  }

  @Override
  public void run() {
    Bitmap thumb = SocialHelper.loadThumb(context, shareInfo.getThumb(), 32 * 1024);
    String title = TextUtils.isEmpty(shareInfo.getTitle()) ? AppUtils.getAppName(context) : shareInfo.getTitle();

    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = shareInfo.getExtra();

    WXMediaMessage message = new WXMediaMessage(webpage);
    message.title = title;
    message.description = shareInfo.getDesc();
    message.setThumbImage(thumb);
    // The thumbnail is recycled right after it is set on the message and is not used again here.
    thumb.recycle();

    SendMessageToWX.Req request = new SendMessageToWX.Req();
    request.transaction = String.valueOf(System.currentTimeMillis());
    request.message = message;
    // This scene value is the only field that differs from the request built for a friend chat.
    request.scene = SendMessageToWX.Req.WXSceneTimeline;
    ThreadDispatcher.post(ThreadDispatcher.MAIN, new WeChatTimelineSendTask(this, request));
  }
}
