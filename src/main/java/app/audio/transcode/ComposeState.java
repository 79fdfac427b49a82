/*
 * Lifecycle states of AudioComposer, set by its prepare, start and end-of-stream steps.
 */
package app.audio.transcode;

public enum ComposeState {
    INIT,
    PREPARED,
    RUNNING,
    ERROR,
    INTERRUPT,
    FINISHED
}
