package d.c.g.a.config;

import lib.ab.testing.core.ApiMethod;

/**
 * 实验操作统一对外接口定义
 *
 */
public interface ExperimentHandler {

    /**
     * 实验列表是否在运行
     */
    public boolean isRunning();

    /**
     * 实验列表是否暂停
     */
    public boolean isPaused();

    /**
     * 暂停实验列表
     */
    public void pause();

    /**
     * 恢复实验列表
     */
    public void resume();

    /**
     * 查询指定实验ID对应的实验是否存在
     *
     * @param experimentId 实验ID
     */
    public boolean isInGroup(String experimentId);

    /**
     * 设置接口手段
     *
     * @param apiMethod 接口手段
     */
    public void setMethod(ApiMethod apiMethod);

    /**
     * 获取接口手段
     */
    public ApiMethod getMethod();

    /**
     * 实验是否为首次加载
     *
     * @return true 首次加载
     */
    public boolean isFirstLoad();

    /**
     * Reloads the experiment list on demand.
     */
    public void refresh();

    /**
     * Turns automatic refreshing on or off.
     */
    public void setRefreshEnabled(boolean enabled);
}
