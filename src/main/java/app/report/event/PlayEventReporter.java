/*
 * Reports switch actions and their outcome as events 1003 and 1004 through AlivcEventReporter,
 * encoding booleans as 1 or 0.
 */
package app.report.event;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class PlayEventReporter {

    /**
     * 切按钮动作及状态
     * @param mAlivcEventPublicParam vod公参对象
     * @param item  切哪个按钮
     * @param liveshift 是否直播时移
     */
    public static void reportSwitchItem(AlivcEventPublicParam mAlivcEventPublicParam, String item, boolean liveshift) {

        int eid = 1003;
        Map<String, String> args = new HashMap<String, String>();
        // item is stored as given, so a null item puts a null value in the map, while the other
        // keys always get strings.
        args.put("it", item);
        args.put("liveshift", "" + ((liveshift) ? 1 : 0));

        AlivcEventReporter.report(mAlivcEventPublicParam, eid, args);
    }

    /**
     * 切按钮结果：成功、失败
     * @param mAlivcEventPublicParam vod公参对象
     * @param succ  是否成功
     */
    public static void reportSwitchResult(AlivcEventPublicParam mAlivcEventPublicParam, boolean succ) {

        int eid = 1004;
        Map<String, String> args = new HashMap<String, String>();
        // succ true gives suc=1, and false gives suc=0.
        args.put("suc", "" + ((succ) ? 1 : 0));
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, args);
    }
}
