/*
 * A checked exception that carries a free-text detail string beside the message, with an optional
 * cause.
 */
package app.media.util2;

public class MediaException extends Exception {

    public String detail = null;

    public MediaException(String msg, String detail) {
        super(msg);
        this.detail = detail;
    }

    public MediaException(String msg, String detail, Throwable cause) {
        super(msg, cause);
        this.detail = detail;
    }

}
