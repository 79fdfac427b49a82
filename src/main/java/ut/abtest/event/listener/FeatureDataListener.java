package ut.abtest.event.listener;

import ut.abtest.event.Listener;

/**
 * 特性数据的事件监听器
 */
public class FeatureDataListener implements Listener<Object> {
}
