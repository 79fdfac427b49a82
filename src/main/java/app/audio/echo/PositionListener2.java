/*
 * Receives a position value; EchoRecorder keeps it only weakly.
 */
package app.audio.echo;

public interface PositionListener2 {

    void onPosition(long position);
}
