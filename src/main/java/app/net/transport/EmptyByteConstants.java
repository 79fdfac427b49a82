/*
 * Declares two byte-array constants, both initialized as empty arrays.
 */
package app.net.transport;

public interface EmptyByteConstants {
    byte[] primaryBytes = new byte[]{};
    byte[] secondaryBytes = new byte[]{};
}
