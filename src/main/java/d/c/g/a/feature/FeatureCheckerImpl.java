/*
 * Checks a target against an ID, and only Crowd targets in push mode are really checked, by
 * handing the ID to the push service. Pull mode logs a warning, and every other path returns
 * false.
 */
package d.c.g.a.feature;

import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.util.LogUtils;

import lib.ab.testing.core.ApiMethod;

public class FeatureCheckerImpl implements FeatureChecker {

    @Override
    public boolean matchesTarget(UserTarget userTarget, String targetId) {
        if (userTarget == UserTarget.Crowd) {
            if (ABContext.getInstance().getCurrentApiMethod() == ApiMethod.Push) {
                return ABContext.getInstance().getPushService().p(targetId);
            } else {
                LogUtils.logE("FeatureServiceImpl", "警告：拉模式出现人群判断！人群ID=" + targetId);
            }
        }

        return false;
    }
}
