package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for Android-Image-Cropper's CropImageOptions (com.theartofdev.edmodo:android-image-cropper,
 * not served by Maven Central): the crop settings the app reads.
 */
public class CropImageOptions {

    /** Degrees one rotate step turns the image. */
    public int rotationDegrees = 90;
}
