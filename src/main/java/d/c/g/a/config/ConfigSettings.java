/*
 * Holds the A/B test SDK settings that fastjson reads and writes under the key given in each
 * @JSONField. Field initializers supply the defaults: enabled is 10000, pullRange is 0 to 5000 and
 * pushRange is 5001 to 10000, so the two ranges touch without overlapping and together span 0 to
 * 10000. Most switches start on, while cdnEnabled and navEnabled start off. configRefreshDuration
 * starts at 0 and navIgnores starts as null.
 */
package d.c.g.a.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Set;

/**
 * ABTest SDK配置信息
 *
 */
public class ConfigSettings implements Serializable {
    /**
     * A fixed serialVersionUID lets earlier serialized copies still load after fields are added or
     * reordered.
     */
    public static final long serialVersionUID = 2461930403646924652L;

    /**
     * ABTest 是否启用的配置
     */
    @JSONField(name = "enabled")
    public long enabled = 10000;

    /**
     * 拉模式开关的配置
     */
    @JSONField(name = "pullRange")
    public int[] pullRange = new int[]{0, 5000};

    /**
     * 推模式开关的配置
     */
    @JSONField(name = "pushRange")
    public int[] pushRange = new int[]{5001, 10000};

    /**
     * 自动曝光开关
     */
    @JSONField(name = "autoTrackEnabled")
    public boolean autoTrackEnabled = true;

    /**
     * 是否从数据库读取数据
     */
    @JSONField(name = "dbReadEnabled")
    public boolean dbReadEnabled = true;

    /**
     * 是否将数据写入数据库
     */
    @JSONField(name = "dbWriteEnabled")
    public boolean dbWriteEnabled = true;

    /**
     * 本地缓存，是否对本地数据做缓存
     */
    @JSONField(name = "cacheEnabled")
    public boolean cacheEnabled = true;

    /**
     * CDN开关
     */
    @JSONField(name = "cdnEnabled")
    public boolean cdnEnabled = false;

    /**
     * Trigger处理逻辑的开关
     */
    @JSONField(name = "triggerEnabled")
    public boolean triggerEnabled = true;

    /**
     * Nav处理逻辑的开关
     */
    @JSONField(name = "navEnabled")
    public boolean navEnabled = false;

    /**
     * 配置数据的后台刷新时间间隔
     */
    @JSONField(name = "configRefreshDuration")
    public long configRefreshDuration;

    /**
     * 在Nav的处理逻辑里，忽略的页面
     */
    @JSONField(name = "navIgnores")
    public Set<String> navIgnores;
}
