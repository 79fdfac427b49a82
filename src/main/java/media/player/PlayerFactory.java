/*
 * Each call returns a new PlayerImpl behind the MediaPlayer2 interface.
 */
package media.player;

public class PlayerFactory {
    public static MediaPlayer2 createPlayer() {
        return new PlayerImpl();
    }
}
