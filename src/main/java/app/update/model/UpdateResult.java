/*
 * Pairs a success flag with an UpdateInfo created empty for each result.
 */
package app.update.model;

public class UpdateResult {
    public boolean success;
    public UpdateInfo updateInfo = new UpdateInfo();
}
