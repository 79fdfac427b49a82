package app.network;

/**
 * 配置标记
 */
public class ConfigMarker {
}
