/*
 * Three scale modes as plain constants, with no fields or methods.
 */
package app.imageloader;

public enum ScaleMode {
    CENTER_CROP,
    FIT_XY,
    FIT_CENTER,
}
