/*
 * Logger that accepts every call and discards all output.
 */
package d.m.a.log;

public class NoopLogger implements Logger2 {
    @Override
    public void log(String tagName, Object... msg) {}
}
