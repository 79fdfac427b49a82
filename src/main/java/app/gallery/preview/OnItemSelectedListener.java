/*
 * Callback that receives the index of a selected item. ThumbnailAdapter passes the tapped
 * thumbnail's position.
 */
package app.gallery.preview;

public interface OnItemSelectedListener
{
    void onItemSelected(int index);
}
