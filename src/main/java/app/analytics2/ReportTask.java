/*
 * Runnable that passes its payload map to the service facade's share helper when run, and does
 * nothing if no helper is set.
 */
package app.analytics2;

import app.core.ServiceFacade;

import java.util.HashMap;

public final class ReportTask implements Runnable {
    public final HashMap payload;

    public ReportTask(HashMap payload) {
        this.payload = payload;
    }

    @Override
    public void run() {
        if (ServiceFacade.getInstance().getShareHelper() != null) {
            ServiceFacade.getInstance().getShareHelper().onStringsReady(payload);
        }
    }
}
