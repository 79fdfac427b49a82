package ut.abtest.event.listener;

import ut.abtest.event.Listener;

/**
 * 实验（分组）数据的事件监听器
 */
public class ExperimentDataListener implements Listener<Object> {
}
