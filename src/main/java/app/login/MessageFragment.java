/*
 * Flutter-backed page for the message tab, built by MainTabFragment through this route.
 */
package app.login;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.flutter.page.FlutterTabFragment;

@Route(path = "/main/tab/message")
public class MessageFragment extends FlutterTabFragment {

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        mPageName = "/main/tab/message";
        // The parent's hash code becomes the container id, tying this page to its host tab
        // fragment; with no parent, the id is left unchanged.
        if (getParentFragment() != null) {
            setContainerId(String.valueOf(getParentFragment().hashCode()));
        }
    }
}
