/*
 * Lazily creates one shared holder using double-checked locking on the class, and supplies its
 * logger, falling back to a no-op one.
 */
package d.m.a.log;

public class LoggerHolder {
    public static volatile LoggerHolder gInstance = null;

    public static LoggerHolder getInstance() {
        if (gInstance == null) {
            synchronized (LoggerHolder.class) {
                if (gInstance == null) {
                    return (gInstance = new LoggerHolder());
                }
            }
        }
        return gInstance;
    }

    public Logger2 logger = null;

    public Logger2 getLogger() {
        // Stores the fallback, so later calls reuse it.
        if (this.logger == null) {
            this.logger = new NoopLogger();
        }
        return this.logger;
    }
}
