package app.net.request;

/**
 * The status a server answer carries: 0 is success, anything else an error code, with an
 * optional message.
 */
public class ApiResult {
    public int status;
    public String message;

    public ApiResult(int status) {
        this.status = status;
    }

    public ApiResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
