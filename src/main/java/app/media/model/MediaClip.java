/*
 * Base for collage, text and sticker clips, which ClipController dispatches by type.
 */
package app.media.model;

public class MediaClip extends Clip2 {
}
