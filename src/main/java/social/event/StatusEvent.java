/*
 * Mutable status notification with a type tag, an integer status and an optional throwable that
 * stays null unless given.
 */
package social.event;

public class StatusEvent {

    public int status;
    public String type;
    public Throwable throwable;

    public StatusEvent(String type, int status) {
        this.type = type;
        this.status = status;
    }

    public StatusEvent(String type, int status, Throwable throwable) {
        this.type = type;
        this.status = status;
        this.throwable = throwable;
    }
}
