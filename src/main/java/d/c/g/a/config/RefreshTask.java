/*
 * Refreshes the ExperimentManager, then requeues itself on the background executor after the
 * manager's refresh interval, but only while that interval is above zero.
 */
package d.c.g.a.config;

import com.alibaba.ut.abtest.internal.util.TaskExecutor;

/**
 * 实验列表的自动刷新任务
 *
 */
public class RefreshTask implements Runnable {

    public final ExperimentManager experimentManager;


    public RefreshTask(ExperimentManager experimentManager) {
        this.experimentManager = experimentManager;
    }

    @Override
    public void run() {
        this.experimentManager.refresh();

        if (ExperimentManager.getRefreshInterval(experimentManager) > 0) {
            // Drops whatever is already queued under id 1000 before requeuing under that id, so
            // repeated runs do not pile up copies.
            TaskExecutor.removeBackgroundCallbacks(1000);
            TaskExecutor.executeBackgroundDelayed(1000, this, ExperimentManager.getRefreshInterval(experimentManager));
        }
    }
}
