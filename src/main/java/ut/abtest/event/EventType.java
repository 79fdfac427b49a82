/*
 * Lists the three internal event kinds that listeners are registered under.
 */
package ut.abtest.event;

/**
 * SDK内部事件类型
 */
public enum EventType {
    FeatureData,
    ExperimentData,
    User,
}
