/*
 * Serializable start and end pair, kept in TemplateConfig.segments and parcelled with that list
 * through Java serialization.
 */
package app.video.template;

import java.io.Serializable;

/**
 * 模板录制时间段
 */
public class TimeSegment implements Serializable {

    public TimeSegment() {

    }

    public TimeSegment(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public long startMs;

    public long endMs;
}
