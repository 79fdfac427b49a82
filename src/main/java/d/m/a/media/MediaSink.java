/*
 * Implements ProcessCallback and PositionListener2 but declares no members of its own.
 */
package d.m.a.media;

import app.audio.echo.PositionListener2;
import app.audio.echo.ProcessCallback;

public class MediaSink implements ProcessCallback, PositionListener2 {
}
