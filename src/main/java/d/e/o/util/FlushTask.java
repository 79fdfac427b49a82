/*
 * Runnable that calls flush on its AsyncRequest whenever run, on whatever thread executes it.
 */
package d.e.o.util;

public class FlushTask
        implements Runnable
{
    private final AsyncRequest asyncRequest;

    public FlushTask(AsyncRequest asyncRequest)
    {
        this.asyncRequest = asyncRequest;
    }

    @Override
    public void run()
    {
        this.asyncRequest.flush();
    }
}
