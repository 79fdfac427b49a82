/*
 * Told when a page's Flutter UI shows; asked whether it is active.
 */
package app.flutter.wrapper;

public interface ViewContainer {

    void onPageDisplayed();

    boolean isPageActive();
}
