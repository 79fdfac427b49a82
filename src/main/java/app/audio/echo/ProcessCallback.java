/*
 * Given a buffer and length; shown callers pass null buff.
 */
package app.audio.echo;

public interface ProcessCallback {

    int process(byte[] toBeSent, int length, byte[] buff);
}
