/*
 * Runs one cache write for a WebCache.FrameCallback owner and tells each registered analytics
 * receiver how it went. handle() makes the directories, writes the payload and its length through
 * the owner, and sends receiver events 1 and 2 before and after writeEntries. onFinish later
 * reports to the owner's listener and sends event 3. Each receiver keeps one EntryState in states
 * for the life of this callback, so flags a receiver sets in one pass are still there in the next.
 */
package app.webcache;

import android.util.Log;

import metrics.upload.Analytics;
import app.env.AppEnv;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheCallback implements WebCache.FrameCallback.Handler {
    public final WebCache.FrameCallback owner;
    public final String key;
    public final List items;
    public HashMap<Analytics.Receiver, EntryState> states;

    /**
     * Token handed to each receiver in onMessage. cached and mCategory are set before each call,
     * changed is set before event 3, and done is read back as the receiver's result.
     */
    class EntryState implements Analytics.Receiver.Token {

        public boolean done;
        public boolean changed;
        public boolean cached;
        public String mCategory;
        public boolean failed;

        public int count, total;

        public EntryState() {
            done = false;
            changed = false;
            cached = false;
            count = total = 0;
            mCategory = null;
            failed = false;
        }

        public final boolean hasResult() {
            return done;
        }

    }

    public CacheCallback(WebCache.FrameCallback owner, String key, List items) {
        this.owner = owner;
        this.key = key;
        this.items = items;
        states = new HashMap<Analytics.Receiver, EntryState>();
    }

    public final boolean hasChanges() {
        return process(false, 1);
    }
    public final boolean processFinal(boolean flag) {
        return process(flag, 2);
    }
    public final EntryState stateFor(Analytics.Receiver recvr) {
        EntryState state;

        if((state = states.get(recvr)) == null) {
            state = new EntryState();
            states.put(recvr, state);
        }

        return state;
    }
    /**
     * Sends event to each receiver and returns true if any receiver's state reports done; only
     * then is a newline written to the owner's output. A failed newline write is only logged.
     * Example: with receivers "forced" and "x" and a forced-only owner, only "forced" is reached.
     */
    public final boolean process(boolean flag, int event) {
        EntryState state;
        boolean logging = false;

        if(WebCache.getReceivers().size() == 0) {
            return false;
        }

        for(Map.Entry<String, Analytics.Receiver> item : WebCache.getReceivers().entrySet()) {
            String key = item.getKey();

            if(!WebCache.FrameCallback.isForcedOnly(owner) || key.equals("forced")) {
                state = stateFor(item.getValue());

                state.cached = flag;
                state.mCategory = key;

                item.getValue().onMessage(event, key, state);
                // done is not reset before onMessage, so a done left over from an earlier event
                // still counts here.
                logging |= state.hasResult();
            }
        }

        if(logging) {
            try {
                // 写入换行符 '\n'
                WebCache.FrameCallback.getOutput(owner).write(10);
            } catch (IOException e) {
                Log.e("gzm_wa_WaNet", "", e);
            }
        }

        return logging;
    }
    /**
     * Unlike process, this reaches every receiver even when the owner is forced-only, and changed
     * carries the outcome.
     */
    public final void finishStates(boolean flag) {
        EntryState state;

        if(WebCache.getReceivers().size() == 0) {
            return;
        }

        for(Map.Entry<String, Analytics.Receiver> item : WebCache.getReceivers().entrySet()) {
            String key = item.getKey();
            state = stateFor(item.getValue());

            state.changed = flag;

            item.getValue().onMessage(3, key, state);
        }
    }

    @Override
    public void onFinish(int errorCode) {
        // With no listener the call ends before receivers get event 3 and before commit.
        if(WebCache.FrameCallback.getListener(owner) == null) return;
        if(WebCache.FrameCallback.getResultType(owner) != File.class)
            throw new Error("param invalid");


        WebCache.FrameCallback.getListener(owner).onResult(errorCode, WebCache.FrameCallback.getRequest(owner), WebCache.FrameCallback.getTag(owner), WebCache.FrameCallback.getTargetDir(owner));

        finishStates(errorCode == 0);

        if(errorCode == 0) {
            WebCache.FrameCallback.commit(owner);
        }
    }

    @Override
    public String handle() {
        AppEnv.prepare();

        File wac = new File(WebCache.FrameCallback.getPrimaryDir(owner));
        if(!wac.exists()) {
            wac.mkdirs();
        }
        wac = new File(WebCache.FrameCallback.getSecondaryDir(owner));
        if(!wac.exists()) {
            wac.mkdirs();
        }

        // The primary dir is preferred; if neither flag holds, the target dir the owner already
        // has is kept.
        if(WebCache.FrameCallback.usePrimaryDir(owner)) {
            WebCache.FrameCallback.setTargetDir(owner, new File(WebCache.FrameCallback.getPrimaryDir(owner)));
        } else if(WebCache.FrameCallback.useSecondaryDir(owner)) {
            WebCache.FrameCallback.setTargetDir(owner, new File(WebCache.FrameCallback.getSecondaryDir(owner)));
        }

        if(!WebCache.FrameCallback.getTargetDir(owner).exists()) {
            WebCache.FrameCallback.getTargetDir(owner).mkdirs();
        }

        byte[] bytes = WebCache.FrameCallback.getPayload(owner);
        WebCache.FrameCallback.write(owner, bytes);

        // getWrittenSize is the counter that CountingGzipStream raises as uncompressed bytes pass
        // through it.
        WebCache.FrameCallback.writeLength(owner, WebCache.FrameCallback.getWrittenSize(owner));

        // Event 1 goes out before writeEntries, and event 2 goes out after it with cached set to
        // its result.
        boolean flag = hasChanges();
        boolean cached = WebCache.FrameCallback.writeEntries(owner, key, items);
        boolean failed = processFinal(cached);

        // Returns the cache file path (or "" if it is null) when entries were written. Returns a
        // current-millis timestamp when either receiver pass saw a result, and "" otherwise.
        if(cached) {
            String cachefile = WebCache.FrameCallback.getCacheFile(owner);

            return cachefile == null ? "" : cachefile;
        } else if(flag || failed) {
            return String.valueOf(System.currentTimeMillis());
        }

        return "";
    }
}
