/*
 * Runnable that drains the debug service's log queue once and logs any exception. It then clears
 * the shared running flag whether or not the drain threw, so a later report can start.
 */
package ut.abtest.runtime.log;

import com.alibaba.ut.abtest.internal.debug.DebugServiceImpl;
import com.alibaba.ut.abtest.internal.util.LogUtils;

/**
 * 处理上报队列的上报任务
 */
public class LogReporter implements Runnable {

    public final DebugServiceImpl debugService;

    public LogReporter(DebugServiceImpl debugService) {
        this.debugService = debugService;
    }

    @Override
    public void run() {
        try {
            debugService.handleLogDataQueue();
        } catch (Exception e) {
            LogUtils.logE("DebugServiceImpl", e.getMessage(), e);
        }

        DebugServiceImpl.isReportLogRunning.set(false);
    }
}
