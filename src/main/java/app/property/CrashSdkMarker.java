package app.property;

/**
 * Marker interface without methods.
 */
public interface CrashSdkMarker {
}
