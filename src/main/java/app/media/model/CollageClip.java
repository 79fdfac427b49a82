/*
 * Template clip: type 1 marks it for a FilterGroup in ClipController.
 */
package app.media.model;

import java.util.List;

public class CollageClip extends MediaClip {
    public List<TemplateInfo> clips;

    public CollageClip() {
        this.type = 1;
    }
}
