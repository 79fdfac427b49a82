/*
 * The side that owns Flutter views: attachPage requests a view for a page, and detachPage takes
 * one back.
 */
package app.flutter.layout;

import android.content.Context;
import android.support.annotation.NonNull;

import app.flutter.wrapper.FlutterViewWrapper;

public interface TabPageHost {

    void attachPage(@NonNull Context context, @NonNull TabPage page);

    void detachPage(@NonNull TabPage page, @NonNull FlutterViewWrapper flutterView);

}
