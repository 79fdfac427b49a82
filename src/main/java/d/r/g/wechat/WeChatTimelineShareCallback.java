/*
 * Maps a timeline-share result to the share listener under the "share_wechat_timeline" tag. Code 0
 * reports status 0 and -2 reports status 1. Any other code is reported as is, with the message
 * wrapped in an Exception, and a null listener gets only the log line.
 */
package d.r.g.wechat;

import com.cyrano.socialsdk.ProxyActivity;

import social.event.StatusEvent;
import d.r.g.util.Logger2;

public final class WeChatTimelineShareCallback implements ResultCallback {

  public final ProxyActivity.ShareListener callback;

  public WeChatTimelineShareCallback(ProxyActivity.ShareListener callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(int err, String data) {
    if (err == 0) {
      Logger2.debug("share WeChatTimeline succeed, code:%d", err);
      if (callback != null) {
        callback.onShareResult(new StatusEvent("share_wechat_timeline", 0));
      }
    } else if (err == -2) {
      Logger2.debug("share WeChatTimeline canceled");
      if (callback != null) {
        callback.onShareResult(new StatusEvent("share_wechat_timeline", 1));
      }
    } else {
      Logger2.error("share WeChatTimeline failed:%s", data);
      if (callback != null) {
        callback.onShareResult(new StatusEvent("share_wechat_timeline", err, new Exception(data)));
      }
    }
  }
}
