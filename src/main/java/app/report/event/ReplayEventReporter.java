/*
 * Reports a replay attempt and its outcome as event 2009, building the argument map in getArgsStr.
 */
package app.report.event;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class ReplayEventReporter {

    /**
     * 重播动作及状态
     * @param mAlivcEventPublicParam vod公参对象
     * @param replaySuccess 重播是否成功
     */
    public static void reportReplay(AlivcEventPublicParam mAlivcEventPublicParam, boolean replaySuccess) {

        int eid = 2009;
        // getArgsStr is public, so other code can build the same map without sending it.
        Map<String, String> args = getArgsStr(replaySuccess);
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, args);
    }

    /**
     * 拼接重播的参数
     * @param success 重播操作是否成功
     * @return Map 封装后重播参数
     */
    public static Map<String, String> getArgsStr(boolean success) {
        Map<String, String> args = new HashMap<String, String>();
        // success true gives replay_sucess=1, and false gives replay_sucess=0.
        args.put("replay_sucess", "" + ((success) ? 1 : 0));
        return args;
    }
}
