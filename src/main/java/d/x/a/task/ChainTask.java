/*
 * A Task that runs its child tasks one after another on the calling thread. currentTask, guarded
 * by mLock, shows which child is running and is cleared when the chain ends.
 */
package d.x.a.task;

import java.util.ArrayList;
import java.util.List;

public class ChainTask<I, O extends TaskResult> extends Task<I, O> {
    public Task currentTask;
    public Object mLock = new Object();
    public List<Task> mTasks = new ArrayList();

    /**
     * Runs the tasks in order, feeding each one the previous result; stops on cancel or failure.
     */
    public O process(I input) throws Exception {
        TaskResult taskResult = null;
        int index = 0;
        while (true) {
            // Cancellation is checked only between children; a running child is not interrupted.
            if (index >= this.mTasks.size() || isCancelled()) {
                break;
            }
            Task task = this.mTasks.get(index);
            synchronized (this.mLock) {
                this.currentTask = task;
            }
            if (index == 0) {
                taskResult = this.currentTask.execute(input);
            } else {
                taskResult = this.currentTask.execute(taskResult);
            }
            // A null result, which a child's execute returns after an exception, stops the chain
            // just as a failure does.
            if (taskResult == null || !taskResult.isSuccess()) {
                break;
            }
            index++;
        }
        synchronized (this.mLock) {
            this.currentTask = null;
        }
        // This is the last child's result, the failing one if the chain stopped, or null when
        // there are no children.
        return (O) taskResult;
    }

    public void addTask(Task task) {
        // Null and duplicate tasks are ignored, so each task appears once in the chain.
        if (task != null && !this.mTasks.contains(task)) {
            this.mTasks.add(task);
        }
    }
}
