/*
 * Base activity for recording screens that answers keyed events by starting ALHSelectMusicActivity
 * or ALHAlbumPreviewActivity, reporting its paused and destroyed state, and applying music
 * choices. The lifecycle callbacks keep mPaused, mStartTime and destroyed current, so events 77
 * and 78 can read them. onPause reports how long the screen was in the foreground since the last
 * onResume. The music screen is started with request code 1, and onActivityResult turns the music
 * it returns into event 103 with source 1. setMusicState then passes that choice to the applyMusic
 * hook, which subclasses override.
 */
package app.activity.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.uc.aloha.activity.ALHActivity;
import com.uc.aloha.activity.ALHAlbumPreviewActivity;
import com.uc.aloha.activity.ALHSelectMusicActivity;

import app.analytics2.EventLogger;
import app.core.ServiceFacade;
import app.effect.model.MusicMaterial;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;

public abstract class BaseRecordActivity extends ALHActivity implements ItemEquivalence, ItemPredicate {
    /**
     * Set in onDestroy and never cleared here; event 78 reads it through wasDestroyed.
     */
    public boolean destroyed;
    /**
     * Source code of the last music passed to applyMusic; 0 until the first one is applied.
     */
    public int musicState = 0;
    /**
     * True from onPause until the next onResume; it stops onPause from reporting the same
     * foreground span twice.
     */
    public boolean mPaused;
    /**
     * A System.nanoTime value, not wall-clock time, so it is only meaningful as the start of a
     * difference.
     */
    public long mStartTime;

    /**
     * Empty hook; setMusicState is its only caller here.
     */
    public void applyMusic(MusicMaterial music, int from) {
    }

    public boolean wasDestroyed() {
        return this.destroyed;
    }

    /**
     * A non-null music is always applied. A null (clearing) is applied only when the current state
     * and the source are both 2. For example, in state 2 a clear from source 2 calls
     * applyMusic(null, 2) and the state stays 2, while in state 1 the same clear is ignored.
     */
    public final void setMusicState(MusicMaterial music, int from) {
        if (music == null && this.musicState == 2 && from == 2) {
            applyMusic(null, from);
            this.musicState = from;
        } else if (music != null) {
            applyMusic(music, from);
            this.musicState = from;
        }
    }

    /**
     * Always returns false whatever the key, and keys other than 25, 26, 77, 78 and 103 do
     * nothing.
     */
    @Override
    public boolean isEquivalent(int key, EventBundle input, EventBundle output) {
        Intent intent;
        switch (key) {
            case 25:
                intent = new Intent();
                if (input != null) {
                    // A non-null input must carry FROM as an Integer, or the cast or the unboxing
                    // throws. Duration is optional and is copied only when it is a Long.
                    intent.putExtra("from", ((Integer) input.get(EventKeys.FROM)).intValue());
                    if ((input.get(EventKeys.Duration) instanceof Long)) {
                        intent.putExtra("duration", ((Long) input.get(EventKeys.Duration)).longValue());
                    }
                }
                intent.putExtra("config", this.config);
                intent.setClass(this, ALHSelectMusicActivity.class);
                // Request code 1 is the one onActivityResult handles in its first case.
                startActivityForResult(intent, 1);
                break;
            case 26:
                intent = new Intent();
                if (input != null) {
                    intent.putExtra("from", ((Integer) input.get(EventKeys.FROM)).intValue());
                    if ((input.get(EventKeys.Duration) instanceof Long)) {
                        intent.putExtra("duration", ((Long) input.get(EventKeys.Duration)).longValue());
                    }
                }
                intent.putExtra("config", this.config);
                intent.setClass(this, ALHAlbumPreviewActivity.class);
                // Started without a request code, so no result comes back from this screen.
                startActivity(intent);
                break;
            case 77:
                if (output != null) {
                    // Output is optional; when it is null the query is simply dropped.
                    output.put(EventKeys.data, isPaused());
                    break;
                }
                break;
            case 78:
                if (output != null) {
                    output.put(EventKeys.data, wasDestroyed());
                    break;
                }
                break;
            case 103:
                if (input != null) {
                    // MUSIC may be null, which setMusicState treats as a clearing request; FROM is
                    // required.
                    setMusicState((MusicMaterial) input.get(EventKeys.MUSIC), ((Integer) input.get(EventKeys.FROM)).intValue());
                    break;
                }
                break;
        }
        return false;
    }

    public boolean isPaused() {
        return this.mPaused;
    }

    @Override
    public boolean test(int key, EventBundle input, EventBundle output) {
        return false;
    }

    /**
     * The result code is not checked; only a non-null intent with a "music" extra has an effect.
     */
    @Override
    public void onActivityResult(int root, int secondary, Intent intent) {
        switch (root) {
            case 1:
                // Result of the music picker started with request code 1.
                if (intent != null) {
                    MusicMaterial music = (MusicMaterial) intent.getParcelableExtra("music");
                    if (music != null) {
                        EventBundle bundle = EventBundle.obtain();
                        bundle.put(EventKeys.MUSIC, music);
                        // Source 1 makes setMusicState apply the music and set musicState to 1.
                        bundle.put(EventKeys.FROM, 1);
                        isEquivalent(103, bundle, null);
                        // isEquivalent uses the bundle synchronously, so it can go back to the
                        // pool right after the call.
                        bundle.recycle();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Request codes other than 1 go to the stats helper when one exists and are
                // dropped otherwise.
                if (ServiceFacade.getInstance().getStatsHelper() != null) {
                    ServiceFacade.getInstance().getStatsHelper().onActivityResult(root, secondary, intent);
                }
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set after super.onDestroy, so it reads false while the superclass tears
        // down.
        this.destroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Report the time spent in the foreground, in milliseconds.
        if (!isRecycled() && this.config != null && !this.mPaused) {
            // Nanoseconds are divided by 1,000,000 to give milliseconds; resumed at 2,000,000,000
            // ns and paused at 5,500,000,000 ns gives 3,500 ms.
            EventLogger.reportFinishTime((System.nanoTime() - this.mStartTime) / 1000000);
        }
        // The flag is set even when the report is skipped, so a later onPause without an onResume
        // reports nothing.
        this.mPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mStartTime = System.nanoTime();
        this.mPaused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Both keys go into the bundle before the superclass adds its own state to it.
            outState.putBoolean("recycle", true);
            outState.putParcelable("config", this.config);
        }
        super.onSaveInstanceState(outState);
    }
}
