/*
 * Lifecycle listener that EditorHost.bindView receives for ready, pause and destroy events.
 */
package app.video.template;

public interface StateListener
{
    void onReady();
    
    void onPause();
    
    void onDestroy();
}
