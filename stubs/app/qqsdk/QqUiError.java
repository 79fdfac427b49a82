// Stand-in for the QQ Connect SDK's UiError (renamed into app.qqsdk in this app; not served by any registry).
package app.qqsdk;

public class QqUiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public QqUiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
