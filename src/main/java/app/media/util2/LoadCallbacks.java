package app.media.util2;

/**
 * Both methods throw NullPointerException unless a subclass overrides them.
 */
public class LoadCallbacks {

    public void onVideoAlbum(ReversePlayer album) {
        throw null;
    }

    public void onImageAlbum(ReversePlayer album) {
        throw null;
    }

}
