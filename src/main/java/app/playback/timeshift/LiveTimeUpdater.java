/*
 * Keeps a time-shift clock in step with the server through one main-looper handler. A refresh loop
 * fetches the segment list every sixty seconds, and the callback stores the total duration and
 * restarts a one-second tick loop. That loop counts liveTime and, unless paused, timeShiftOffset
 * up by one. State is shared with the handler and callback through public fields. restart begins
 * the cycle and cancelAll stops both loops.
 */
package app.playback.timeshift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.player.model.Player;
import app.player.model.StreamSource;
import app.player.range.SegmentList;
import app.player.range.TimeSpan;
import app.player.auth.PlayAuthTask;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 时移一直请求
 */
public class LiveTimeUpdater {
    /**
     * Playback position in the same units as liveTime; a successful fetch replaces a negative
     * value with liveTime, while zero or positive values are kept.
     */
    public long timeShiftOffset;
    /**
     * @prop  liveTime 表示总时长
     */
    public long liveTime;
    public static int MSG_REFRESH = 0;
    public static int MSG_TICK = 1;
    public WeakReference<Context> contextRef;
    /**
     * Created in the field initializer with this, so the handler already refers to the updater
     * before the constructor body runs.
     */
    public Handler handler = new LiveTimeHandler(this, Looper.getMainLooper());
    public boolean paused = false;
    public Player.DownloadProgressListener listener;
    public final StreamSource source;


    public LiveTimeUpdater(Context context, StreamSource source) {
        contextRef = new WeakReference<>(context);
        this.source = source;
    }

    public void setListener(Player.DownloadProgressListener listener) {
        this.listener = listener;
    }

    public void setTimeShiftOffset(long ts) {
        timeShiftOffset = ts;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;

    }

    public void restart() {
        cancelAll();
        scheduleRefresh(0);
    }

    /**
     * Removing any pending refresh first keeps at most one queued; seconds become milliseconds, so
     * 60 gives 60000.
     */
    public final void scheduleRefresh(int seconds) {
        cancelRefresh();
        handler.sendEmptyMessageDelayed(MSG_REFRESH, seconds * 1000);
    }

    public final void cancelRefresh() {
        handler.removeMessages(MSG_REFRESH);
    }

    public final void scheduleTick(int seconds) {
        cancelTick();
        handler.sendEmptyMessageDelayed(MSG_TICK, seconds * 1000);
    }

    public final void cancelTick() {
        handler.removeMessages(MSG_TICK);
    }

    public void cancelAll() {
        cancelRefresh();
        cancelTick();
    }

    /**
     * The context comes from a weak reference and is null once collected; on success the callback
     * restarts the tick loop.
     */
    public final void fetchTimeShift() {
        Context context = contextRef.get();
        new PlayAuthTask(context, source, new LiveTimeCallback(this)).get();
    }

    /**
     * Returns the start of the first span, or 0 when spans is null or empty, the same fallback
     * lastSegmentEnd uses for the last end.
     */
    public final long firstSegmentStart(SegmentList resp) {
        long left = 0L;
        List<TimeSpan> spans = resp.spans;
        if (spans != null && spans.size() > 0) {
            left = spans.get(0).start;
        }
        return left;
    }

    public final long lastSegmentEnd(SegmentList resp) {
        long ret = 0L;
        List<TimeSpan> spans = resp.spans;
        if (spans != null && spans.size() > 0) {
            ret = spans.get(spans.size() - 1).end;
        }
        return ret;
    }
}
