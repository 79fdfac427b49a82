/*
 * Serializable record of a media file's path and its duration.
 */
package media.model;

import java.io.Serializable;

public class MediaInfo implements Serializable {

    public String filePath;

    public long duration;

}
