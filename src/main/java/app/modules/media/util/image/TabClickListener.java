package app.modules.media.util.image;

/**
 * Callback handed to a photo compression batch (Compress); it declares no members of its own.
 */
public interface TabClickListener {
}
