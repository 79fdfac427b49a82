/*
 * Holds a media path, pixel size, MIME type and client identity.
 */
package app.media2;

public class MediaInfo {
    public String path;
    public int width;
    public int height;

    public ClientInfo clientInfo;

    public String mimeType;
}
