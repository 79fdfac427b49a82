/*
 * Callbacks a page implements so a TabPageHost can lend it a Flutter view. The host reads
 * container state and route params, then delivers or reclaims the view and sends snapshot events.
 */
package app.flutter.layout;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import app.flutter.wrapper.FlutterViewWrapper;

import java.util.Map;

public interface TabPage {
    ///所属容器是否包含在激活页面
    boolean isContainerVisible();

    //当前是否可以复用，标签页需要复用
    boolean isReusable();

    //获取参数
    Map<String,Object> getRouteParams(boolean detail);

    void onFlutterViewReady(@NonNull FlutterViewWrapper flutterView);

    void onWillDetach();

    void onSnapshotRestored(Bitmap snapshot);

    void onRecycleSnapshot();
}
