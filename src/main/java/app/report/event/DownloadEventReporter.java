/*
 * Sends download events through AlivcEventReporter.report; each static method pairs a fixed
 * integer event id with an optional map of string arguments. The info and error reports build
 * their maps with buildDownloadParams and buildErrorParams, taking values from the nested
 * DownloadInfo and ErrorInfo holders. Start, pause and finish send no map. The caller passes the
 * public-parameter object on every call, and nothing is kept between calls.
 */
package app.report.event;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadEventReporter {
    /**
     * 下载数据上报
     * @param downloadInfo  需填充 清晰度，是否继续下载，是否加密
     * @param mAlivcEventPublicParam vod公参对象
     */
    public static void reportDownloadInfo(DownloadInfo downloadInfo, AlivcEventPublicParam mAlivcEventPublicParam) {

        int eid = 5001;
        Map<String, String> args = buildDownloadParams(downloadInfo);
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, args);
    }

    /**
     * 下载开始
     */
    public static void reportDownloadStart(AlivcEventPublicParam mAlivcEventPublicParam) {
        int eid = 5005;
        // Passes null rather than an empty map when there are no arguments.
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, null);
    }

    /**
     * 下载暂停
     */
    public static void reportDownloadPause(AlivcEventPublicParam mAlivcEventPublicParam) {
        int eid = 5002;
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, null);
    }

    /**
     * 下载删除
     */
    public static void sendRemoveEvent(boolean cascade, AlivcEventPublicParam mAlivcEventPublicParam) {

        int eid = 5004;
        Map<String, String> args = new HashMap<String, String>();
        // Booleans are sent as the strings 1 or 0; cascade true gives cv=1.
        args.put("cv", "" + ((cascade) ? 1 : 0));
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, args);
    }

    /**
     * 下载完成
     */
    public static void reportDownloadFinish(AlivcEventPublicParam defaultEventPublicParam) {

        int eid = 5003;
        AlivcEventReporter.report(defaultEventPublicParam, eid, null);
    }

    /**
     * 上报支持的清晰度
     * @param definitionList    支持的清晰度列表
     * @param mAlivcEventPublicParam vod公参对象
     */
    public static void reportDefinitionList(ArrayList<String> definitionList, AlivcEventPublicParam mAlivcEventPublicParam) {
        int eid = 5006;
        Map<String, String> args = new HashMap<String, String>();
        // The list is flattened with ArrayList.toString, so entries a and b become the single
        // value "[a, b]"; a null list throws NullPointerException.
        args.put("dn", definitionList.toString());
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, args);
    }

    /**
     * 错误上报
     * @param errorInfo 需填充错误码，错误信息，请求id
     * @param mAlivcEventPublicParam vod公参对象
     */
    public static void reportError(ErrorInfo errorInfo, AlivcEventPublicParam mAlivcEventPublicParam) {
        int eid = 4001;
        Map<String, String> args = buildErrorParams(errorInfo);
        AlivcEventReporter.report(mAlivcEventPublicParam, eid, args);
    }

    /**
     * 封装错误信息参数
     * @return Map 封装后的错误参数
     */
    public static Map<String, String> buildErrorParams(ErrorInfo errorInfo) {
        Map<String, String> args = new HashMap<String, String>();

        // Concatenating with an empty string turns a null error_msg or server_requestID into the
        // text null instead of failing.
        args.put("error_code", ""+errorInfo.error_code);
        args.put("error_msg", ""+errorInfo.error_msg);
        args.put("sri", ""+errorInfo.server_requestID);
        return args;
    }

    /**
     * 封装下载参数
     * @param downloadInfo vod下载相关信息
     * @return Map 封装后的下载参数
     */
    public static Map<String, String> buildDownloadParams(DownloadInfo downloadInfo) {
        Map<String, String> args = new HashMap<String, String>();

        // The same null-to-text rule applies; for example definition custom, continue_download
        // true and encrypted false give dn=custom, cd=true, encrypted=0, so cd stays true or false
        // while encrypted becomes 1 or 0.
        args.put("dn", ""+downloadInfo.definition);
        args.put("cd", ""+downloadInfo.continue_download);
        args.put("encrypted", ""+((downloadInfo.encrypted)?1:0));
        return args;
    }

    /**
     * Unless the caller fills them, the report carries error_code 0 and empty strings.
     */
    public static class ErrorInfo {
        public int error_code = 0;
        public String error_msg = "";
        public String server_requestID = "";
    }

    public static class DownloadInfo {
        /**
         * Defaults to custom when the caller leaves it unset.
         */
        public String definition = "custom";
        public boolean continue_download = false;
        public boolean encrypted = false;
    }
}
