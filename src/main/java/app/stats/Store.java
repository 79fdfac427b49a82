package app.stats;

/**
 * 默认的记录存放处：记录写入 {@link app.local.LocalAnalytics} 的缓存文件。
 */
public class Store implements Sink.Storage {
}
