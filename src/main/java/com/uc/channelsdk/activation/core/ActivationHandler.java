/*
 * Holds the activation helpers for one Context and turns an incoming intent's data URI into a
 * UCLink. A parsed link is sent to the LinkResultDispatcher, which handles the back button and
 * host notification, and is reported as a stat event through the ActivationManager singleton. The
 * enabled flag can be set only once, by initEnabled.
 */
package com.uc.channelsdk.activation.core;

import android.content.Context;
import android.content.Intent;

import com.uc.channelsdk.activation.core.back.BackViewManager;
import com.uc.channelsdk.activation.core.back.LinkResultDispatcher;
import com.uc.channelsdk.activation.util.UCLinkParser;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.util.LogUtil2;
import com.uc.channelsdk.base.util.PrefsStore;

public final class ActivationHandler {
    public LinkResultDispatcher dispatcher;
    public PrefsStore store;
    public com.uc.channelsdk.activation.core.request.ActivationManager requestSender;
    public Context context;
    public boolean enabled;
    public boolean initialized;

    public ActivationHandler(Context context, BackViewManager backViewManager) {
        this.context = context;
        this.store = PrefsStore.getInstance(this.context);
        this.requestSender = new com.uc.channelsdk.activation.core.request.ActivationManager(this.context);
        this.dispatcher = new LinkResultDispatcher(backViewManager);
    }

    /**
     * Returns null for a null intent, and also when the URI does not parse; in that case nothing
     * is dispatched or tracked. The enabled argument becomes notifyHost, while back-button
     * handling is always requested.
     */
    public final UCLink parseLink(Intent target, boolean enabled) {
        if (target == null) {
            return null;
        }
        UCLink link = UCLinkParser.parse(target.getData());
        if (link != null) {
            LogUtil2.debug("ChannelSDK", "parse UCLink success " + link);
            link.setLinkSource(0);
            dispatcher.dispatch(link, enabled, true);
            ActivationManager.InstanceHolder.getInstance().businessDelegate.track("a_st_ap", LinkStatParams.toStatParams(link));
        }
        return link;
    }

    /**
     * Only the first call takes effect. Later calls leave enabled unchanged, even if they pass a
     * different value.
     */
    public final void initEnabled(boolean enabled) {
        if (initialized) {
            return;
        }
        this.enabled = enabled;
        initialized = true;
    }
}
