/*
 * Base for a unit of work. execute runs process on the caller's thread and posts start and result
 * notices to the listener on the UI thread. mState goes from 0 (new) to 1 (started) to 2 (done),
 * and TaskManager reads it to refuse resubmission.
 */
package d.x.a.task;

import app.pool.task.TaskDispatcher;

public abstract class Task<I, O extends TaskResult> {
    /**
     * Only read through isCancelled; ChainTask checks it between steps.
     */
    public volatile boolean cancelled;
    public TaskListener<O> listener;
    public int mState = 0;

    public interface TaskListener<O> {
        void onProgress(float progress);

        void onResult(O result);

        void onStart();
    }

    public abstract O process(I input) throws Exception;

    public int getPriority() {
        return 0;
    }

    public O execute(I input) {
        // From here isQueued reports the task as taken, whatever the outcome.
        this.mState = 1;
        TaskResult result = null;
        try {
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new TaskStartNotifier(this));
            result = process(input);
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new TaskResultNotifier(this, result));
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception the listener gets onResult(null), and execute returns null.
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new TaskNullResultNotifier(this));
        }
        // Reached after an exception too, so the state always ends at 2.
        this.mState = 2;
        return (O) result;
    }

    public TaskResult createErrorResult(int errorCode, String errorMessage) {
        TaskResult taskResult = new TaskResult();
        taskResult.setSuccess(false);
        taskResult.setErrorCode(errorCode);
        taskResult.setErrorMessage(errorMessage);
        return taskResult;
    }

    public TaskResult createSuccessResult(Object result) {
        TaskResult taskResult = new TaskResult();
        taskResult.setSuccess(true);
        taskResult.setResult(result);
        return taskResult;
    }

    public void setListener(TaskListener<O> polyListener) {
        this.listener = polyListener;
    }

    public int getState() {
        return this.mState;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
