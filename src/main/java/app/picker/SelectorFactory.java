/*
 * Entry points that return builders for cropping a source file, picking several items of one media
 * type, or capturing new media.
 */
package app.picker;

import app.crop.CropBuilder;
import app.list.ListBuilder;
import app.picker2.PickerBuilder;

public interface SelectorFactory {
    CropBuilder createCropper(String file);

    ListBuilder createMultiPicker(MediaType2 mediaType);

    PickerBuilder createCapture(MediaType2 mediaType);
}
