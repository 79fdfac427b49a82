/*
 * Carries one result code, a path and a rectangle, given as position and size, and pushes them as
 * a single edit debug log entry when it runs. All fields are fixed at construction, so the task
 * can be queued and run later on another thread.
 */
package app.paster;

import com.aliyun.log.core.AliyunLogger;

import java.util.HashMap;
import java.util.Map;

public final class PathRectLogTask implements Runnable {

    public final int resultCode;
    public final String path;
    public final float posX;
    public final float posY;
    public final float width;
    public final float height;
    public final AliyunLogger logger;
    public final int event;

    public PathRectLogTask(int resultCode, String path, float x, float y, float width, float height,
                    AliyunLogger logger, int   event)
    {

        this.resultCode  = resultCode;
        this.path   = path;
        this.posX   = x;
        this.posY   = y;
        this.width  = width;
        this.height = height;
        this.logger = logger;
        this.event  = event;
    }

    @Override
    public void run()
    {
        // Every value is converted to a string under a short key. The floats use String.valueOf,
        // so 1.5f becomes "1.5".
        Map<String, String> map = new HashMap<String, String>();
        map.put("res", String.valueOf(resultCode));
        map.put("rp", path);
        map.put("psx", String.valueOf(posX));
        map.put("psy", String.valueOf(posY));
        map.put("wd", String.valueOf(width));
        map.put("ht", String.valueOf(height));

        // The event code passed to the constructor goes along with the fixed level and category
        // strings.
        logger.pushLog(map,"debug","svideo_pro",
                "edit", event);
    }
}
