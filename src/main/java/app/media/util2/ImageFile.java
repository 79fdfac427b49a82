/*
 * Splits a path into a base name and a dot-prefixed extension, leaving either null when its
 * separator is absent.
 */
package app.media.util2;

public class ImageFile {

    public String name;
    public String path;
    public String type;

    public ImageFile(String path) {
        this.path = path;
        int lastDot = path.lastIndexOf(".");
        int nameStart = path.lastIndexOf("/");
        // Example: "/sd/pic.v1.png" gives name "pic.v1" and type ".png"; "pic.png" has no slash,
        // so name stays null.
        if (lastDot != -1 && nameStart != -1) {
            this.name = path.substring(nameStart + 1, lastDot);
        }
        if (lastDot != -1) {
            this.type = path.substring(lastDot, path.length());
        }
    }

}
