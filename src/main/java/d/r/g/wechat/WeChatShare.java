/*
 * Entry points for WeChat sharing: each stores a result callback in the static sCallback and posts
 * a share task to the worker thread. onShareResponse forwards the response code and error string
 * to the callback stored last.
 */
package d.r.g.wechat;

import android.content.Context;

import com.cyrano.socialsdk.ProxyActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import social.ShareContent;
import social.request.ThreadDispatcher;

public class WeChatShare {

  public static ResultCallback sCallback;

  public static void shareTimeline(
      Context context,
      ShareContent shareInfo,
      ProxyActivity.ShareListener callback) {
    // Friend and timeline shares use this one field, so starting either replaces a pending
    // callback of the other.
    sCallback = new WeChatTimelineShareCallback(callback);
    ThreadDispatcher.post(ThreadDispatcher.WORKER,
        new WeChatTimelineShareTask(context, shareInfo));
  }

  public static void onShareResponse(SendMessageToWX.Resp resp) {
    if (sCallback != null) {
      sCallback.onResult(resp.errCode, resp.errStr);
    }
  }

  public static void shareToFriend(
      Context context,
      ShareContent shareInfo,
      ProxyActivity.ShareListener callback) {
    sCallback = new WeChatShareCallback(callback);
    ThreadDispatcher.post(ThreadDispatcher.WORKER,
        new WeChatShareTask(context, shareInfo));
  }

}
