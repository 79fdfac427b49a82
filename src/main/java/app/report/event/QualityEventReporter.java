/*
 * Reports quality switches: a change is sent as event 2008 with before, after and duration
 * arguments, and a failure as event 2007 with no arguments.
 */
package app.report.event;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class QualityEventReporter {
    /**
     * 画质切换
     * @param mAlivcEventPublicParam vod公参对象
     * @param beforeDn 切换前清晰度
     * @param afterDn 切换的目标清晰度
     * @param duration 切换耗时
     */
    public static void reportQualityChange(AlivcEventPublicParam mAlivcEventPublicParam, String beforeDn, String afterDn, long duration) {

        int eid = 2008;
        Map<String, String> args = buildQualityParams(beforeDn, afterDn, duration);
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, args);
    }

    /**
     * 画质切换
     * @return Map 封装后画质切换参数
     */
    public static Map<String, String> buildQualityParams(String beforeDn, String afterDn, long duration) {
        Map<String, String> args = new HashMap<String, String>();
        // Concatenating with an empty string makes null definitions appear as the text null; for
        // example sd, hd and 350 give before_definition=sd, after_definition=hd, dct=350.
        args.put("before_definition", "" + beforeDn);
        args.put("after_definition", "" + afterDn);
        args.put("dct", "" + duration);
        return args;
    }

    /**
     * 画质切换失败
     * @param mAlivcEventPublicParam vod公参对象
     */
    public static void reportQualityFailure(AlivcEventPublicParam mAlivcEventPublicParam) {

        int eid = 2007;
        // Passes null for the argument map because a failure carries no details.
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, null);
    }
}
