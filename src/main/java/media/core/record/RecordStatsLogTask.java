/*
 * Runnable holding a music path, start time and duration, all fixed at construction, which turns
 * them into one log record when run.
 */
package media.core.record;

import com.aliyun.log.core.AliyunLogger;

import java.util.HashMap;
import java.util.Map;

import media.core.log.helper.AliyunLogHelper;

// Pushes the music path, start time and duration to the record log.
public class RecordStatsLogTask implements Runnable {
    public final PreviewController owner;
    public final String path;
    public final long startTime;
    public final long duration;
    
    public RecordStatsLogTask( PreviewController owner, String path, long startTime, long duration ) {
        this.owner = owner;
        this.path = path;
        this.startTime = startTime;
        this.duration = duration;
    }
    
    @Override
    public void run() {
        // Numbers are stored as text under short keys, e.g. start 0 and duration 15000 become "st"
        // = "0" and "dr" = "15000".
        Map<String, String> log = new HashMap<String, String>();
        log.put( "path", path );
        log.put( "st", String.valueOf( startTime ) );
        log.put( "dr", String.valueOf( duration ) );
        // The logger is looked up by the controller's class name, and the record is dropped when
        // none is registered.
        AliyunLogger logger = AliyunLogHelper.getLogger( PreviewController.class.getName() );
        
        if ( logger != null ) {
            logger.pushLog( log, "debug", "svideo_pro", "record", 2008 );
        }
    }
}
