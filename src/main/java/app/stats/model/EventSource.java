/*
 * Supplies shared parameters for events, looked up by key.
 */
package app.stats.model;

/**
 * 事件来源：按键提供公共参数。
 */
public interface EventSource {
    String getParam(String key);
}
