/*
 * Each method throws NullPointerException via throw null unless a subclass overrides it.
 */
package app.media.util2;

import app.media3.album.MediaAlbum;

public class LoadCallbacks {

    public void onVideoAlbum(MediaAlbum album) {
        throw null;
    }

    public void onImageAlbum(MediaAlbum album) {
        throw null;
    }

}
