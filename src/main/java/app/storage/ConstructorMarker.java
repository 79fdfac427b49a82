package app.storage;

/**
 * 构造函数标记
 */
public class ConstructorMarker {
}
