package ut.abtest.event;

/**
 * Groups listeners by event type, so one type can hold several listeners.
 */
public interface ListenerRegistry {

    /**
     * 增加事件监听器
     *
     * @param eventType 事件类型
     * @param listener  事件监听器
     */
    void addListener(EventType eventType, Listener listener);
}
