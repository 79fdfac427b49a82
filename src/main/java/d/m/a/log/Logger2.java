/*
 * Logging contract that takes a tag and any number of message parts.
 */
package d.m.a.log;

/**
 * 通用日志接口.
 */
public interface Logger2 {
    void log(String tagName, Object...msg);
}
