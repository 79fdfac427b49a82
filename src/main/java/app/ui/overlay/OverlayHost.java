/*
 * Declares an empty marker interface that FadeImageView implements without adding methods.
 */
package app.ui.overlay;

public interface OverlayHost {
}
