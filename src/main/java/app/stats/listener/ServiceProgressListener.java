/*
 * Calls finishService on the bound service for every progress status, without looking at the
 * status value.
 */
package app.stats.listener;

import app.stats.StatsReporter;

import com.uc.base.wa.component.WaStatService;

/**
 * 上传结束（成功、失败或被拒绝）后结束统计服务。
 */
public class ServiceProgressListener implements StatsReporter.ProgressListener {
    public final WaStatService service;

    public ServiceProgressListener(WaStatService service) {
        this.service = service;
    }

    @Override
    public void onProgress(int status) {
        service.finishService();
    }
}
