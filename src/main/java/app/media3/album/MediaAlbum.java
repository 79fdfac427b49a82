/*
 * One media row: an id, a path and content URI for a video or an image, and a formatted duration.
 * Fields that are not filled stay empty strings.
 */
package app.media3.album;

public class MediaAlbum {

    public long id;

    public String duration = "";
    public String videoUri = "";
    public String videoPath = "";

    public String imagePath = "";
    public String imageUri = "";

    @Override
    public String toString() {
        // Prints only the id, duration and video URI, not the image fields.
        return "MediaAlbum{" +
                "id=" + id +
                ", duration=" + duration +
                ", videoUri='" + videoUri + '\'' +
                '}';
    }
}
