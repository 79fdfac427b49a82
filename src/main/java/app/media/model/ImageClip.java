/*
 * Clip kind that ClipController routes into its image batch of filters.
 */
package app.media.model;

public class ImageClip extends Clip2 {
}
