/*
 * Runnable that, when run, sends one error code, fixed at construction, as a single-entry log
 * record through the logger it was given.
 */
package media.core.record;

import com.aliyun.log.core.AliyunLogger;

import java.util.HashMap;
import java.util.Map;

// Pushes the error code to the record log.
public class ErrorLogTask implements Runnable {
    public final ReversePlayer owner;
    public final int errorCode;
    public final AliyunLogger logger;
    
    public ErrorLogTask( ReversePlayer owner, int errorCode, AliyunLogger logger ) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.logger = logger;
    }
    
    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        // The code is logged as text under "ec", so 12 becomes "12"; the level, tags and event id
        // passed with it are fixed.
        params.put( "ec", String.valueOf( errorCode ) );
        logger.pushLog( params, "debug", "svideo_pro", "record", 2006 );
    }
}
