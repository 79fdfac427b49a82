/*
 * Build-time switches; SHORT_TIMEOUT selects TemplateConfig.defaultDuration, giving 60000 when
 * true and 300000 otherwise.
 */
package app.video.template;

/**
 * 模板功能Flag
 */
public final class FeatureFlags {

    public static final Boolean ALWAYS_ON = true;

    /**
     * 短超时开关，默认关闭
     */
    public static final Boolean SHORT_TIMEOUT = false;

}
