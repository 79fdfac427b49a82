/*
 * Flutter tab fragment for the route "/flutter/main/group" that sets the same path as its page
 * name and, when nested, keys its container by the parent fragment's hash code.
 */
package app.login;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.flutter.page.FlutterTabFragment;

/**
 * 说明：group tab
 */
@Route(
        path = "/flutter/main/group"
)
public class FlutterGroupFragment extends FlutterTabFragment {

    /**
     * 读取参数
     */
    @Override
    public void readArguments(Bundle bundle) {

        super.readArguments(bundle);
        // 设置page name
        mPageName = "/flutter/main/group";
        // 设置附加参数
        if (getParentFragment() != null) {
            setContainerId(String.valueOf(getParentFragment().hashCode()));
        }
    }
}
