/*
 * Checked exception that carries only a message string to its caller.
 */
package d.c.b.e.error;

/**
 * 更新异常
 */
public class UpdateException extends Exception {
    public UpdateException(String msg) {
        super(msg);
    }
}
