/*
 * Stream source type with String accessors for a url, a backup url and a format.
 */
package app.player.model;

public class StreamSource {

    public String getBackupUrl() {
        throw null;
    }

    public String getFormat() {
        throw null;
    }

    public String getUrl() {
        throw null;
    }
}
