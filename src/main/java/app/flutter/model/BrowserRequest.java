/*
 * Carries a browser navigation request: a url, an optional back flag, and a title and request code
 * set after construction.
 */
package app.flutter.model;

public class BrowserRequest {
    public boolean back;
    public String url;
    public String title;
    public int requestCode;

    public BrowserRequest(boolean back, String url) {
        this.back = back;
        this.url = url;
    }

    /**
     * Leaves back false and requestCode 0 until they are set.
     */
    public BrowserRequest(String url) {
        this.url = url;
    }

    public boolean isBack() {
        return back;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
