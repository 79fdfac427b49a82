/*
 * Capture request options, defaulting to enabled, maxCount 0 and all media types.
 */
package app.picker2;

import app.picker.MediaType2;

/**
 * Media selector config
 *
 */

public class PickerConfig {
    public int maxCount = 0;
    public boolean enabled = true;
    public String tag;
    public MediaType2 mediaType = MediaType2.ALL;
}
