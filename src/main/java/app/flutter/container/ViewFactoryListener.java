/*
 * Callbacks for creating a Flutter view for a host and for binding a created wrapper to its
 * container.
 */
package app.flutter.container;

import android.content.Context;
import android.support.annotation.NonNull;

import app.flutter.wrapper.FlutterViewWrapper;

public interface ViewFactoryListener {
    void createView(@NonNull Context context, @NonNull FlutterViewHost viewHost);
    void bindView(@NonNull FlutterViewHost viewContainer, @NonNull FlutterViewWrapper viewWrapper);
}
