/*
 * Sets up the channel activation bridge and routes its link results to EventBus as wrapped
 * actions. init reports the app key and package details, and should run before start. start, given
 * the launching Intent, installs the match and link-parse handlers before opening the session, so
 * both see its results. When the bridge reports it is not ready to send the activation request, an
 * "open_activity" action is posted at once.
 */
package app.download2;

import android.content.Context;
import android.content.Intent;

import com.ta.utdid2.device.UTDevice;
import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;

import app.flutter.model.ActionWrapper;
import app.util3.AppUtils;
import app.util3.LogUtils2;

public class ChannelActivator {
    public static void init(Context context, String appKey, String channel, boolean debug) {
        ChannelGlobalSetting.getInstance().setLogEnable(debug);

        Bridge.initialize(context, new ActivationConfig(appKey));
        // Device id, app version, a fixed bid and the channel are reported as package info before
        // any session is opened.
        Bridge.getInstance().updatePackageInfo("utdid", UTDevice.getUtdid(context));
        Bridge.getInstance().updatePackageInfo("sver", AppUtils.getVersion(context));
        Bridge.getInstance().updatePackageInfo("bid", "10001");
        Bridge.getInstance().updatePackageInfo("ch", channel);
    }

    public static void start(Intent source) {
        LogUtils2.debug("start was called:" + source);

        Bridge.getInstance().setChannelMatchHandler(new ChannelMatchListener());
        // UCLink解析之后的结果都在这个接口中回调
        Bridge.getInstance().setUCLinkParseListener(uclinkInfo-> {
            LogUtils2.debug("onParseFinish was called:" + uclinkInfo);
            org.greenrobot.eventbus.EventBus.getDefault().post(ActionWrapper.wrap(uclinkInfo.getAction()));
        });
        Bridge.getInstance().initSession(source);
        boolean ready = Bridge.getInstance().onReadyToSendActivationRequest();
        LogUtils2.debug("send activation request:%b", ready);

        if (!ready) {
            UCLink.Action action = new UCLink.Action();
            action.setActionName("open_activity");
            org.greenrobot.eventbus.EventBus.getDefault().post(ActionWrapper.wrap(action));
        }
    }
}
