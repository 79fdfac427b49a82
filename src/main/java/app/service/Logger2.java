/*
 * Logging callbacks at debug and warning levels, each taking a tag and a message.
 */
package app.service;

public interface Logger2 {

    void logd(String tag, String message);
    void logw(String tag,String message);

}
