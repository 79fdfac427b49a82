/*
 * List request options, defaulting to single selection and all media types.
 */
package app.list;

import app.picker.MediaType2;

/**
 * Retriever config
 *
 */
public class ListConfig {
    public boolean multiSelect = false;
    public MediaType2 mediaType = MediaType2.ALL;
}
