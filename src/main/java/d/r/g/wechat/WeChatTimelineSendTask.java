/*
 * Runs on the main thread once WeChatTimelineShareTask has built a timeline request. It creates
 * and registers the API, sends the request, then finishes the task's context, which must be an
 * Activity or the cast throws.
 */
package d.r.g.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeChatTimelineSendTask implements Runnable {

  public final WeChatTimelineShareTask task;
  public final SendMessageToWX.Req request;

  public WeChatTimelineSendTask(WeChatTimelineShareTask task, SendMessageToWX.Req request) {
    this.task = task;
    this.request = request;
  }

  @Override
  public void run() {
    IWXAPI api = WeChatApi.createApi(task.context);
    api.sendReq(request);
    ((Activity) task.context).finish();
  }
}
