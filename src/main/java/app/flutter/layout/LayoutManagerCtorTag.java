package app.flutter.layout;

/**
 * Marker type used by the FlutterLayoutManager constructor.
 */
public class LayoutManagerCtorTag {
}
