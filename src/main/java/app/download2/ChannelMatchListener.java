/*
 * Handles the bridge's channel match result. A successful link match records the matched channel
 * as a global analytics property, and any other outcome posts an "open_activity" action on
 * EventBus.
 */
package app.download2;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.activation.export.UCLink;

import app.analytics.Analytics;
import app.flutter.model.ActionWrapper;
import app.util3.LogUtils2;

public final class ChannelMatchListener extends Bridge.ChannelMatchHandler {
    @Override
    public void onReceiveMatchResult(int fromLinkMatch, ChannelMatchResult matchResult) {
        // Logs every field of the result, or only the code when the result is null.
        if (matchResult != null) {
            LogUtils2.debug("code:" + fromLinkMatch + " `:" + matchResult.result + " bid:" + matchResult.bid + " ch:" + matchResult.ch + " "
                    + "btype:" + matchResult.btype + " inActiveDays:" + matchResult.inActiveDays + "cid:" + matchResult.cid + "activeTimestamp"
                    + ":" + matchResult.activeTimestamp);
        } else {
            LogUtils2.debug("match result = null --- " + fromLinkMatch);
        }
        // Only fromLinkMatch 0 with result code 100 counts as a match. For example, a null result,
        // or result 100 with fromLinkMatch 1, takes the else branch.
        if (fromLinkMatch == 0 && matchResult != null && matchResult.result == 100) {
            Analytics.getInstance().setGlobalProperty("buwang_channel", matchResult.ch);
        } else {
            UCLink.Action action = new UCLink.Action();
            action.setActionName("open_activity");
            org.greenrobot.eventbus.EventBus.getDefault().post(ActionWrapper.wrap(action));
        }
    }
}
