package app.flutter.layout;

/**
 * Marker type used by the snapshot load task constructor.
 */
public class PageRecordCtorTag {
}
