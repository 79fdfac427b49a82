package app.ui.listfooter;

/**
 * Marks a timeline view that records scroll and seek events (RangeSlider). Nothing is called
 * through this type.
 */
public interface Recorder {
}
