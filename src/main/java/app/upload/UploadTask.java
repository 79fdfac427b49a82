/*
 * Memberless handle type returned by upload; FutureUploadTask implements it.
 */
package app.upload;

public interface UploadTask {
}
