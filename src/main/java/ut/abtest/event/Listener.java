package ut.abtest.event;

/**
 * 事件监听器
 */
public interface Listener<T> {

}
