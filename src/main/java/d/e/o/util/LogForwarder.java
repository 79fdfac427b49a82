/*
 * Passes the log and error callbacks of an AsyncRequest on to that request's logger field.
 */
package d.e.o.util;

public class LogForwarder implements AsyncRequest.RequestCallback
{
    private final AsyncRequest asyncRequest;

    public LogForwarder(AsyncRequest asyncRequest)
    {
        this.asyncRequest = asyncRequest;
    }

    @Override
    public void log(int type, String tag, String msg)
    {
        // The logger is read on every call, so one set later is used, and calls are dropped while
        // it is null.
        if (this.asyncRequest.logger != null) {
            this.asyncRequest.logger.log(type, tag, msg);
        }
    }

    @Override
    public void error(Object msg, String tag)
    {
        if (this.asyncRequest.logger != null) {
            this.asyncRequest.logger.error(msg, tag);
        }
    }
}
