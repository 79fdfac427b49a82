// Stand-in for the QQ Connect SDK's IUiListener (renamed into app.qqsdk in this app; not served).
package app.qqsdk;

public interface QqUiListener {
    void onComplete(Object response);

    void onError(QqUiError error);

    void onCancel();
}
