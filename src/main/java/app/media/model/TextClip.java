/*
 * Text clip, type 2; ClipController renders only its first line.
 */
package app.media.model;

import java.util.List;

public class TextClip extends MediaClip {
    public List<TextLine> lines;

    public TextClip() {
        this.type = 2;
    }
}
