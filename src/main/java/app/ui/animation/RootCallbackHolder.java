/*
 * Holds a reference to the editor container behind the Marker interface and adds no behaviour of
 * its own.
 */
package app.ui.animation;

import app.video.template.Marker;

public class RootCallbackHolder implements Marker {
    public final EditorContainerView container;

    public RootCallbackHolder(EditorContainerView container){
        this.container = container;
    }
}
