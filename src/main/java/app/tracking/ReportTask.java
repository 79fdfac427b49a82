/*
 * Runnable that, when run, hands its captured map to onDataReady on the ServiceFacade download
 * helper; if no helper is set, the data is dropped.
 */
package app.tracking;

import app.core.ServiceFacade;

import java.util.HashMap;

/**
 * 上报任务
 *
 */
public final class ReportTask implements Runnable {

    public final HashMap data;

    public ReportTask(HashMap map) {
        this.data = map;
    }

    @Override
    public void run() {
        if (ServiceFacade.getInstance().getDownloadHelper() != null) {
            ServiceFacade.getInstance().getDownloadHelper().onDataReady(data);
        }
    }
}
