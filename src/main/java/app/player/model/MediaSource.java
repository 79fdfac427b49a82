/*
 * Media source type with one String accessor, getSource, and no state.
 */
package app.player.model;

public class MediaSource {

    public String getSource() {
        throw null;
    }
}
