/*
 * Declares the playback controls, each returning a success flag, that PlayerRenderer and
 * VideoRenderer implement.
 */
package app.video.render;

import d.m.a.n.f.timing.FrameTimer;

public interface MediaController {
    boolean pause();

    boolean replay();

    boolean seekTo(long position);

    boolean setDataSource(String path);

    boolean start();

    boolean stop();

    boolean setCallback(FrameTimer callback);
}
