/*
 * Holds a task's outcome: a success flag and a result object passed to the next task, or an error
 * code and message. The no-argument constructor leaves success false and the code 0; Task's
 * helpers fill in the fields.
 */
package d.x.a.task;

public class TaskResult {
    public String errorMessage;
    public int errorCode;
    public Object result;
    public boolean success;

    public TaskResult(boolean success) {
        this.success = success;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public Object getResult() {
        return this.result;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public TaskResult() {
    }
}
