/*
 * Wraps one fresh Message for a report; newInstance just calls the constructor.
 */
package app.local;

import app.local.model.Message;

/**
 * 交给本地缓存的一次上报。
 */
public class Request {
    public final Message message = new Message();

    public static Request newInstance() {
        return new Request();
    }

    public Message getMessage() {
        return message;
    }
}
