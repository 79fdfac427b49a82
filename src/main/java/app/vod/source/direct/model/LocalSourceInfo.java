/*
 * A plain holder for one directly playable stream's format, URL, cover, duration, width and title,
 * plus a fixed default id.
 */
package app.vod.source.direct.model;

public class LocalSourceInfo {
    public String localId = "loal_S00000001-100000";
    public String format;
    public String url;
    public String coverUrl;
    public int duration;
    public int width;
    public String title;
}
