/*
 * Empty type used as the selection argument of EditorHost.showSelection.
 */
package app.video.template;

public interface Marker
{
}
