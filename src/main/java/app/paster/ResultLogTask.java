/*
 * Pushes one edit debug log entry that holds only a result code, tagged with the event code given
 * at construction. It is meant to be run later as a Runnable.
 */
package app.paster;

import com.aliyun.log.core.AliyunLogger;

import java.util.HashMap;
import java.util.Map;

public final class ResultLogTask implements Runnable {
    public final int resultCode;
    public final AliyunLogger logger;
    public final int event;

    public ResultLogTask(int resultCode, AliyunLogger logger, int event)
    {

        this.resultCode = resultCode;
        this.logger = logger;
        this.event = event;
    }

    @Override
    public void run()
    {
        Map<String, String> map = new HashMap<String, String>();
        // The result code is the only field, stored under the key "res" as a decimal string.
        map.put("res", String.valueOf(resultCode));

        logger.pushLog(map,"debug","svideo_pro",
                "edit", event);
    }
}
