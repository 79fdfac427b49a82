/*
 * Holds the quota counts parsed from the publish-limit response's data object.
 */
package app.video.publish.model;

public class PublishLimit {
    public int status;
    public int remainingNum;
    public int maxNum;
}
