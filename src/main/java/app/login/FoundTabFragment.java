/*
 * Flutter tab fragment for the found tab: after the base class reads arguments it sets its route
 * path as page name, adds the current city code to the page parameters when a location is known,
 * and, when nested, keys its container by the parent fragment's hash code.
 */
package app.login;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.flutter.page.FlutterTabFragment;
import app.location.LocationService;

/**
 * 说明：发现tab
 */
@Route(
        path = "/main/tab/found"
)
public class FoundTabFragment extends FlutterTabFragment {

    /**
     * 读取参数
     */
    @Override
    public void readArguments(Bundle bundle) {

        super.readArguments(bundle);
        // 设置page name
        mPageName = "/main/tab/found";
        // 设置附加参数
        if (LocationService.getInstance().getLocation() != null) {
            pageParams.put("citycode", LocationService.getInstance().getLocation().getCityCode());
        }
        if (getParentFragment() != null) {
            setContainerId(String.valueOf(getParentFragment().hashCode()));
        }
    }
}
