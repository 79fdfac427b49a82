/*
 * Video clip; only those with type 1 get a PulseTransition filter.
 */
package app.media.model;

public class VideoClip extends Clip2 {
    public int duration;
}
